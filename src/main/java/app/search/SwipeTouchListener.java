package app.search;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.oblario.search.common.WtApplication;

/**
 * Implement touch listener to handle swiping the item right or left to dismiss and translates the view accordingly.
 */
public final class SwipeTouchListener implements View.OnTouchListener {

    final View view;
    final SearchItem item;
    final SwipeListener listener;

    private final GestureDetectorCompat gestureDetector;
    private final GestureHandler gestureHandler;

    boolean swipeEnabled = false;

    public SwipeTouchListener(View view, SearchItem item, SwipeListener listener) {
        this.view = view;
        this.item = item;
        this.listener = listener;

        gestureHandler = new GestureHandler();
        gestureDetector = new GestureDetectorCompat(WtApplication.getInstance(), gestureHandler);
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        boolean consumed;

        if (event.getActionMasked() == MotionEvent.ACTION_UP && gestureHandler.isTranslating()) {
            consumed = gestureHandler.finishDrag();
        } else {
            // let the gesture detector parse what's happening
            consumed = gestureDetector.onTouchEvent(event);
        }
        return consumed;
    }

    final class GestureHandler extends GestureDetector.SimpleOnGestureListener {

        Float downX = null;
        float offsetX = 0;

        boolean isTranslating() {
            return (downX != null);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // tell the gesture detector we're interested
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            listener.onItemTapped(item);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // translate the item under the user's finger
            if (!swipeEnabled) return false;
            if (downX == null) {
                // take the item out of any parent scroller to prevent double-swiping
                view.getParent().requestDisallowInterceptTouchEvent(true);
                downX = e1.getX();
            }
            float x = e2.getX();
            offsetX = x - downX;
            listener.onSwipeProgress(view, offsetX > 0);
            view.setTranslationX(offsetX);
            return true;
        }

        public boolean finishDrag() {
            // let go of the item, either return it to its normal position
            // or call the listener and remove it.
            view.getParent().requestDisallowInterceptTouchEvent(false);
            float width = view.getWidth();
            float centerOffset = offsetX / width;
            downX = null;
            if (Math.abs(centerOffset) >= 0.4f) {
                view.animate().translationX(centerOffset > 0 ? width : -width)
                        .setDuration(AnimationUtils.shortAnimDuration)
                        .withEndAction(new Runnable() {
                            public void run() {
                                // move alpha to 0
                                view.setAlpha(0);
                                // hide the view and reset its position
                                view.setVisibility(View.GONE);
                                view.setTranslationX(0);
                                listener.onItemDismissed(view, item);
                            }
                        });
            } else {
                // cancel the animation
                view.animate().translationX(0).setDuration(AnimationUtils.shortAnimDuration);
            }
            return true;
        }
    }
}
