/*
 * Turns loaded TrendingData into SearchItems, starts the CPI and yahoo_link loads its placeholders
 * need, waits for them on a CountDownLatch, then posts the finished list to the main thread
 * through ResultsPublisher. The item list is shared with CpiDataCallback and
 * YahooTrendingDataCallback, which replace or remove placeholders in it before counting the latch
 * down.
 */
package app.search;

import com.oblario.search.common.WtApplication;
import com.oblario.search.component.search.model.CpiData;
import com.oblario.search.component.search.model.TrendingData;
import com.oblario.search.component.search.model.YahooTrendingData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * {@link TrendingData} callback
 */
final class TrendingSearchCallback implements TrendingData.Callback {

  /**
   * Parent presenter
   */
  final TrendingSearchPresenter presenter;

  TrendingSearchCallback(final TrendingSearchPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onLoaded(final TrendingData data) {
    final List<SearchItem> items;
    int yahooPlaceholders = 0;
    int cpiPlaceholders = 0;
    if (data.items == null) {
      // With no items no placeholders are counted, so the latch below starts at zero and the empty
      // list is published at once.
      items = Collections.emptyList();
    } else {
      // Annotate TrendingData with specific data.
      items = new ArrayList<>(data.items.size());
      for (final TrendingData.Item item : data.items) {
        switch (item.type) {
          case "term":
            items.add(SearchItem.trendingTerm(data.trendingVersion, item.label));
            break;

          case "link":
            items.add(SearchItem.linkItem(data.trendingVersion, item.label, item.url));
            break;

          case "yahoo_trending":
            ++yahooPlaceholders;
            items.add(SearchItem.yahooTrendingPlaceholder(data.trendingVersion));
            break;

          case "cpi":
            ++cpiPlaceholders;
            items.add(SearchItem.cpiPlaceholder(data.trendingVersion, "TrendingSearches"));
            break;
        }

        if (!items.isEmpty()) {
          // Gives each newly added item its list index as position, e.g. the third added item gets
          // 2; types not handled above add nothing.
          items.get(items.size() - 1).position = items.size() - 1;
        }
      }
    }

    // A latch to signal all data has been loaded.
    final int latches = (yahooPlaceholders > 0 ? 1 : 0) + (cpiPlaceholders > 0 ? 1 : 0);
    Logger.verbose("latches=" + latches);
    // One count per kind of placeholder, not per placeholder: two CPI and one yahoo_trending entry
    // give a count of 2, since each callback handles all of its kind in a single response.
    final CountDownLatch latch = new CountDownLatch(latches);

    // load any CPI/ yahoo data if needed.
    if (cpiPlaceholders > 0) {
      CpiData.load(cpiPlaceholders, new CpiDataCallback(this, items, latch));
    }

    if (yahooPlaceholders > 0) {
      YahooTrendingData.load(new YahooTrendingDataCallback(this, items, latch));
    }

    // Await any pending tasks.
    try {
      // Blocks the calling thread until the started callbacks have run; if interrupted, the list
      // is published in whatever state it has reached.
      latch.await();
    } catch (InterruptedException e) {
      Logger.info("Countdown latch exception:" + e.getMessage());
    }

    // Update results.
    WtApplication.runOnMainThread(new ResultsPublisher(this, items));
  }

}
