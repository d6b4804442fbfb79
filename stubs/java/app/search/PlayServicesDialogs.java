// Stand-in for Google Play Services' availability dialogs: shows a plain error dialog.
package app.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class PlayServicesDialogs {

    private static final PlayServicesDialogs INSTANCE = new PlayServicesDialogs();

    public static PlayServicesDialogs getInstance() {
        return INSTANCE;
    }

    /** Shows a plain dialog telling the Play Services status code. */
    public void showErrorDialog(final Activity activity, final int statusCode, final int requestCode,
                                final DialogInterface.OnCancelListener cancelListener) {
        new AlertDialog.Builder(activity)
            .setMessage("Play Services error " + statusCode)
            .setOnCancelListener(cancelListener)
            .show();
    }
}
