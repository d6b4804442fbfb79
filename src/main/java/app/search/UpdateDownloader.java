/*
 * Runs one APK update download through the system DownloadManager and keeps its version and
 * download id in download.json via the FileBackedStore base. startDownload enqueues the request
 * and saves the id. setListener starts a poll that queries that id every 500 ms and reports
 * percent, completion with the local file name, or failure. Polling goes on only while a listener
 * is set and the download is still running. The singleton's own monitor guards the shared state,
 * and the poller takes it too.
 */
package app.search;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.oblario.search.common.WtApplication;
import com.oblario.search.component.selfupdate.model.UpdateDownloadStore;

import java.util.concurrent.TimeUnit;

/**
 * Downloads app updates through the system DownloadManager, remembers the download started for a version and reports its progress to a
 * listener.
 */
public final class UpdateDownloader extends FileBackedStore<UpdateDownloadStore> {

    /**
     * onComplete always follows onProgress(100). After onComplete or onFailed, that poll chain
     * makes no further calls.
     */
    public interface Listener {
        void onProgress(int percent);

        void onComplete(String filename);

        void onFailed();
    }

    public static final UpdateDownloader INSTANCE = new UpdateDownloader();

    private final Runnable progressPoller = new Runnable() {
        @Override
        public final void run() {
            // Locking on the outer instance keeps listener and data stable while a poll step runs
            // alongside set, remove or start calls.
            synchronized (UpdateDownloader.this) {
                if (UpdateDownloader.this.listener != null) {
                    DownloadManager downloadManager = (DownloadManager) WtApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(UpdateDownloader.this.data.downloadId);
                    Cursor cursor = downloadManager.query(query);

                    // An empty cursor means the system no longer knows the id, e.g. after the
                    // download was removed, and it is reported as a failure.
                    if (cursor.moveToFirst()) {
                        int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(statusIndex);
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL:
                                int localPathIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                                String localPath = cursor.getString(localPathIndex);
                                UpdateDownloader.this.listener.onProgress(100);
                                UpdateDownloader.this.listener.onComplete(localPath);
                                break;
                            case DownloadManager.STATUS_FAILED:
                                UpdateDownloader.this.listener.onFailed();
                                break;
                            // Pending, running and paused states all land here and schedule the
                            // next check.
                            default:
                                int totalBytesIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                                int bytesSoFarIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                long totalBytes = cursor.getLong(totalBytesIndex);
                                long bytesSoFar = cursor.getLong(bytesSoFarIndex);
                                // While the total size is not yet positive, no progress is
                                // reported but polling continues. Multiplying first, in long,
                                // makes 3,000,000 of 12,000,000 bytes give 300,000,000 /
                                // 12,000,000 = 25 rather than 0.
                                if (totalBytes > 0) {
                                    int percent = AnimationUtils.clampPercent((int) (100 * bytesSoFar / totalBytes));
                                    UpdateDownloader.this.listener.onProgress(percent);
                                }
                                UpdateDownloader.this.scheduleProgressCheck();
                                break;
                        }
                    } else {
                        UpdateDownloader.this.listener.onFailed();
                    }
                    cursor.close();
                }
            }
        }
    };

    private Listener listener;

    private UpdateDownloader() {
        super("download.json", UpdateDownloadStore.class);
    }

    /**
     * Will return true once a download has been initiated for the given version.
     */
    public final synchronized boolean hasVersion(String version) {
        // The null checks give false when no data was loaded or no version was stored.
        return this.data != null && this.data.version != null && this.data.version.equals(version);
    }

    /**
     * Initiates a new download of the APK and stores its id together with the given version.
     */
    public final synchronized void startDownload(String url, String version) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request
                .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
                .setMimeType("application/vnd.android.package-archive")
                .setVisibleInDownloadsUi(false)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

        DownloadManager downloadManager = (DownloadManager) WtApplication.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);

        // Resetting first drops every field of an earlier download before the new version and id
        // are stored and saved.
        reset();
        this.data.version = version;
        this.data.downloadId = downloadManager.enqueue(request);
        save();
    }

    public final void reset() {
        this.data = new UpdateDownloadStore();
    }

    /**
     * Sets a new listener and starts polling the download progress if a download is known.
     */
    public final synchronized void setListener(Listener listener) {
        this.listener = listener;
        // An id of 0 counts as no known download, so no polling starts.
        if (this.data != null && this.data.downloadId != 0) {
            scheduleProgressCheck();
        }
    }

    /**
     * Removes the listener. Does nothing if different than the current one.
     */
    public final synchronized void removeListener(Listener listener) {
        // Only the current listener is removed. Once the field is null, the next poll step does
        // nothing and the chain stops.
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    private void scheduleProgressCheck() {
        // Each call schedules one poll step, and that step reschedules itself only while the
        // download is still running.
        ThreadPools.getLowScheduler().schedule(this.progressPoller, 500, TimeUnit.MILLISECONDS);
    }
}
