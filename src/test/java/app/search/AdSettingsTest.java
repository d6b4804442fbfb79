/*
 * Checks the ad settings helpers under Robolectric. Values written to the default shared
 * preferences are read back through the locator's reader, and each PrefValue's default comes back
 * when its key is absent. The registry is expected to collect only the stored request string,
 * leaving out the absent one and the cache string. AdSlot is expected to fall back to "default",
 * and the keyword extractor to return the parcel's list or an empty one.
 */
package app.search;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import com.google.android.gms.ads.internal.request.AdRequestInfoParcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdSettingsTest {
    /** Job 16: typed values and request strings read from the app's preferences, the slot's default, a request's keywords. */
    @Test
    public void adSettings() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("j_int", 5).putString("j_req", "kw=news").putString("j_cache", "c").commit();
        PrefsReader reader = AdServiceLocator.getPrefsReader();
        assertEquals(5, (int) reader.getValue(PrefValue.createInt(0, "j_int", 1)));
        // j_absent was never stored, so the default 1 comes back instead of the stored-style
        // value.
        assertEquals(1, (int) reader.getValue(PrefValue.createInt(0, "j_absent", 1)));
        PrefValue.createRequestString(0, "j_req");
        PrefValue.createRequestString(0, "j_req_absent");
        PrefValue.createCacheString(0, "j_cache");
        // Of the three values created above, only j_req is both a request string and stored. The
        // collected list is therefore just ["kw=news"].
        assertEquals(Collections.singletonList("kw=news"), AdServiceLocator.getPrefRegistry().collectStrings());
        assertEquals("default", new AdSlot().value);
        AdRequestInfoParcel parcel = new AdRequestInfoParcel();
        parcel.x = Arrays.asList("news", "sport");
        assertEquals(parcel.x, new ParcelKeywordsExtractor().getKeywords(parcel));
    }

    /** Rules: each type reads its stored value or default; a reader not ready gives defaults; empty slots fall back; no keywords give an empty list. */
    @Test
    public void adSettingsRules() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("r_long", 9L).putBoolean("r_bool", true).putString("r_str", "s").commit();
        PrefValue<Long> stored = PrefValue.createLong(0, "r_long", 2L);
        PrefsReader reader = AdServiceLocator.getPrefsReader();
        // r_long holds 9, so the stored value wins over the default 2.
        assertEquals(9L, (long) reader.getValue(stored));
        assertEquals(2L, (long) reader.getValue(PrefValue.createLong(0, "r_none", 2L)));
        assertTrue(reader.getValue(PrefValue.createBoolean(0, "r_bool", false)));
        assertFalse(reader.getValue(PrefValue.createBoolean(0, "r_none", false)));
        assertEquals("s", reader.getValue(PrefValue.createString(0, "r_str", "d")));
        assertEquals("d", reader.getValue(PrefValue.createString(0, "r_none", "d")));
        // A newly constructed reader, unlike the locator's, must give the default 2 even though 9
        // is stored.
        assertEquals(2L, (long) new PrefsReader().getValue(stored));
        // An empty value and a null value both fall back to "default"; only a non-empty value such
        // as "top" is kept.
        assertEquals("default", new AdSlot("").value);
        assertEquals("default", new AdSlot(null).value);
        assertEquals("top", new AdSlot("top").value);
        assertEquals(Collections.emptyList(), new ParcelKeywordsExtractor().getKeywords(new AdRequestInfoParcel()));
    }
}
