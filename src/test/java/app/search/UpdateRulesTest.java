/*
 * Robolectric tests of the self-update rules: version comparison, which update answers get stored,
 * the order in which the handler entries of an answer are tried, and how the download poller
 * drives the progress screen. The tests share state through the singletons
 * UpdateDataStore.INSTANCE and UpdateDownloader.INSTANCE and through the shadow DownloadManager,
 * so each one starts from TestSupport.resetWithDownloads. The helpers next, deepLink and install
 * read started activities and register fake packages for handlersOrder.
 */
package app.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;

import com.oblario.search.TestSupport;
import com.oblario.search.component.selfupdate.downloadprogress.DownloadProgressActivity;
import com.oblario.search.component.selfupdate.model.UpdateData;
import com.oblario.searchplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.concurrent.ThreadPoolExecutor;

import app.search.stub.ServiceStub;

@RunWith(RobolectricTestRunner.class)
public class UpdateRulesTest {
    public static final String UPDATE = "{\"version\":1,\"appVersion\":\"1.0.0.1\",\"handlers\":[{\"handler\":\"foo\",\"url\":\"x\"},"
            + "{\"handler\":\"amp\",\"version\":\"5.0.0.0\",\"url\":\"intent://u#Intent;scheme=amp;end\"},"
            + "{\"handler\":\"ags\",\"version\":\"3.0.0.0\",\"url\":\"intent://u#Intent;scheme=ags;end\"},"
            + "{\"handler\":\"local\",\"url\":\"https://search.service.example/u.apk\"}]}";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the download service; tests count its enqueued requests and set each request's
     * status and sizes.
     */
    private final ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));

    @Before
    public void setUp() {
        // Runs before every test, because these tests read and write singletons that would
        // otherwise carry values from one test into the next.
        TestSupport.resetWithDownloads();
    }

    /** Version: four numeric parts only; compared part by part; equal gives the default; an invalid side loses. */
    @Test
    public void version() {
        Version v = new Version("1.10.0.0");
        // Parts are compared as numbers, not as text: 10 beats 9 in the second part, although
        // "1.10" sorts before "1.9" as a string.
        assertTrue(v.isNewerThan(new Version("1.9.9.9"), false));
        assertFalse(new Version("1.9.9.9").isNewerThan(v, true));
        // The first differing part decides, so 0 against 1 loses even though 11 is larger than 10.
        assertFalse(new Version("0.11.0.0").isNewerThan(v, true));
        // On equal versions the second argument is returned as the result: true here, false on the
        // next line.
        assertTrue(v.isNewerThan(new Version("1.10.0.0"), true));
        assertFalse(v.isNewerThan(new Version("1.10.0.0"), false));
        // The invalid inputs are null, empty, three parts, five parts and a non-numeric part.
        for (String bad : new String[]{null, "", "1.10.0", "1.10.0.0.0", "1.10.x.0"}) {
            // A valid version beats an invalid one even when the default is false.
            assertTrue(bad, v.isNewerThan(new Version(bad), false));
            assertFalse(bad, new Version(bad).isNewerThan(v, true));
            // With both sides invalid the result is false even though the default is true.
            assertFalse(bad, new Version(bad).isNewerThan(new Version("a"), true));
        }
    }

    /** UpdateData: only a version-1 answer is stored; another version or bad JSON is dropped. */
    @Test
    public void updateDataVersionCheck() throws Exception {
        SelfUpdateController c = new SelfUpdateController();
        ServiceStub.replaceData("update.json", UPDATE);
        c.checkForUpdate();
        // The check runs in the background, so the test waits for the stored version instead of
        // asserting right away.
        TestSupport.waitUntil(() -> "1.0.0.1".equals(UpdateDataStore.INSTANCE.getAppVersion()));
        ThreadPoolExecutor low = (ThreadPoolExecutor) ThreadPools.getLowExecutor();
        // Four rejected answers: version 2, no version field, truncated JSON and a JSON array.
        for (String json : new String[]{"{\"version\":2,\"appVersion\":\"9.0.0.0\"}", "{\"appVersion\":\"9.0.0.0\"}", "{\"version\":1,", "[9]"}) {
            // Clearing the stub first makes sure that await sees the request from this round, not
            // one from an earlier round.
            ServiceStub.clear();
            ServiceStub.replaceData("update.json", json);
            c.checkForUpdate();
            assertNotNull(ServiceStub.await("/api/v1/update", 5000));
            // Waits until the low-priority pool is idle, so the next assert runs after the answer
            // has been handled and would catch it if it had overwritten the store.
            TestSupport.waitUntil(() -> low.getActiveCount() == 0);
            assertEquals(json, "1.0.0.1", UpdateDataStore.INSTANCE.getAppVersion());
        }
    }

    /** Self-update handlers: unknown skipped, amp then ags when installed, enabled and at their minimum, else local once per version. */
    @Test
    public void handlersOrder() {
        // Stores the parsed answer directly, which skips the network check.
        UpdateDataStore.INSTANCE.data = JsonUtil.fromJson(UPDATE, UpdateData.class);
        SelfUpdateController c = new SelfUpdateController();
        install("com.ampsvc.android", "4.9.9.9", true);
        install("com.oblario.android", "3.0.0.0", true);
        c.startUpdate();
        deepLink("com.oblario.android", "ags");
        install("com.ampsvc.android", "5.0.0.0", true);
        c.startUpdate();
        deepLink("com.ampsvc.android", "amp");
        // amp is now disabled, despite its high version, and ags is below its minimum, so the next
        // starts fall to the local download.
        install("com.ampsvc.android", "9.0.0.0", false);
        install("com.oblario.android", "2.9.9.9", true);
        int count = dm.getRequestCount();
        // Two starts for the same version add only one download request.
        c.startUpdate();
        c.startUpdate();
        assertEquals(count + 1, dm.getRequestCount());
        // Each start shows a determinate progress screen. The default of true makes the assert
        // fail when the extra is missing.
        for (int i = 0; i < 2; i++) assertFalse(next().getBooleanExtra("com.oblario.search.downloadprogress.infinite", true));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** UpdateDownloader's poller: running reports the percent and keeps polling; a missing download fails the progress screen. */
    @Test
    public void downloadPoller() {
        UpdateDownloader.INSTANCE.startDownload("https://search.service.example/u.apk", "1.0.0.1");
        long id = UpdateDownloader.INSTANCE.data.downloadId;
        ShadowDownloadManager.ShadowRequest r = shadowOf(dm.getRequest(id));
        // Running at 80 of 200 bytes is 40 percent, which the progress view shows as a weight of
        // 40.
        r.setStatus(DownloadManager.STATUS_RUNNING);
        r.setTotalSize(200);
        r.setBytesSoFar(80);
        Activity p = Robolectric.buildActivity(DownloadProgressActivity.class,
                DownloadProgressActivity.createIntent(new SelfUpdateController(), false)).setup().get();
        View bar = p.findViewById(R.id.wt_progress_view);
        TestSupport.waitUntil(() -> ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight == 40);
        // 160 of 200 gives 80, which proves that the poller keeps polling after its first report.
        r.setBytesSoFar(160);
        TestSupport.waitUntil(() -> ((LinearLayout.LayoutParams) bar.getLayoutParams()).weight == 80);
        ((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).remove(id);
        TestSupport.waitUntil(p::isFinishing);
    }

    /**
     * Pops the next started activity and checks that it is the progress screen. The test fails if
     * nothing was started.
     */
    private Intent next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadProgressActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * A handler start launches two activities, the deep link without a component and the progress
     * screen, in no fixed order. l is the index of the deep link: 0 when the first intent has no
     * component, else 1. The other intent must be an indeterminate progress screen, and nothing
     * else may follow.
     */
    private void deepLink(String pkg, String scheme) {
        Intent[] two = {shadowOf(app).getNextStartedActivity(), shadowOf(app).getNextStartedActivity()};
        int l = two[0].getComponent() == null ? 0 : 1;
        assertEquals(DownloadProgressActivity.class.getName(), two[1 - l].getComponent().getClassName());
        assertTrue(two[1 - l].getBooleanExtra("com.oblario.search.downloadprogress.infinite", false));
        Intent link = two[l];
        assertEquals(pkg, link.getPackage());
        assertEquals(scheme, link.getScheme());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Registers a fake package with a version name and an enabled flag. handlersOrder calls it
     * again for the same package to change its version or its enabled flag.
     */
    private void install(String pkg, String version, boolean enabled) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = version;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        p.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(p);
    }
}
