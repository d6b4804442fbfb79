/*
 * Posted to the main thread once trending items are complete; stores them in SearchResultsHolder
 * and shows the holder's results in the presenter's view.
 */
package app.search;

import java.util.List;

final class ResultsPublisher implements Runnable {

  final TrendingSearchCallback parent;
  final List<SearchItem> items;

  ResultsPublisher(TrendingSearchCallback parent, List<SearchItem> items) {
    this.parent = parent;
    this.items = items;
  }

  @Override
  public void run() {
    SearchResultsHolder.INSTANCE.setResults(items);
    parent.presenter.view.showResults(SearchResultsHolder.INSTANCE.getResults());
  }
}
