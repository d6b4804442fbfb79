/*
 * Robolectric tests that launch the app through its launcher intent and check the search screen's
 * jobs against a local HTTPS service that records every request. Each test starts from
 * TestSupport.reset, launches the activity, then inspects its views, the intents it started, its
 * private files and the recorded requests. Background work is awaited by polling with
 * TestSupport.waitUntil, which idles the main looper between checks.
 */
package com.oblario.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.oblario.search.component.browser.BrowserActivity;
import com.oblario.search.component.search.SearchActivity;
import com.oblario.search.component.settings.SettingsActivity;
import com.oblario.searchplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

import app.search.*;
import app.search.stub.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
    @Before
    public void setUp() {
        // Clearing singletons and recorded requests before each test keeps results independent;
        // otherwise terms recorded by one test would break another's exact recent-list assertions.
        TestSupport.reset();
    }

    /**
     * Polls until a single recorded request's decoded path starts with /DataTracker.aspx and
     * contains every given fragment; fragments spread across different requests do not match.
     */
    static void awaitHit(String... texts) {
        TestSupport.waitUntil(() -> ServiceStub.requests().stream().anyMatch(r -> {
            // The event JSON arrives URL-encoded in the query, so the quoted fragments only match
            // after decoding.
            String p = URLDecoder.decode(r.getPath(), StandardCharsets.UTF_8);
            return p.startsWith("/DataTracker.aspx") && Arrays.stream(texts).allMatch(p::contains);
        }));
    }

    /**
     * Returns "" when the file is missing or unreadable, so a waitUntil using contains keeps
     * polling until the app has written it, instead of throwing.
     */
    static String file(Activity a, String name) {
        try {
            return new String(Files.readAllBytes(new File(a.getFilesDir(), name).toPath()));
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Collects labels only of adapter entries whose kind is 2, in adapter order; every entry is
     * cast to SearchItem, so any other item type throws ClassCastException.
     */
    static List<String> recentShown(Activity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.recent_list)).getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            SearchItem item = (SearchItem) adapter.getItem(i);
            if (item.kind == 2) labels.add(item.label);
        }
        return labels;
    }

    /** Job 1: the launcher opens the search screen, logs it and fetches and caches the advertising id. */
    @Test
    public void launcherOpensSearchScreen() throws Exception {
        // Clearing the cached id makes the later waits show that a fetch happened during this
        // launch, not a leftover value.
        AdvertisingIdStore.INSTANCE.data.advertisingId = null;
        Activity a = TestSupport.launch().get();
        assertTrue(a instanceof SearchActivity);
        assertTrue(a.findViewById(R.id.query_text).isShown());
        assertTrue(a.findViewById(R.id.recent_list).isShown());
        assertTrue(a.findViewById(R.id.trending_pager).isShown());
        // The menu button is taken as the toolbar's second child, so reordering the toolbar's
        // children breaks this lookup.
        Button menu = (Button) ((ViewGroup) a.findViewById(R.id.toolbar)).getChildAt(1);
        assertEquals(a.getString(R.string.menu), menu.getText().toString());
        awaitHit("\"act\":\"Screen\"", "{\"k\":\"name\",\"v\":\"Search\"}");
        TestSupport.waitUntil(() -> AdvertisingIdStore.INSTANCE.getAdvertisingId() != null);
        String id = AdvertisingIdStore.INSTANCE.getAdvertisingId();
        // Waits until the fetched id has been persisted as an advertisingId JSON field in the
        // app's files.
        TestSupport.waitUntil(() -> file(a, "google-api.json").contains("\"advertisingId\":\"" + id + "\""));
    }

    /** Job 2: under its title, trending items, Yahoo candidates and browser offers fill the panel as coloured chips. */
    @Test
    public void trendingPanelShowsChips() throws Exception {
        String y = ",{\"type\":\"yahoo_trending\"}", c = ",{\"type\":\"cpi\"}";
        // Replaces only trending.json, so the candidate and offer labels expected below come from
        // the service's other data files.
        ServiceStub.replaceData("trending.json", "{\"trendingVersion\":\"v9\",\"version\":1,\"items\":["
                + "{\"type\":\"term\",\"label\":\"tides\"},{\"type\":\"link\",\"label\":\"News\",\"url\":\"https://n.example\"}"
                + y + y + y + y + c + c + c + c + "]}");
        Activity a = TestSupport.launch().get();
        TestSupport.waitUntil(() -> TestSupport.trendingChips(a) > 0);
        // A timeout of 0 inspects only requests already recorded, without waiting; a null result
        // fails with NullPointerException.
        assertTrue(ServiceStub.await("/v1/products/placement/trending?limit=4&", 0).getPath()
                .endsWith("&adid=" + AdvertisingIdStore.INSTANCE.getAdvertisingId()));
        ViewGroup chips = a.findViewById(R.id.trending_content);
        List<String> labels = new ArrayList<>();
        Set<Integer> colours = new HashSet<>();
        List<Integer> allowed = new ArrayList<>();
        for (int v : a.getResources().getIntArray(R.array.flexbox_background)) allowed.add(v);
        for (int i = 0; i < chips.getChildCount(); i++) {
            labels.add(((TextView) chips.getChildAt(i).findViewById(R.id.item_label)).getText().toString());
            colours.add(((GradientDrawable) chips.getChildAt(i).getBackground()).getColor().getDefaultColor());
        }
        // Eight labels are expected: the two literal items, then three candidate labels and three
        // offer labels.
        assertEquals(Arrays.asList("tides", "News", "solar eclipse", "stock market today", "new phone releases",
                "Photo Editor Pro", "Daily Budget", "Run Tracker"), labels);
        assertTrue(allowed.containsAll(colours));
        // Together these require every chip colour to come from the palette and not all chips to
        // share its first colour.
        assertNotEquals(Collections.singleton(allowed.get(0)), colours);
        // The title is read as the pager's first child; the loop passes if any shown child carries
        // the trending title text.
        ViewGroup title = (ViewGroup) ((ViewGroup) a.findViewById(R.id.trending_pager)).getChildAt(0);
        boolean titleShown = false;
        for (int i = 0; i < title.getChildCount(); i++) {
            TextView t = (TextView) title.getChildAt(i);
            titleShown |= t.isShown() && t.getText().toString().equals(a.getString(R.string.panel_title_trending_searches));
        }
        assertTrue(titleShown);
    }

    /** Job 3: typing in the query box filters the recent searches. */
    @Test
    public void typingFiltersRecentSearches() throws Exception {
        for (String t : new String[] {"red shoes", "blue shoes", "red hat"}) RecentSearches.INSTANCE.addTerm(t);
        Activity a = TestSupport.launch().get();
        assertEquals(3, recentShown(a).size());
        ((EditText) a.findViewById(R.id.query_text)).setText("red");
        // Terms were added red shoes, blue shoes, red hat; the match keeps the two "red" terms
        // with the last-added first, and the assertion runs right after setText with no waiting.
        assertEquals(Arrays.asList("red hat", "red shoes"), recentShown(a));
    }

    /** Job 4: the search action records the term, logs it, opens the browser and clears the box; empty does nothing. */
    @Test
    public void searchActionOpensBrowser() throws Exception {
        Activity a = TestSupport.launch().get();
        EditText query = a.findViewById(R.id.query_text);
        query.setText("pasta recipes");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        String url = next.getStringExtra("url");
        // Only the URL's start and end are pinned, so the c parameter's value is free; the space
        // in the query is encoded as +.
        assertTrue(url, url.startsWith("https://api.example/api/v1/search?c=") && url.endsWith("&t=manual&q=pasta+recipes"));
        assertEquals("", query.getText().toString());
        assertEquals(Collections.singletonList("pasta recipes"), recentShown(a));
        assertTrue(file(a, "recents.json").contains("\"pasta recipes\""));
        awaitHit("\"cat\":\"SearchRequest\"", "{\"k\":\"value\",\"v\":\"pasta recipes\"}");
        // A whitespace-only query counts as empty: no activity is started and nothing is recorded.
        query.setText("  ");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(a).getNextStartedActivity());
        // filterTerms with "" returns every stored term, so a count of 1 shows the blank search
        // added none.
        assertEquals(1, RecentSearches.INSTANCE.filterTerms("").size());
    }

    /** Job 10: the toolbar menu button's popup opens Settings. */
    @Test
    public void toolbarMenuOpensSettings() throws Exception {
        Activity a = TestSupport.launch().get();
        ((ViewGroup) a.findViewById(R.id.toolbar)).getChildAt(1).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        // performIdentifierAction returns true only when the item was handled.
        assertTrue(popup.getMenu().performIdentifierAction(R.id.action_settings, 0));
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
