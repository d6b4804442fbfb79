/*
 * Shows the settings screen with the app name and version, a back control, a clear-history
 * confirmation dialog and links to legal pages that open in the in-app browser. The tap handlers
 * are public and take a View, the form that layout onClick attributes require. The confirmation
 * dialog is stored in DialogHolder as a weak reference before it is shown, and its cancel and
 * clear buttons get their own listener objects.
 */
package com.oblario.search.component.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.oblario.search.common.WtActivity;
import com.oblario.search.common.WtApplication;
import com.oblario.search.component.browser.BrowserActivity;
import com.oblario.searchplus.R;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.search.ClearDataListener;
import app.search.DialogHolder;
import app.search.DismissListener;

public final class SettingsActivity extends WtActivity {

    public static void start(final Activity activity) {
        activity.startActivity(
            new Intent(activity, SettingsActivity.class)
        );
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_view);

        // Locale.US keeps the formatting the same whatever the device locale is, and the name and
        // the version are joined by one space.
        final String appAndVersion = String.format(Locale.US, "%s %s", getString(R.string.app_name), WtApplication.getInstance().getVersionName());
        final TextView appText = findViewById(R.id.app_text);
        appText.setText(appAndVersion);
    }

    public final void onBackTapped(final View view) {
        finish();
    }

    public final void onClearHistoryTapped(final View view) {
        // Passing the root view as parent with attachToRoot false gives the inflated layout its
        // params without adding it to the screen, because the dialog hosts it instead.
        final View customView = getLayoutInflater().inflate(R.layout.settings_dialog, getRootView(), false);

        customView.findViewById(R.id.cancel_button).setOnClickListener(new DismissListener());
        customView.findViewById(R.id.clear_button).setOnClickListener(new ClearDataListener());

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(customView);
        final Dialog dialog = builder.create();
        // The weak reference lets the holder reach the dialog without keeping it alive after it is
        // gone.
        DialogHolder.dialog = new WeakReference<>(dialog);
        dialog.show();
    }

    public final void onTermsOfServiceTapped(final View view) {
        BrowserActivity.start(this, "http://m.vendor.example/legal/terms-of-use?console=true");
    }

    public final void onPrivacyPolicyTapped(final View view) {
        BrowserActivity.start(this, "http://m.vendor.example/legal/privacy?console=true");
    }

    public final void onLegalNoticesTapped(final View view) {
        BrowserActivity.start(this, "http://m.vendor.example/legal/eula?console=true");
    }
}
