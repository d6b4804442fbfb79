/*
 * Exercises the search rules on a launched search screen and on the data classes behind it.
 * Network calls are answered by ServiceStub, and shared state is cleared by TestSupport.reset
 * before each test. It covers query normalisation, the recent-searches store and how the offers
 * and trending-term callbacks fill or drop placeholder items. It also covers the version check on
 * trending data, the offers request's need for an advertising id, and HttpUtil's empty answer on
 * failure.
 */
package app.search;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.oblario.search.TestSupport;
import com.oblario.search.component.search.model.CpiData;
import com.oblario.search.component.search.model.TrendingData;
import com.oblario.search.component.search.model.YahooTrendingData;
import com.oblario.searchplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.*;
import java.util.concurrent.*;

import app.search.stub.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Item lists are compared by their labels only.
     */
    static List<String> labels(List<SearchItem> items) {
        List<String> l = new ArrayList<>();
        for (SearchItem i : items) l.add(i.label);
        return l;
    }

    /** setQuery trims and collapses runs of spaces, and only a changed query refreshes the recent list. */
    @Test
    public void setQueryNormalisesAndRefreshesOnChange() throws Exception {
        Activity a = TestSupport.launch().get();
        EditText query = a.findViewById(R.id.query_text);
        RecentSearchesAdapter recent = (RecentSearchesAdapter) ((ListView) a.findViewById(R.id.recent_list)).getAdapter();
        query.setText(" red");
        RecentSearches.INSTANCE.addTerm("red car");
        // "red  " normalises to the same "red" as " red", so the query has not changed. The list
        // stays empty although "red car" now matches.
        query.setText("red  ");
        assertEquals(Collections.emptyList(), labels(recent.recentTerms));
        // "re" is a real change, so the list refreshes and shows "red car".
        query.setText("re");
        assertEquals(Collections.singletonList("red car"), labels(recent.recentTerms));
        query.setText("  pasta     recipes ");
        // The search action must store the normalised "pasta recipes" and open a URL whose query
        // encodes the space as a plus sign.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("pasta recipes", RecentSearches.INSTANCE.filterTerms("").get(0).label);
        assertTrue(Shadows.shadowOf(a).getNextStartedActivity().getStringExtra("url").endsWith("&q=pasta+recipes"));
    }

    /** RecentSearches: case-insensitive de-duplication, newest first, and filtering by every word. */
    @Test
    public void recentSearchesDeduplicateOrderAndFilter() {
        RecentSearches r = RecentSearches.INSTANCE;
        // "red shoes" duplicates "Red Shoes" when case is ignored. The newest spelling replaces
        // the old entry and moves to the front.
        for (String t : new String[] {"Red Shoes", "red hat", "Pasta", "red shoes"}) r.addTerm(t);
        List<SearchItem> all = r.filterTerms("");
        assertEquals(Arrays.asList("red shoes", "Pasta", "red hat"), labels(all));
        // position is the index in the returned list, so "red hat" is at 2.
        assertEquals(2, all.get(2).position);
        assertEquals(Arrays.asList("red shoes", "red hat"), labels(r.filterTerms("RED")));
        // Every word must match, in any order. "red pasta" matches nothing because no single term
        // holds both words.
        assertEquals(Collections.singletonList("red shoes"), labels(r.filterTerms("shoes red")));
        assertEquals(Collections.emptyList(), labels(r.filterTerms("red pasta")));
        for (int i = 0; i < 600; i++) r.addTerm("term " + i);
        // 604 distinct terms have been added, and only the newest 500 are kept.
        assertEquals(500, r.filterTerms("").size());
    }

    /** The offers and Yahoo callbacks fill their placeholders in order, drop unfillable ones, and all on null data. */
    @Test
    public void callbacksFillAndRemovePlaceholders() {
        List<SearchItem> items = new ArrayList<>(Arrays.asList(SearchItem.trendingTerm("v", "t"),
                SearchItem.cpiPlaceholder("v", "TrendingSearches"), SearchItem.yahooTrendingPlaceholder("v"),
                SearchItem.cpiPlaceholder("v", "P"), SearchItem.yahooTrendingPlaceholder("v"),
                SearchItem.yahooTrendingPlaceholder("v")));
        // Positions are set to list indices so that the filled items' positions can be checked
        // afterwards.
        for (int i = 0; i < items.size(); i++) items.get(i).position = i;
        CountDownLatch latch = new CountDownLatch(2);
        // The single offer fills the first offers placeholder at index 1 with "App". The second
        // offers placeholder ("P") has nothing left to fill it and is removed.
        new CpiDataCallback(null, items, latch).onLoaded(JsonUtil.fromJson("{\"totalCount\":1,\"items\":[{\"displayName\":\"App\","
                + "\"package\":{\"packageName\":\"p.app\"},\"fulfillmentType\":\"browser\",\"trackingUrls\":["
                + "{\"type\":\"install\",\"urls\":[\"https://i\"]},{\"type\":\"browser\",\"urls\":[\"https://b\"]}]}]}", CpiData.class));
        // "sun" fills the first trending placeholder. The candidate with an empty search term
        // fills nothing, so both remaining trending placeholders are dropped, leaving t, App, sun.
        new YahooTrendingDataCallback(null, items, latch).onLoaded(JsonUtil.fromJson("{\"data\":{\"candidates\":["
                + "{\"searchTerm\":\"sun\",\"searchLink\":\"https://y\"},{\"searchTerm\":\"\",\"searchLink\":\"https://z\"}]}}",
                YahooTrendingData.class));
        // Each callback counts the shared latch down once, so two callbacks bring it from 2 to 0.
        assertEquals(0, latch.getCount());
        assertEquals(Arrays.asList("t", "App", "sun"), labels(items));
        SearchItem cpi = items.get(1), yahoo = items.get(2);
        // The filled items keep their placeholder's version, placement and position (1 and 2).
        assertEquals(Arrays.asList("v", "TrendingSearches", "p.app", 1, 2), Arrays.asList(cpi.version, cpi.placement, cpi.packageName, cpi.position, yahoo.position));
        // Install and browser URLs are taken from the tracking URL entries of the matching type.
        assertEquals(Arrays.asList("https://i", "https://b", "https://y"), Arrays.asList(cpi.installUrls.get(0), cpi.browserUrls.get(0), yahoo.url));
        items = new ArrayList<>(Arrays.asList(SearchItem.cpiPlaceholder("v", "P"), SearchItem.yahooTrendingPlaceholder("v"), items.get(0)));
        latch = new CountDownLatch(2);
        // With null data, every placeholder of both kinds is removed, and each callback still
        // counts the latch down.
        new CpiDataCallback(null, items, latch).onLoaded(null);
        new YahooTrendingDataCallback(null, items, latch).onLoaded(null);
        assertEquals(0, latch.getCount());
        assertEquals(Collections.singletonList("t"), labels(items));
    }

    /** TrendingData passes on only a parsed version-1 answer; another version or bad JSON is dropped without a crash. */
    @Test
    public void trendingDataChecksVersionAndJson() throws Exception {
        List<Object> got = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from pool threads land in got too, so a crash on the bad answers
        // would push the count above one.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> got.add(e));
        try {
            // The three answers are a wrong version, truncated JSON and a valid version 1. Only
            // the last is expected to be passed on.
            for (String json : new String[] {"{\"version\":2,\"items\":[]}", "{\"version\":", "{\"version\":1,\"items\":[]}"}) {
                ServiceStub.clear();
                ServiceStub.replaceData("trending.json", json);
                TrendingData.load(got::add);
                assertNotNull(ServiceStub.await("/api/v1/trending", 10000));
                // The test waits for the low executor to go idle before the next answer, so the
                // results of different answers cannot overlap.
                TestSupport.waitUntil(() -> ((ThreadPoolExecutor) ThreadPools.getLowExecutor()).getActiveCount() == 0);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        assertEquals(1, got.size());
        assertEquals(1L, ((TrendingData) got.get(0)).version);
    }

    /** CpiData without an advertising id sends no offers request and reports null. */
    @Test
    public void cpiDataWithoutAdvertisingIdRequestsNothing() throws Exception {
        AdvertisingIdStore.INSTANCE.data.advertisingId = null;
        BlockingQueue<Optional<CpiData>> got = new LinkedBlockingQueue<>();
        CpiData.load(3, d -> got.add(Optional.ofNullable(d)));
        // The callback must receive null within 10 seconds.
        assertFalse(got.poll(10, TimeUnit.SECONDS).isPresent());
        // A zero timeout only checks whether the offers request was already recorded, and it must
        // not have been.
        assertNull(ServiceStub.await("/v1/products/placement/trending?limit=3", 0));
    }

    /** HttpUtil gives "" for a non-200 answer or a failed connection, and the body for a 200. */
    @Test
    public void httpUtilNon200GivesEmpty() {
        ServiceStub.replaceData("offers.json", "x");
        String offers = "https://offers.service.example/v1/products/placement/trending";
        // With the offers answer replaced by "x", HttpUtil is expected to return an empty string
        // rather than the body.
        assertEquals("", HttpUtil.get(offers));
        // A host under .invalid cannot resolve, which covers the failed-connection case.
        assertEquals("", HttpUtil.get("https://no.host.invalid/"));
        ServiceStub.clear();
        // Once the stub is cleared, it serves its default offers body, which contains
        // "totalCount":4.
        assertTrue(HttpUtil.get(offers).contains("\"totalCount\":4"));
    }
}
