/*
 * Robolectric tests of the search screen's item lists: taps on recent, trending, link, search and
 * install-offer items, the recent list's "More" row with swipe-to-delete and undo, and the
 * trending panel hiding when the keyboard opens. Recent terms are added to RecentSearches.INSTANCE
 * before launch. Items are found by their item_touch and item_label views and driven with
 * synthetic touch events. The results are read from started intents, ServiceStub's request log and
 * recents.json.
 */
package com.oblario.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblario.search.component.search.SearchActivity;
import com.oblario.searchplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.search.RecentSearches;
import app.search.stub.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class SearchItemsTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Job 5: tapping recent, trending, link, yahoo and cpi items. */
    @Test
    public void tapItems() throws Exception {
        Activity a = launch("red shoes");
        ViewGroup chips = a.findViewById(R.id.trending_content);
        // Trending content loads asynchronously, so the test waits for two of its chips.
        TestSupport.waitUntil(() -> find(chips, "Photo Editor Pro") != null && find(chips, "solar eclipse") != null);
        tap(find(a.findViewById(R.id.recent_list), "red shoes"));
        // A recent tap opens the browser with t=recent and the term with + for each space.
        assertTrue(browserUrl().endsWith("&t=recent&q=red+shoes"));
        tap(find(chips, "weather tomorrow"));
        assertTrue(browserUrl().endsWith("&t=trending&q=weather+tomorrow"));
        tap(find(chips, "Local news"));
        // A link item opens its URL as it is.
        assertEquals("https://news.example/local", browserUrl());
        tap(find(chips, "solar eclipse"));
        assertEquals("https://search.yahoo.com/search?p=solar+eclipse", browserUrl());
        tap(find(chips, "Photo Editor Pro"));
        // The install-offer item starts nothing itself. It sends a tracking request for offer 101,
        // and two events appear in the log, one of them a percent-encoded fragment.
        assertNull(TestSupport.next());
        assertNotNull(ServiceStub.await("/v1/track/install?offer=101&", 5000));
        TestSupport.waitUntil(() -> logged("CpiActivated") && logged("%22v%22%3A%22Local%20news%22"));
        WebView web = (WebView) field(a, "hiddenWebView");
        String play = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.photoeditor", play);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, play));
        assertEquals("market://details?id=com.example.photoeditor", TestSupport.next().getDataString());
    }

    /** Job 6: five terms and "more"; a swiped term is deleted after 3 s unless undone, and saved. */
    @Test
    public void recentList() throws Exception {
        Activity a = launch("t1", "t2", "t3", "t4", "t5", "t6", "t7");
        ListView list = a.findViewById(R.id.recent_list);
        assertEquals(7, list.getCount());
        // Scrolling down lays out the "More" row, since find searches only the rows that are
        // currently children of the list.
        list.scrollListBy(500);
        TestSupport.idle(100);
        tap(find(list, "More"));
        assertEquals(8, list.getCount());
        list.scrollListBy(-500);
        TestSupport.idle(100);
        // Swipes t7, waits 1 s, then undoes it, so t7 must still be saved at the end.
        swipe(find(list, "t7"));
        TestSupport.idle(1000);
        ((View) find(list, "t7").getParent()).findViewById(R.id.item_undo).performClick();
        swipe(find(list, "t6"));
        // At 2.5 s t6 is still saved. At 4 s, past the 3 s delay, it has been removed.
        TestSupport.idle(2500);
        assertTrue(saved().contains("\"t6\""));
        TestSupport.idle(1500);
        assertFalse(saved().contains("\"t6\""));
        assertTrue(saved().contains("\"t7\""));
    }

    /** Job 7: the keyboard's layout change hides the trending panel, and its closing shows it; leaving the screen drops a pending notice. */
    @Test
    public void keyboard() throws Exception {
        ActivityController<? extends Activity> screen = TestSupport.launch();
        Activity a = screen.get();
        TestSupport.waitUntil(() -> TestSupport.trendingChips(a) > 0);
        View pager = a.findViewById(R.id.trending_pager), content = a.findViewById(android.R.id.content);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // A 250 px bottom padding stands for the keyboard shrinking the content. Removing the
        // padding brings the panel back.
        content.setPadding(0, 0, 0, 250);
        TestSupport.idle(200);
        assertEquals(View.GONE, pager.getVisibility());
        content.setPadding(0, 0, 0, 0);
        TestSupport.idle(200);
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The padding returns, but the screen is paused 50 ms later. 200 ms after that the panel
        // is still visible, so the pending change was dropped.
        content.setPadding(0, 0, 0, 250);
        TestSupport.idle(50);
        screen.pause();
        TestSupport.idle(200);
        assertEquals(View.VISIBLE, pager.getVisibility());
    }

    static Activity launch(String... recent) throws Exception {
        for (String term : recent) RecentSearches.INSTANCE.addTerm(term);
        return TestSupport.launch().get();
    }

    /**
     * Looks only at direct children. It returns the item_touch view of the row whose label
     * matches, or null when no laid-out row has that label.
     */
    static View find(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View touch = group.getChildAt(i).findViewById(R.id.item_touch);
            if (touch != null && label.equals(((TextView) touch.findViewById(R.id.item_label)).getText().toString())) return touch;
        }
        return null;
    }

    /**
     * A down and an up at (5, 5), then an idle so that the tap's posted work runs.
     */
    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
        TestSupport.idle(0);
    }

    /**
     * A 240 px drag to the right, from x 10 to x 250.
     */
    static void swipe(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 250, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 250, 5, 0));
    }

    static String browserUrl() {
        Intent i = TestSupport.next();
        assertEquals("com.oblario.search.component.browser.BrowserActivity", i.getComponent().getClassName());
        return i.getStringExtra("url");
    }

    static boolean logged(String part) {
        return ServiceStub.log().stream().anyMatch(l -> l.contains(part));
    }

    static String saved() throws Exception {
        return new String(RuntimeEnvironment.getApplication().openFileInput("recents.json").readAllBytes());
    }

    /**
     * Looks the field up on SearchActivity, so o must be a SearchActivity.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = SearchActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
