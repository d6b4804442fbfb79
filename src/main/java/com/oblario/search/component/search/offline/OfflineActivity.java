/*
 * Shows an offline screen that closes as soon as it stops being visible and, on retry, restarts
 * the search flow from a fresh task.
 */
package com.oblario.search.component.search.offline;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblario.search.activity.Search;
import com.oblario.search.common.SearchToolbarActivity;
import com.oblario.search.common.WtApplication;
import com.oblario.searchplus.R;

/**
 * Offline view.
 */
public final class OfflineActivity extends SearchToolbarActivity {
    public static void start() {
        Context application = WtApplication.getInstance();
        Intent intent = new Intent(application, OfflineActivity.class);
        // Starting an activity from the application context rather than from an activity requires
        // a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        application.startActivity(intent);
    }
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalStateException("No intent!");
        }
        setContentView(R.layout.offline_view);
    }
    @Override
    protected final void onStop() {
        super.onStop();
        // Finishing here keeps the offline screen from lingering in the back stack once the user
        // leaves it.
        finish();
    }
    public final void onRetryTapped(View view) {
        finish();
        // Clears the current task and launches Search as its new root.
        startActivity(Intent.makeRestartActivityTask(new ComponentName(this, Search.class)));
    }
}
