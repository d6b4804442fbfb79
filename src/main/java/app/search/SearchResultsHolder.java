/*
 * Process-wide singleton holding the current search results; setResults stores the given list
 * reference, and the holder starts with an empty list.
 */
package app.search;

import java.util.Collections;
import java.util.List;

/**
 * Holder of the current search results.
 */
public final class SearchResultsHolder {

	public static final SearchResultsHolder INSTANCE = new SearchResultsHolder();
	protected List<SearchItem> results = Collections.emptyList();

	private SearchResultsHolder() {}

	public final void setResults(List<SearchItem> items) {
		results = items;
	}

	public final List<SearchItem> getResults() {
		return results;
	}

}
