/*
 * Queries the update endpoint on a low-priority executor, parses the JSON into these field holders
 * and, when the payload is valid, passes it to Callback on that executor thread.
 */
package com.oblario.search.component.selfupdate.model;

import com.google.gson.JsonParseException;
import com.oblario.core.foundation.proguard.UnobfuscatedFields;

import java.util.List;

import app.search.HttpUtil;
import app.search.JsonUtil;
import app.search.Logger;
import app.search.StringChecks;
import app.search.ThreadPools;

public final class UpdateData implements UnobfuscatedFields {
    public int version;
    public List<Handler> handlers;
    public String appVersion;
    /**
     * One entry of the handlers list, with every value kept as a string exactly as the server
     * sends it.
     */
    public static final class Handler implements UnobfuscatedFields {
        public String version;
        public String url;
        public String handler;
    }
    public interface Callback {
        void onLoaded(UpdateData updateData);
    }
    public static void checkForUpdate(final Callback callback) {
        ThreadPools.getLowExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                String url = "https://search.service.example/api/v1/update";
                String response = HttpUtil.get(url);
                if (!StringChecks.isNullOrEmpty(response)) {
                    try {
                        Logger.verbose("Update server response: %s", response);
                        UpdateData updateData = JsonUtil.fromJson(response, UpdateData.class);
                        // Delivery requires a parsed object with version 1; an empty response, a
                        // parse failure or another version leaves the callback uncalled.
                        if (updateData != null && 1 == updateData.version) {
                            callback.onLoaded(updateData);
                        }
                    } catch (JsonParseException e) {
                        Logger.warn("Can't read update data", e);
                    }
                }
            }
        });
    }
}
