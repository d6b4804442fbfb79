package app.search;

import android.app.Dialog;

import java.lang.ref.WeakReference;

/**
 * This holds the current dialog instance as a reference which can be accessed by dialog click listeners that need to manipulate the dialog.
 */
public final class DialogHolder {

    public static WeakReference<Dialog> dialog;
}
