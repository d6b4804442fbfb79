/*
 * Fetches a trending list of app offers on a low-priority background executor and parses the JSON
 * into these plain field holders, whose public fields Gson fills by name. The load method builds
 * the request from device identifiers, and Item.findUrls lets callers pick the tracking URLs of
 * one type out of each parsed item. Results reach the caller only through Callback, on the
 * executor's thread.
 */
package com.oblario.search.component.search.model;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.oblario.core.foundation.proguard.UnobfuscatedFields;

import java.util.Collections;
import java.util.List;

import app.search.AdvertisingIdStore;
import app.search.DeviceInfo;
import app.search.HttpUtil;
import app.search.JsonUtil;
import app.search.Logger;
import app.search.StringChecks;
import app.search.ThreadPools;

public final class CpiData implements UnobfuscatedFields {
    @SuppressWarnings("unused")
    public int totalCount;
    @SuppressWarnings("unused")
    public List<Item> items;
    public static final class Item implements UnobfuscatedFields {
        public List<TrackingUrl> trackingUrls;
        public String displayName;
        /**
         * The JSON key is package, a Java keyword, so the annotation maps it onto this differently
         * named field.
         */
        @SerializedName(value = "package")
        public Package aPackage;
        public String fulfillmentType;
        public static final class TrackingUrl implements UnobfuscatedFields {
            public String type;
            public List<String> urls;
        }
        public static final class Package implements UnobfuscatedFields {
            public String packageName;
        }
        /**
         * Returns the urls of the first entry whose type equals the argument, which can itself be
         * null if that entry had no list; with no tracking list or no match it returns an
         * immutable empty list.
         */
        public final List<String> findUrls(String type) {
            if (trackingUrls != null) {
                for (TrackingUrl trackingUrl : trackingUrls) {
                    if (trackingUrl.type != null && trackingUrl.type.equals(type)) return trackingUrl.urls;
                }
            }
            return Collections.emptyList();
        }
    }
    public interface Callback {
        void onLoaded(CpiData cpiData);
    }
    public static void load(final int limit, final Callback callback) {
        ThreadPools.getLowExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                CpiData data = null;
                // The do-while(false) block serves as a breakable scope: each break jumps straight
                // to the single callback below, which then gets null, as it also does when no
                // advertising ID is stored, the response is null or empty, or parsing fails.
                do {
                    if (AdvertisingIdStore.INSTANCE.getAdvertisingId() == null) break;
                    String url = "https://offers.service.example/v1/products/placement/trending"
                            + "?limit=" + HttpUtil.urlEncode(Integer.toString(limit))
                            + "&appsrc=" + HttpUtil.urlEncode("trendinglist")
                            + "&aid_sha1=" + HttpUtil.urlEncode(HttpUtil.sha1Hex(DeviceInfo.INSTANCE.androidId.getBytes()));
                    if (AdvertisingIdStore.INSTANCE.getAdvertisingId() != null) {
                        url = url + "&adid=" + HttpUtil.urlEncode(AdvertisingIdStore.INSTANCE.getAdvertisingId());
                    }
                    String response = HttpUtil.get(url);
                    if (StringChecks.isNullOrEmpty(response)) { break; }
                    try {
                        Logger.verbose("Cpi server response: %s", response);
                        data = JsonUtil.fromJson(response, CpiData.class);
                    } catch (JsonParseException e) {
                        Logger.warn("Can't read cpi data", e);
                    }
                } while (false);
                callback.onLoaded(data);
            }
        });
    }
}
