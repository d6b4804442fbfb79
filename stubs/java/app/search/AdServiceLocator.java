// Stand-in for the ad SDK's service locator: one PrefRegistry and one PrefsReader, the reader ready
// over the app's shared preferences.
package app.search;

import android.preference.PreferenceManager;

import com.oblario.search.common.WtApplication;

@AdsInternal
public final class AdServiceLocator {

    private static final PrefRegistry prefRegistry = new PrefRegistry();
    private static final PrefsReader prefsReader = new PrefsReader();

    public static PrefRegistry getPrefRegistry() {
        return prefRegistry;
    }

    /** Once the app is running, the reader reads its default shared preferences. */
    public static PrefsReader getPrefsReader() {
        final WtApplication app = WtApplication.getInstance();
        if (app != null) {
            synchronized (prefsReader.lock) {
                prefsReader.prefs = PreferenceManager.getDefaultSharedPreferences(app);
                prefsReader.ready = true;
            }
        }
        return prefsReader;
    }
}
