/*
 * Shows update download progress and reports the outcome to a caller-supplied
 * UpdateDownloadListener. Because the listener cannot travel inside an Intent, createIntent stores
 * it in ObjectRegistry and passes only its id, which onCreate resolves and onStop releases once
 * the activity is finishing. In determinate mode the activity subscribes to UpdateDownloader while
 * resumed and, on failure or completion, finishes and forwards the result to the listener on the
 * main thread; in infinite mode it shows an indeterminate bar and never subscribes.
 */
package com.oblario.search.component.selfupdate.downloadprogress;

import android.content.Intent;
import android.os.Bundle;

import com.oblario.search.common.SearchToolbarActivity;
import com.oblario.search.common.WtApplication;
import com.oblario.search.common.view.progressbar.WtProgressBar;
import com.oblario.searchplus.R;

import app.search.UpdateDownloadListener;
import app.search.ObjectRegistry;
import app.search.UpdateDownloader;

/**
 * DownloadProgress view.
 */
public final class DownloadProgressActivity extends SearchToolbarActivity implements UpdateDownloader.Listener {
    private UpdateDownloadListener delegate;
    private long delegateId;
    private boolean infinite;
    private static final String KEY_PROGRESS_INFINITE = "com.oblario.search.downloadprogress.infinite";
    private static final String KEY_PROGRESS_DELEGATE_ID= "com.oblario.search.downloadprogress.delegate";
    public static void start(UpdateDownloadListener delegate) {
        WtApplication.getInstance().startActivity(createIntent(delegate, false));
    }
    /**
     * Each call registers the delegate anew, and that entry is removed only when this activity
     * stops while finishing, so the returned intent is meant to be launched.
     */
    public static Intent createIntent(UpdateDownloadListener delegate, boolean infinite) {
        long delegateId = ObjectRegistry.INSTANCE.register(delegate);
        Intent intent = new Intent(WtApplication.getInstance(), DownloadProgressActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_PROGRESS_INFINITE, infinite);
        intent.putExtra(KEY_PROGRESS_DELEGATE_ID, delegateId);
        return intent;
    }
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalStateException("No intent!");
        }
        // -1 marks a missing id and also tells onStop there is nothing to remove.
        delegateId = intent.getLongExtra(KEY_PROGRESS_DELEGATE_ID, -1);
        delegate = ObjectRegistry.INSTANCE.get(delegateId, UpdateDownloadListener.class);
        infinite = getIntent().getBooleanExtra(KEY_PROGRESS_INFINITE, false);
        setContentView(R.layout.download_progress_view);
        if (infinite) {
            WtProgressBar progressBar = (WtProgressBar) findViewById(R.id.download_progress);
            progressBar.setIndeterminate(true);
        }
    }
    @Override
    protected final void onResume() {
        super.onResume();
        if (!infinite) {
            // Subscribing only while resumed, and unsubscribing in onPause, keeps progress updates
            // from reaching a screen that is not in front.
            UpdateDownloader.INSTANCE.setListener(this);
        }
    }
    @Override
    protected final void onPause() {
        super.onPause();
        if (!infinite) {
            UpdateDownloader.INSTANCE.removeListener(this);
        }
    }
    @Override
    protected final void onStop() {
        super.onStop();
        // Releasing only when finishing keeps the registry entry alive across a stop that does not
        // end the activity, such as a configuration change or moving to the background, so a
        // recreated instance can still look it up.
        if (delegateId != -1 && isFinishing()) {
            ObjectRegistry.INSTANCE.remove(delegateId);
        }
    }
    @Override
    public final void onFailed() {
        // Downloader calls are posted to the main thread before finishing, touching views or
        // calling the delegate.
        WtApplication.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                finish();
                delegate.onDownloadNotFound();
            }
        });
    }
    @Override
    public final void onProgress(final int progress) {
        WtApplication.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                WtProgressBar progressBar = (WtProgressBar) findViewById(R.id.download_progress);
                progressBar.setProgress(progress);
            }
        });
    }
    @Override
    public final void onComplete(final String filename) {
        WtApplication.runOnMainThread(new Runnable() {
            @Override
            public final void run() {
                finish();
                delegate.onDownloadComplete(filename);
            }
        });
    }
}
