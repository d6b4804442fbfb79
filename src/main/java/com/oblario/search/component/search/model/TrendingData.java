/*
 * Downloads trending search items for the device locale and app version on a low-priority
 * executor, parses the JSON into these field holders and hands the result to Callback on that
 * executor thread.
 */
package com.oblario.search.component.search.model;

import com.google.gson.JsonParseException;
import com.oblario.core.foundation.proguard.UnobfuscatedFields;
import com.oblario.search.common.WtApplication;

import java.util.List;
import java.util.Locale;

import app.search.DeviceInfo;
import app.search.HttpUtil;
import app.search.JsonUtil;
import app.search.Logger;
import app.search.StringChecks;
import app.search.ThreadPools;

public final class TrendingData implements UnobfuscatedFields {
    public String trendingVersion;
    public long version;
    public List<Item> items;
    public static final class Item implements UnobfuscatedFields {
        public String type;
        public String label;
        public String url;
    }
    public interface Callback {
        void onLoaded(TrendingData trendingData);
    }
    public static void load(final Callback callback) {
        ThreadPools.getLowExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                String url = "https://search.service.example/api/v1/trending";
                // Adds the locale as l and the app version name as av after the base URL;
                // Locale.US keeps the formatting itself independent of the device locale.
                url = String.format(Locale.US, "%s?l=%s&av=%s", url, HttpUtil.urlEncode(DeviceInfo.INSTANCE.locale), WtApplication.getInstance().getVersionName());
                String response = HttpUtil.get(url);
                if (!StringChecks.isNullOrEmpty(response)) {
                    try {
                        Logger.verbose("Trending server response: %s", response);
                        TrendingData trendingData = JsonUtil.fromJson(response, TrendingData.class);
                        // Only a parsed payload whose version field is 1 is delivered; an empty
                        // response, a parse error or any other version ends the task without
                        // calling the callback at all.
                        if (trendingData != null && 1L == trendingData.version) {
                            callback.onLoaded(trendingData);
                        }
                    } catch (JsonParseException e) {
                        Logger.warn("Can't read trending data", e);
                    }
                }
            }
        });
    }
}
