package app.search;

import android.app.Activity;

import java.util.List;

/**
 * Defines a searchable list view.
 */
public interface SearchView {

  /**
   * Shows an static list of SearchItems.
   *
   * @param items List of items to show.
   */
  void showItems(final List<SearchItem> items);

  /**
   * Show list of query's results.
   *
   * @param items List of results.
   */
  void showResults(final List<SearchItem> items);

  /**
   * Replace query text.
   *
   * @param query Query text.
   */
  void setQueryText(final String query);

  /**
   * Open the webview on a given url.
   *
   * @param url Url to load.
   */
  void openUrl(final String url);

  /**
   * Returns an activity.
   */
  Activity getActivity();

  /**
   * Show offline mode indicator.
   */
  void showOfflineState();
}
