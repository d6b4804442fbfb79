/*
 * Adds a launcher shortcut for the Search activity unless the SHORTCUT_DROPPED flag in the
 * "shortcut" store is already set. When the flag is clear, it builds a launch intent and wraps it
 * in an install-shortcut broadcast with the app name and icon. It then sends the broadcast and
 * sets the flag.
 */
package app.search;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.oblario.search.activity.Search;
import com.oblario.search.common.WtApplication;
import com.oblario.searchplus.R;

import java.util.Locale;

/**
 * Helper that adds a launcher shortcut for the search activity, once.
 */
public final class ShortcutHelper {

    public static void createShortcut() {
        ShortcutFlags shortcutFlag = new ShortcutFlags();
        if (shortcutFlag.getBoolean("SHORTCUT_DROPPED")) {
            Logger.verbose("Shortcut flagged as being dropped - exiting");
        } else {
            try {
                WtApplication wtApplication = WtApplication.getInstance();
                Intent shortcutIntent = new Intent();

                // The inner intent copies a normal launcher start: MAIN action, LAUNCHER category
                // and an explicit Search component.
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                shortcutIntent.setAction(Intent.ACTION_MAIN);
                ComponentName componentName = new ComponentName(wtApplication, Search.class);
                shortcutIntent.setComponent(componentName);
                Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, wtApplication.getString(R.string.app_name));
                // This extra asks the launcher not to add a second icon with the same name.
                addShortcutIntent.putExtra("duplicate", false);
                addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(wtApplication, R.mipmap.search_icon));

                wtApplication.sendBroadcast(addShortcutIntent);

                // The flag is set only after the broadcast is sent. An exception before this point
                // leaves the flag clear, so the next call tries again.
                shortcutFlag.setFlag("SHORTCUT_DROPPED");
                Logger.verbose("Shortcut Dropped");
            } catch (Exception e) {
                // Logger's threshold excludes DEBUG, so this message is never written and the
                // failure passes silently.
                if (Logger.isLoggable(Log.DEBUG)) {
                    Log.d("ES", String.format(Locale.US, "Exception attempting to create shortcut [msg=%s]", e.getMessage()));
                }
            }
        }

    }
}
