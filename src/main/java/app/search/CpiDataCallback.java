/*
 * Fills the "cpi" placeholders that TrendingSearchCallback put into the shared item list with
 * offers from a loaded CpiData, then counts down the latch that TrendingSearchCallback waits on
 * before publishing. With null data every "cpi" entry is removed; otherwise placeholders take
 * offers in list order and are replaced in place or removed.
 */
package app.search;

import com.oblario.search.component.search.model.CpiData;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CountDownLatch;

/**
 * Handle cpi responses
 */
final class CpiDataCallback implements CpiData.Callback {

  final TrendingSearchCallback parent;
  final List<SearchItem> items;
  final CountDownLatch latch;

  CpiDataCallback(final TrendingSearchCallback parent, final List<SearchItem> items, final CountDownLatch
    latch) {

    this.parent = parent;
    this.items = items;
    this.latch = latch;
  }

  @Override
  public void onLoaded(final CpiData data) {
    if (data == null) {
      Logger.verbose("No data, removing CPI entries.");
      for (final Iterator<SearchItem> iter = items.iterator(); iter.hasNext(); ) {
        final SearchItem entry = iter.next();
        if (entry.type.equals("cpi")) {
          iter.remove();
        }
      }
    } else {
      final ListIterator<SearchItem> iter = items.listIterator();
      // searchIndex advances past every offer checked, so an offer that isn't a browser offer drops
      // its placeholder and the next placeholder checks the next offer.
      int searchIndex = 0;
      while (iter.hasNext()) {
        final SearchItem entry = iter.next();
        if (entry.type.equals("cpi")) {
          final SearchItem replacement;
          // Example: with totalCount 2 and three placeholders, the third placeholder finds no
          // offer left and is removed.
          if (searchIndex < data.totalCount) {
            final CpiData.Item cpiEntry = data.items.get(searchIndex++);
            // Only browser offers are shown.
            if (cpiEntry.fulfillmentType != null && cpiEntry.fulfillmentType.equals("browser")) {
              final List<String> installUrls = cpiEntry.findUrls("install");
              final List<String> browserUrls = cpiEntry.findUrls("browser");
              // The replacement keeps the placeholder's version, placement and position, so the
              // index sent with a click on the offer is the slot it filled.
              replacement = SearchItem.cpiItem(entry.version, cpiEntry.displayName, entry.placement,
                cpiEntry.aPackage.packageName, installUrls, browserUrls);
              replacement.position = entry.position;
            } else {
              replacement = null;
            }
          } else {
            replacement = null;
          }

          if (replacement == null) {
            iter.remove();
          } else {
            iter.set(replacement);
          }
        }
      }
    }

    // Counted down once per response on every path that doesn't throw, so the thread waiting in
    // TrendingSearchCallback can go on.
    latch.countDown();
  }
}
