/*
 * Checks end to end that tracking hits reach the stubbed service. The send helper clears the
 * tracker's base URL, sends one event and waits until a recorded event request carries that
 * category. The tests check a hit's app, device, visitor and session values, the 30-hour session
 * renewal kept in AnalyticsPrefs, and TrackingPayload's quoting and joining helpers.
 */
package app.search;

import static org.junit.Assert.*;

import android.os.Build;
import android.provider.Settings;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblario.search.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import app.search.stub.ServiceStub;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Before
    public void setUp() {
        // Shared state is reset before every test, so ids and recorded requests from earlier tests
        // do not leak in.
        TestSupport.reset();
    }

    private static void androidId(String id) {
        // This changes the Android id in the secure settings; eventReachesTracker uses it to show
        // that the visitor id does not follow it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Sets the tracker up anew, sends an event of category cat and returns the data of its hit. */
    private static JsonObject send(String cat, String key, String value) {
        Tracker.baseUrl = null;
        // The custom string "none" has a null value and must be left out of the hit.
        // eventReachesTracker therefore expects exactly one custom dimension.
        new AnalyticsTrackers.EventBuilder(cat, "Act").addCustomString(key, value).addCustomString("none", null).send();
        JsonObject[] hit = new JsonObject[1];
        // Every poll rescans all recorded requests, because events from earlier sends share the
        // stub; a match on category picks out this send's hit.
        TestSupport.waitUntil(() -> {
            for (RecordedRequest r : ServiceStub.requests()) {
                // Only requests on the event path are parsed, and their data query parameter holds
                // the hit's JSON.
                if (!r.getPath().startsWith("/DataTracker.aspx?action=ev&data=")) continue;
                JsonObject d = JsonParser.parseString(r.getRequestUrl().queryParameter("data")).getAsJsonObject();
                if (d.getAsJsonObject("evt").get("cat").getAsString().equals(cat)) hit[0] = d;
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    private static Map<String, String> dims(JsonObject o) {
        Map<String, String> m = new HashMap<>();
        // The member names of the "dim" object are ignored; each entry's "k" and "v" become the
        // key and value.
        for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("c").getAsJsonObject("dim").entrySet())
            m.put(e.getValue().getAsJsonObject().get("k").getAsString(), e.getValue().getAsJsonObject().get("v").getAsString());
        return m;
    }

    private static String id(JsonObject hit, String part) {
        return hit.getAsJsonObject("vt").getAsJsonObject(part).get("id").getAsString();
    }

    /** Job 14: an event's hit carries app, visitor, session, device values and custom strings; the visitor id survives a new setup. */
    @Test
    public void eventReachesTracker() throws Exception {
        JsonObject hit = send("Job14", "name", "say \"hi\" \\o/");
        assertEquals("Search", hit.get("app").getAsString());
        assertEquals("examplecorp", hit.get("acc").getAsString());
        assertEquals("Search Plus", hit.get("title").getAsString());
        // The resolution must be width X height with no leading zeros, for example "1080X1920".
        assertTrue(hit.get("res").getAsString().matches("[1-9]\\d*X[1-9]\\d*"));
        assertEquals("Android " + Build.VERSION.RELEASE, hit.get("os").getAsString());
        String seed = "0:" + Build.BOARD + "|1:" + Build.DEVICE + "|2:" + Build.TIME + "|3:" + Build.HOST + "|4:5f2b1c9a7e3d4a60|";
        // The expected visitor id is the SHA-1 of the seed written out as hex. BigInteger's
        // toString(16) drops leading zeros, so the id can be shorter than 40 characters.
        String visitor = new BigInteger(1, MessageDigest.getInstance("SHA1").digest(seed.getBytes())).toString(16);
        assertEquals(visitor, id(hit, "vtor"));
        Map<String, String> device = dims(hit.getAsJsonObject("vt").getAsJsonObject("vtor"));
        assertEquals(Build.VERSION.RELEASE, device.get("osv"));
        assertEquals(Build.MODEL, device.get("model"));
        assertEquals(Build.MANUFACTURER, device.get("OEMOrigin"));
        assertEquals("35", device.get("api"));
        assertEquals("DataPartition", device.get("partition"));
        String session = id(hit, "sess");
        // The session id has to be exactly 36 characters long.
        assertEquals(36, session.length());
        JsonObject evt = hit.getAsJsonObject("evt");
        assertEquals("Act", evt.get("act").getAsString());
        // The quotes and backslash must survive the JSON round trip unchanged. Only the "name"
        // entry appears because the null-valued custom string was dropped.
        assertEquals("{name=say \"hi\" \\o/}", dims(evt).toString());

        // After the Android id changes and the tracker is set up again, both the visitor id and
        // the session id must stay the same.
        androidId("another");
        hit = send("Job14b", "k", "v");
        assertEquals(visitor, id(hit, "vtor"));
        assertEquals(session, id(hit, "sess"));
    }

    /** Rule: the session id is kept up to 30 hours after its last access, which every event refreshes, and renewed beyond. */
    @Test
    public void sessionRenewedAfter30Hours() {
        AnalyticsPrefs prefs = AnalyticsPrefs.instance;
        prefs.putString("SESSION_ID", "s1");
        // 108000000 ms is 30 hours (30 × 3600 × 1000). A last access one minute inside that limit
        // keeps "s1".
        prefs.putLong("SESSION_ID_LAST_ACCESS", System.currentTimeMillis() - 108000000L + 60000);
        assertEquals("s1", id(send("Kept", "k", "v"), "sess"));
        // One minute past the 30-hour limit, the session id must be renewed.
        prefs.putLong("SESSION_ID_LAST_ACCESS", System.currentTimeMillis() - 108000000L - 60000);
        String renewed = id(send("Renewed", "k", "v"), "sess");
        assertNotEquals("s1", renewed);
        // The renewed id must also be written back to SESSION_ID, so later hits reuse it.
        assertEquals(renewed, prefs.getString("SESSION_ID", ""));
        // The last access is set to 0, and an event with no custom values must still set it to a
        // positive time.
        prefs.putLong("SESSION_ID_LAST_ACCESS", 0);
        new AnalyticsTrackers.EventBuilder("Later", "Act").send();
        TestSupport.waitUntil(() -> prefs.getLong("SESSION_ID_LAST_ACCESS") > 0);
    }

    /** Rule: TrackingPayload escapes quotes, backslashes and control characters and joins non-empty parts; only EVENT, PAGE_VIEW and TRANSACTION have branches. */
    @Test
    public void payloadQuotingAndJoining() {
        // Each quote, backslash and control character becomes its backslash escape, and the whole
        // string is wrapped in double quotes.
        assertEquals("\"a\\\"b\\\\c\\n\\t\\r\\b\\f\"", TrackingPayload.quote("a\"b\\c\n\t\r\b\f"));
        // Empty and null parts are skipped. Duplicates are kept in order, as the "x,y,x" case
        // shows.
        assertEquals("a,b", TrackingPayload.joinValues("a", "", null, "b"));
        assertEquals("", TrackingPayload.joinValues("", null));
        assertEquals("x,y,x", TrackingPayload.joinValues("x", "y", "x"));
        assertEquals("", TrackingPayload.serializeDimensions(new HashMap<>(), new HashMap<>()));
        // The three hit types that have branches map to cases 1, 2 and 3, and the fourth slot
        // holds 0.
        assertArrayEquals(new int[] {1, 2, 3, 0}, HitTypeSwitchMap.cases);
    }
}
