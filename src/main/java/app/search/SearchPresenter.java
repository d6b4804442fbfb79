package app.search;

/**
 * Handler user interaction and business logic.
 */
public interface SearchPresenter {

  /**
   * Refresh the search view: show the offline state, prompt for an update, or load trending data.
   */
  void refresh();

  /**
   * Provide output for query suggestions.
   *
   * @param query User's query.
   */
  void setQuery(final String query);

  /**
   * Called when search item has been clicked.
   *
   * @param item Clicked item.
   */
  void onItemClicked(final SearchItem item);

  /**
   * Called when a user has triggered a search.
   */
  void searchNow();
}
