/*
 * Handles the confirm button of a clear-data dialog. It takes the dialog from DialogHolder, reads
 * its two checkboxes, wipes recent searches and/or all WebView cookies for the boxes that are
 * checked, and then dismisses the dialog.
 */
package app.search;

import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.CheckBox;

import com.oblario.searchplus.R;

/**
 * This implementation clears the search history and/or all cookies, as selected in the dialog, and then dismisses the dialog.
 */
public final class ClearDataListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // DialogHolder.dialog must be set before a click arrives. If the referenced dialog has
        // already been collected, the click does nothing.
        Dialog dialog = DialogHolder.dialog.get();
        if (dialog != null) {
            CheckBox clearSearchHistoryCheckBox = (CheckBox) dialog.findViewById(R.id.clear_search_history_checkbox);
            if (clearSearchHistoryCheckBox.isChecked()) {
                Logger.verbose("Clearing search history.");
                RecentSearches.INSTANCE.clearAll();
                // Saving right after clearing makes the empty history persist on disk.
                RecentSearches.INSTANCE.saveToDisk();
            }

            CheckBox clearCookiesCheckbox = (CheckBox) dialog.findViewById(R.id.clear_cookies_checkbox);
            if (clearCookiesCheckbox.isChecked()) {
                Logger.verbose("Clearing cookies.");
                CookieManager cookieManager = CookieManager.getInstance();
                // removeAllCookies only exists from API 21 on, and the null argument means no
                // completion callback is wanted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cookieManager.removeAllCookies(null);
                } else {
                    cookieManager.removeAllCookie();
                }
            }

            // The dialog is dismissed even when neither box is checked.
            dialog.dismiss();
        }

    }
}
