/*
 * Creates the app shortcut when the device finishes booting, when this app's package is replaced
 * or when an install referrer broadcast arrives, and logs and ignores any other action.
 */
package com.oblario.search.component.shortcut;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.search.Logger;
import app.search.ShortcutHelper;
import app.search.StringChecks;

public final class AndroidReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // A missing intent or an empty action is logged and dropped here, because a switch on a
        // null string would throw.
        if (intent == null || StringChecks.isNullOrEmpty(intent.getAction())) {
            Logger.verbose("Received invalid intent");
            return;
        }

        final String action = intent.getAction();
        Logger.verbose("Processing Received [action=%s]", action);
        switch (action) {
            case Intent.ACTION_BOOT_COMPLETED:
            case Intent.ACTION_MY_PACKAGE_REPLACED:
            case "com.android.vending.INSTALL_REFERRER":
                new ShortcutHelper().createShortcut();
                break;
            default:
                Logger.verbose("Unhandled [action=%s]", action);
                break;
        }
    }
}
