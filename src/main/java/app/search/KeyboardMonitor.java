/*
 * Infers soft-keyboard visibility from layout changes and reports it to one listener at a time.
 * attach moves the global layout listener onto a new view and reports hidden at once. Each layout
 * then compares the gap between the root view's height and the view's height with the smallest gap
 * seen. Changes are debounced through a static Handler with a 100 ms delay.
 */
package app.search;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

public final class KeyboardMonitor {
    private static KeyboardMonitor instance;
    static KeyboardListener listener;
    /**
     * Bound to the looper of the thread that first loads this class, so that thread must have one.
     */
    private static final Handler handler = new Handler();
    /**
     * True while a delayed notice is queued; further changes before it runs only update
     * keyboardVisible.
     */
    boolean notifyPending = false;
    boolean keyboardVisible = false;

    /**
     * Only one monitor is live: the previous view's layout listener is removed before the new one
     * is added.
     */
    public static void attach(KeyboardListener listener, View view) {
        if (instance != null)
            instance.view.getViewTreeObserver().removeOnGlobalLayoutListener(instance.layoutListener);
        KeyboardMonitor.listener = listener;
        instance = new KeyboardMonitor(view);
        listener.onKeyboardHidden();
    }

    /**
     * Does nothing unless the given listener is the attached one.
     */
    public static void detach(KeyboardListener listener) {
        if (KeyboardMonitor.listener == listener) {
            instance.view.getViewTreeObserver().removeOnGlobalLayoutListener(instance.layoutListener);
            // A notice still pending would find no listener.
            handler.removeCallbacksAndMessages(null);
            instance = null;
            KeyboardMonitor.listener = null;
        }
    }

    private final View view;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    private KeyboardMonitor(View view) {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Smallest height gap seen so far, -1 until the first layout; the gap with no keyboard
            // is taken as this base.
            private int baseHeight = -1;

            @Override
            public final void onGlobalLayout() {
                int heightDiff = view.getRootView().getHeight() - view.getHeight();

                if (baseHeight < 0 || heightDiff < baseHeight)
                    baseHeight = heightDiff;

                // Example: with a base gap of 63 px, a gap of 900 px gives visible, and a return
                // to 63 gives hidden.
                final boolean visible = heightDiff > baseHeight;

                if (keyboardVisible != visible) {
                    keyboardVisible = visible;

                    if (!notifyPending) {
                        notifyPending = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // The state is read when the notice runs, so a show then hide
                                // within 100 ms reports only hidden.
                                if (keyboardVisible)
                                    listener.onKeyboardShown();
                                else
                                    listener.onKeyboardHidden();
                                notifyPending = false;
                            }
                        }, 100L);
                    }
                }
            }
        };
        this.view = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }
}
