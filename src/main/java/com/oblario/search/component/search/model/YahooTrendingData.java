/*
 * Fetches trending search candidates, each a term and a link, from a Yahoo syndication endpoint on
 * a low-priority executor and passes the parsed result to Callback.
 */
package com.oblario.search.component.search.model;

import com.google.gson.JsonParseException;
import com.oblario.core.foundation.proguard.UnobfuscatedFields;

import java.util.List;

import app.search.HttpUtil;
import app.search.JsonUtil;
import app.search.Logger;
import app.search.StringChecks;
import app.search.ThreadPools;

public final class YahooTrendingData implements UnobfuscatedFields {
    @SuppressWarnings("unused")
    public Data data;
    /**
     * Mirrors the nested JSON shape: the top-level data object holds the candidate list.
     */
    public static final class Data implements UnobfuscatedFields {
        @SuppressWarnings("unused")
        public List<Candidate> candidates;
        public static final class Candidate implements UnobfuscatedFields {
            @SuppressWarnings("unused")
            public String searchTerm;
            @SuppressWarnings("unused")
            public String searchLink;
        }
    }
    public interface Callback {
        void onLoaded(YahooTrendingData yahooTrendingData);
    }
    public static void load(final Callback callback) {
        ThreadPools.getLowExecutor().execute(new Runnable() {
            @Override
            public final void run() {
                YahooTrendingData trendingData = null;
                // Breakable block: an empty response jumps to the callback with null, and a parse
                // error leaves the result null too, so the callback below fires with either the
                // parsed data or null.
                do {
                    String response = HttpUtil.get("https://syndication.site.yahoo.net/a/sapps/api/v1?appId=YOUR_YAHOO_APP_ID");
                    if (StringChecks.isNullOrEmpty(response)) { break; }
                    try {
                        Logger.verbose("Yahoo Trending server response: %s", response);
                        trendingData = JsonUtil.fromJson(response, YahooTrendingData.class);
                    } catch (JsonParseException e) {
                        Logger.warn("Can't read Yahoo Trending data", e);
                    }
                } while (false);
                // Called on the executor thread, not the main thread.
                callback.onLoaded(trendingData);
            }
        });
    }
}
