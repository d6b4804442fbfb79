/*
 * Reads typed preference entries: until ready is set it returns each entry's default, and after
 * that it reads from prefs through AsyncRunner.
 */
package app.search;

import android.content.SharedPreferences;

import java.util.concurrent.Callable;

@AdsInternal
public final class PrefsReader {

    final Object lock = new Object();
    boolean ready = false;

    SharedPreferences prefs = null;

    public final <T> T getValue(final PrefValue<T> value) {
        // Only the ready check holds the lock, and the read of prefs happens after the lock is
        // released.
        synchronized (lock) {
            if (!ready) {
                return value.defaultValue;
            }
        }

        return AsyncRunner.run(
            new Callable<T>() {
                @Override
                public final T call() {
                    return value.read(prefs);
                }
            }
        );
    }

}
