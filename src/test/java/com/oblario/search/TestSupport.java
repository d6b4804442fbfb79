package com.oblario.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.oblario.searchplus.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.search.RecentSearches;
import app.search.UpdateDataStore;
import app.search.UpdateDownloader;
import app.search.stub.ServiceStub;

/** What the tests share: the services' stand-in, the device's ANDROID_ID, the launcher's start and waiting. */
public final class TestSupport {
    static {
        try {
            ServiceStub.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Forgets what earlier tests left in the app's singletons and the services' stand-in; the device has an ANDROID_ID. */
    public static void reset() {
        setAndroidId();
        ServiceStub.clear();
        RecentSearches.INSTANCE.clearAll();
        UpdateDataStore.INSTANCE.data = null;
    }

    /** Also forgets the update download; an unrelated download takes the DownloadManager's id 0, which the app reads as none. */
    public static void resetWithDownloads() {
        reset();
        UpdateDownloader.INSTANCE.data = null;
        ((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))
                .enqueue(new DownloadManager.Request(Uri.parse("https://a.example/0")));
    }

    public static void setAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b1c9a7e3d4a60");
    }

    /** Starts the manifest's MAIN/LAUNCHER activity from the intent a launcher sends, on a device with an ANDROID_ID. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        setAndroidId();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
    }

    /** Runs the main looper until the condition holds, while the background pools work; fails after 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper's tasks due within millis. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next activity intent the app started, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static int trendingChips(Activity screen) {
        ViewGroup chips = screen.findViewById(R.id.trending_content);
        return chips == null ? 0 : chips.getChildCount();
    }
}
