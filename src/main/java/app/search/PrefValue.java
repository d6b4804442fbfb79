/*
 * Describes one typed SharedPreferences entry made of a key, a default and a read method, which
 * each factory supplies through an anonymous subclass. The private constructor adds every instance
 * to the registry's all collection, and the request-string and cache-string factories also add
 * their entry to the matching string collection. PrefsReader returns defaultValue while it is not
 * ready and calls read with its preferences once it is.
 */
package app.search;

import android.content.SharedPreferences;

@AdsInternal
public abstract class PrefValue<T> {

    private final int kind;
    final String key;
    public final T defaultValue;

    // Every instance registers itself with the shared registry.
    private PrefValue(final int kind, final String key, final T defaultValue) {
        this.kind = kind;
        this.key = key;
        this.defaultValue = defaultValue;
        // Registration happens inside the constructor, so an entry is in all before a factory adds
        // it to a string collection.
        AdServiceLocator.getPrefRegistry().all.add(this);
    }

    /**
     * The null default means this entry yields null until the reader is ready, and
     * PrefRegistry.collectStrings drops it then.
     */
    public static PrefValue<String> createRequestString(final int kind, final String key) {
        final PrefValue<String> item = createString(kind, key, null);
        AdServiceLocator.getPrefRegistry().requestStrings.add(item);
        return item;
    }

    public static PrefValue<String> createCacheString(final int kind, final String key) {
        final PrefValue<String> item = createString(kind, key, null);
        AdServiceLocator.getPrefRegistry().cacheStrings.add(item);
        return item;
    }

    public static PrefValue<Integer> createInt(final int kind, final String key, final int defaultValue) {
        return new PrefValue<Integer>(
            kind,
            key,
            defaultValue
        ) {
            @Override
            public final Integer read(final SharedPreferences src) {
                // Looks the key up in the given preferences and returns the stored default when
                // the key is absent.
                return src.getInt(key, defaultValue);
            }
        };
    }

    public static PrefValue<Long> createLong(final int kind, final String key, final long defaultValue) {
        return new PrefValue<Long>(
            kind,
            key,
            defaultValue
        ) {
            @Override
            public final Long read(final SharedPreferences src) {
                return src.getLong(key, defaultValue);
            }
        };
    }

    public static PrefValue<Boolean> createBoolean(final int kind, final String key, final Boolean defaultValue) {
        return new PrefValue<Boolean>(
            kind,
            key,
            defaultValue
        ) {
            @Override
            public final Boolean read(final SharedPreferences src) {
                return src.getBoolean(key, defaultValue);
            }
        };
    }

    public static PrefValue<String> createString(final int kind, final String key, final String defaultValue) {
        return new PrefValue<String>(
            kind,
            key,
            defaultValue
        ) {
            @Override
            public final String read(final SharedPreferences src) {
                return src.getString(key, defaultValue);
            }
        };
    }

    /**
     * Each factory's subclass reads with the SharedPreferences getter for its own type.
     */
    protected abstract T read(final SharedPreferences src);

}
