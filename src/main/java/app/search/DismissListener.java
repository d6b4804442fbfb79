package app.search;

import android.app.Dialog;
import android.view.View;

/**
 * This implementation of OnClickListener dismisses the Dialog (if one is found) from the DialogHolder.
 */
public final class DismissListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Dialog dialog = DialogHolder.dialog.get();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
