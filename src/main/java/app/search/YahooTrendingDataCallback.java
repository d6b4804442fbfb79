/*
 * Fills the "yahoo_link" placeholders in the item list shared with TrendingSearchCallback with
 * candidates from a loaded YahooTrendingData, then counts down that callback's latch. Null data
 * removes every placeholder; otherwise placeholders take candidates in list order, each candidate
 * used at most once.
 */
package app.search;

import com.oblario.search.component.search.model.YahooTrendingData;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CountDownLatch;

/**
 * Handle yahoo_link responses
 */
final class YahooTrendingDataCallback implements YahooTrendingData.Callback {

  final TrendingSearchCallback parent;
  final List<SearchItem> items;
  final CountDownLatch latch;

  YahooTrendingDataCallback(final TrendingSearchCallback parent, final List<SearchItem> items,
                            final CountDownLatch latch) {
    this.parent = parent;
    this.items = items;
    this.latch = latch;
  }

  @Override
  public void onLoaded(final YahooTrendingData data) {
    if (data == null) {
      Logger.verbose("No data, removing YahooTrendingData entries.");
      for (final Iterator<SearchItem> iter = items.iterator(); iter.hasNext(); ) {
        final SearchItem entry = iter.next();
        if (entry.type.equals("yahoo_link")) {
          iter.remove();
        }
      }
    } else {
      final ListIterator<SearchItem> iter = items.listIterator();
      int searchIndex = 0;
      while (iter.hasNext()) {
        final SearchItem entry = iter.next();
        if (entry.type.equals("yahoo_link")) {
          final SearchItem yahooEntry;
          // Once the candidates run out, each remaining placeholder is removed; three placeholders
          // and two candidates leave at most two links.
          if (searchIndex < data.data.candidates.size()) {
            final YahooTrendingData.Data.Candidate candidate = data.data.candidates.get(searchIndex++);
            yahooEntry = SearchItem.yahooLinkItem(entry.version, candidate.searchTerm, candidate.searchLink);
            // The replacement keeps the placeholder's version and position.
            yahooEntry.position = entry.position;
          } else {
            yahooEntry = null;
          }
          // A candidate with an empty term or link drops its placeholder, and the next placeholder
          // is offered the next candidate.
          if (yahooEntry == null || StringChecks.isEmpty(yahooEntry.url) || StringChecks.isEmpty(yahooEntry.label)) {
            iter.remove();
          } else {
            iter.set(yahooEntry);
          }
        }
      }
    }

    // Reached on every path that doesn't throw, so TrendingSearchCallback can stop waiting.
    latch.countDown();
  }
}
