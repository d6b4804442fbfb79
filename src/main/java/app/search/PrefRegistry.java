/*
 * Keeps the shared collections of preference entries that PrefValue fills as entries are created,
 * and reads back the current request strings.
 */
package app.search;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@AdsInternal
public final class PrefRegistry {

    final Collection<PrefValue> all = new ArrayList<>();

    final Collection<PrefValue<String>> requestStrings = new ArrayList<>();
    final Collection<PrefValue<String>> cacheStrings = new ArrayList<>();

    public final List<String> collectStrings() {
        final List<String> strings = new ArrayList<>();
        for (final PrefValue<String> pref : requestStrings) {
            final String value = AdServiceLocator.getPrefsReader().getValue(pref);
            // Request strings default to null, so before PrefsReader is ready every entry reads as
            // null and the result is an empty list.
            if (value != null) {
                strings.add(value);
            }
        }
        return strings;
    }
}
