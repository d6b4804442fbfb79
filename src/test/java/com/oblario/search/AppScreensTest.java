/*
 * End-to-end Robolectric tests of the app's screens: offline launch, the self-update flow through
 * download and install, the settings actions, and the shortcut broadcasts. The tests launch
 * through TestSupport, serve answers from ServiceStub and move from screen to screen: next pops
 * each started intent and checks its target, and the test builds that activity itself. tap finds a
 * control by its visible text and idles the main looper, so the work posted by a click runs before
 * the next assert.
 */
package com.oblario.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblario.search.activity.Search;
import com.oblario.search.component.browser.BrowserActivity;
import com.oblario.search.component.search.offline.OfflineActivity;
import com.oblario.search.component.selfupdate.downloadprogress.DownloadProgressActivity;
import com.oblario.search.component.selfupdate.updaterequired.UpdateRequiredActivity;
import com.oblario.search.component.settings.SettingsActivity;
import com.oblario.searchplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

import app.search.RecentSearches;
import app.search.ThreadPools;
import app.search.UpdateDataStore;
import app.search.UpdateDownloader;
import app.search.UpdateRulesTest;
import app.search.stub.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, because the update test reads UpdateDataStore and
        // UpdateDownloader singletons that later tests also read.
        TestSupport.resetWithDownloads();
    }

    /** Job 8: offline, search hides trending and opens the offline screen; Retry restarts search; stopping finishes it. */
    @Test
    public void offline() throws Exception {
        // Makes the active network a disconnected Wi-Fi connection, so the search launch sees no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        Activity s = TestSupport.launch().get();
        assertEquals(View.GONE, s.findViewById(R.id.trending_pager).getVisibility());
        Intent offline = next(OfflineActivity.class);
        Activity o = Robolectric.buildActivity(OfflineActivity.class, offline).setup().get();
        tap(o, R.string.retry);
        assertTrue(o.isFinishing());
        // Retry must restart search with FLAG_ACTIVITY_CLEAR_TASK set.
        assertNotEquals(0, next(Search.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A fresh offline screen that is paused and stopped must be finishing.
        assertTrue(Robolectric.buildActivity(OfflineActivity.class, offline).setup().pause().stop().get().isFinishing());
    }

    /** Job 9: a newer stored update opens the update screen; Update falls to the local download; failure restarts it, success installs. */
    @Test
    public void selfUpdate() throws Exception {
        ServiceStub.replaceData("update.json", UpdateRulesTest.UPDATE);
        ActivityController<? extends Activity> c = TestSupport.launch();
        // The update check is asynchronous, so the test waits for the stored version. The next
        // line checks that the answer was also written to files/update.json.
        TestSupport.waitUntil(() -> "1.0.0.1".equals(UpdateDataStore.INSTANCE.getAppVersion()));
        assertTrue(new String(Files.readAllBytes(new File(app.getFilesDir(), "update.json").toPath())).contains("1.0.0.1"));
        c.pause().resume();
        // No amp or ags package is installed, so Update falls through to the local handler and
        // enqueues the APK URL.
        tap(Robolectric.buildActivity(UpdateRequiredActivity.class, next(UpdateRequiredActivity.class)).setup().get(), R.string.update);
        ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        long id = UpdateDownloader.INSTANCE.data.downloadId;
        assertEquals("https://search.service.example/u.apk", shadowOf(dm.getRequest(id)).getUri().toString());
        // A failed download must close the progress screen and enqueue a new request with a
        // different id.
        shadowOf(dm.getRequest(id)).setStatus(DownloadManager.STATUS_FAILED);
        Activity p = Robolectric.buildActivity(DownloadProgressActivity.class, next(DownloadProgressActivity.class)).setup().get();
        TestSupport.waitUntil(p::isFinishing);
        long id2 = UpdateDownloader.INSTANCE.data.downloadId;
        assertNotEquals(id, id2);
        shadowOf(dm.getRequest(id2)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Activity p2 = Robolectric.buildActivity(DownloadProgressActivity.class, next(DownloadProgressActivity.class)).setup().get();
        TestSupport.waitUntil(p2::isFinishing);
        // The success path ends with an install intent of type APK for ACTION_VIEW.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Waits for the background pool to drain, so that no task is still running when the test
        // ends.
        TestSupport.waitUntil(() -> ((ThreadPoolExecutor) ThreadPools.getLowExecutor()).getActiveCount() == 0);
    }

    /** Job 11: settings shows name and version, clears history and/or cookies as ticked, opens the legal pages, Back closes. */
    @Test
    public void settings() throws Exception {
        Activity s = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        assertEquals("Search Plus 1.0.0.0", ((TextView) s.findViewById(R.id.app_text)).getText().toString());
        CookieManager cookies = CookieManager.getInstance();
        String site = "https://m.vendor.example/";
        RecentSearches.INSTANCE.addTerm("red shoes");
        cookies.setCookie(site, "a=1");
        // Cancel with both boxes ticked must leave both the term and the cookie.
        clear(s, R.id.cancel_button, true, true);
        assertTrue(recents() == 1 && cookies.getCookie(site) != null);
        // Clear with only cookies ticked removes the cookie and keeps the term.
        clear(s, R.id.clear_button, false, true);
        assertTrue(recents() == 1 && cookies.getCookie(site) == null);
        cookies.setCookie(site, "a=1");
        // Clear with only history ticked empties the recents, and the saved file no longer holds
        // the term.
        clear(s, R.id.clear_button, true, false);
        assertTrue(recents() == 0 && cookies.getCookie(site) != null);
        assertFalse(new String(Files.readAllBytes(new File(app.getFilesDir(), "recents.json").toPath())).contains("red shoes"));
        // buttons and pages are paired by index, and each page opens in the browser screen under
        // the legal path with console=true.
        int[] buttons = {R.string.terms_of_service, R.string.privacy_policy, R.string.legal_notices};
        String[] pages = {"terms-of-use", "privacy", "eula"};
        for (int i = 0; i < 3; i++) {
            tap(s, buttons[i]);
            assertEquals("http://m.vendor.example/legal/" + pages[i] + "?console=true", next(BrowserActivity.class).getStringExtra("url"));
        }
        tap(s, R.string.back);
        assertTrue(s.isFinishing());
    }

    /** Job 13: boot, package replaced and install referrer each drop one Search shortcut, once. */
    @Test
    public void shortcut() {
        // Each action is sent twice, to show that the second broadcast adds no second shortcut.
        String[] actions = {Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED, "com.android.vending.INSTALL_REFERRER"};
        for (int i = 0; i < 3; i++) {
            // Clears the record in the "shortcut" preferences so that the previous round does not
            // suppress this round's shortcut.
            app.getSharedPreferences("shortcut", 0).edit().clear().commit();
            app.sendBroadcast(new Intent(actions[i]));
            app.sendBroadcast(new Intent(actions[i]));
            // Idles the main looper so that the receivers run.
            shadowOf(Looper.getMainLooper()).idle();
            Intent drop = null;
            int n = 0;
            // The recorded broadcasts accumulate across rounds, so round i expects i + 1 shortcut
            // broadcasts in total (1, 2, 3). drop ends as the last one.
            for (Intent b : shadowOf(app).getBroadcastIntents()) {
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(b.getAction())) { n++; drop = b; }
            }
            assertEquals(actions[i], i + 1, n);
            assertEquals("Search Plus", drop.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            Intent target = drop.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            assertEquals(Search.class.getName(), target.getComponent().getClassName());
        }
    }

    /**
     * Pops the next started activity and checks its class. The test fails if nothing was started.
     */
    private Intent next(Class<?> screen) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * Opens the dialog through Clear history, sets both checkboxes and clicks the given button.
     * The dialog must be dismissed after Cancel as well as after Clear.
     */
    private static void clear(Activity s, int button, boolean history, boolean cookies) {
        tap(s, R.string.clear_history);
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.clear_search_history_checkbox)).setChecked(history);
        ((CheckBox) d.findViewById(R.id.clear_cookies_checkbox)).setChecked(cookies);
        d.findViewById(button).performClick();
        assertFalse(d.isShowing());
    }

    /**
     * Filtering by the empty string serves as the count of stored terms.
     */
    private static int recents() {
        return RecentSearches.INSTANCE.filterTerms("").size();
    }

    /**
     * Fails the test if no view with that text was clicked, then idles the main looper so that the
     * click's posted work runs.
     */
    private static void tap(Activity a, int text) {
        assertTrue(tap(a.getWindow().getDecorView(), a.getString(text)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first for the first TextView whose text equals the label; buttons match too,
     * since they are TextViews. The result of performClick is returned as found, so a match that
     * has no click listener gives false.
     */
    private static boolean tap(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v.performClick();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
