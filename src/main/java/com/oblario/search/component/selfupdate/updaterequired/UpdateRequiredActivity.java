/*
 * Shows a screen telling the user an update is required and, when they tap update, hands control
 * to a caller-supplied UpdateStarter. The starter travels through ObjectRegistry: start registers
 * it and puts its id in the intent, onCreate looks it up, and onStop removes it once the activity
 * is finishing.
 */
package com.oblario.search.component.selfupdate.updaterequired;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oblario.search.common.SearchToolbarActivity;
import com.oblario.search.common.WtApplication;
import com.oblario.searchplus.R;

import app.search.UpdateStarter;
import app.search.ObjectRegistry;

/**
 * UpdateRequired view.
 */
public final class UpdateRequiredActivity extends SearchToolbarActivity {
    private UpdateStarter delegate;
    private long delegateId;
    public static void start(UpdateStarter callback) {
        // Objects cannot go into an Intent directly, so only the registry id is passed.
        long callbackId = ObjectRegistry.INSTANCE.register(callback);
        Context application = WtApplication.getInstance();
        Intent intent = new Intent(application, UpdateRequiredActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.oblario.search.updaterequired.delegate", callbackId);
        application.startActivity(intent);
    }
    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        if (intent == null) {
            throw new IllegalStateException("No intent!");
        }
        delegateId = intent.getLongExtra("com.oblario.search.updaterequired.delegate", -1);
        // A missing id is fatal here, since tapping update needs the delegate.
        if (-1 == delegateId) {
            throw new IllegalStateException("No delegate!");
        }
        delegate = ObjectRegistry.INSTANCE.get(delegateId, UpdateStarter.class);
        setContentView(R.layout.update_required_view);
    }
    @Override
    protected final void onStop() {
        super.onStop();
        if (isFinishing()) {
            ObjectRegistry.INSTANCE.remove(delegateId);
        }
    }
    public final void onUpdateTapped(View view) {
        // The screen is finished before the update starts, so it is already closing when the
        // starter takes over.
        finish();
        delegate.startUpdate();
    }
}
