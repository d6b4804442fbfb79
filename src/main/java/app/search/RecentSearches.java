/*
 * Keeps recent search terms as SearchItem entries, newest first. The singleton loads them from a
 * JSON file in app-private storage when it is built, and writes them back in saveToDisk, which
 * addTerm calls. Each entry's position field mirrors its list index through reindex, which must
 * run after any change to the order. Terms are matched without regard to case, so adding an
 * existing term moves it to the front instead of duplicating it.
 */
package app.search;

import android.content.Context;

import com.oblario.search.common.WtApplication;
import com.oblario.search.component.search.model.RecentSearchesStore;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton holding state about the most recently executed search terms, which uses the filesystem as a backing store.
 */
public final class RecentSearches {

	public static final RecentSearches INSTANCE = new RecentSearches();

	protected final List<SearchItem> entries = new ArrayList<>();

	private RecentSearches() {
		List<String> terms = readFromDisk();
		if (terms == null) return;
		for (String term : terms) {
			entries.add(SearchItem.recentSearch(term));
		}
		reindex();
	}

	public final void reindex() {
		int position = 0;
		for (SearchItem item : entries) {
			item.position = position++;
		}
	}

	// static helper

	private static List<String> readFromDisk() {
		RecentSearchesStore data = null;
		try {
			FileInputStream fis = WtApplication.getInstance().openFileInput("recents.json");
			data = JsonUtil.fromStream(fis, RecentSearchesStore.class);
		} catch (FileNotFoundException ignored) {}
		// A missing file yields null rather than an empty list, and the constructor then leaves
		// entries empty.
		return data == null ? null : data.terms;
	}

	public final void saveToDisk() {
		// persist the labels
		final RecentSearchesStore data = new RecentSearchesStore();
		data.terms = new ArrayList<>(entries.size());
		for (SearchItem i : entries) {
			data.terms.add(i.label);
		}
		try {
			FileOutputStream fos = WtApplication.getInstance().openFileOutput("recents.json", Context.MODE_PRIVATE);
			JsonUtil.toStream(fos, data, RecentSearchesStore.class);
		} catch (FileNotFoundException ignored) {}
	}

	public final void addTerm(String term) {
		// Removing first means a re-added term, matched regardless of case, moves to the front
		// with its new spelling.
		removeTerm(term);
		SearchItem item = SearchItem.recentSearch(term);
		// we definitely don't want more than 500 recent searches
		while (entries.size() >= 500) {
			// Trimming from the end drops the oldest terms until at most 499 remain, so the insert
			// below leaves at most 500.
			entries.remove(entries.size() - 1);
		}
		entries.add(0, item);
		reindex();
		saveToDisk();
	}

	public final void removeTerm(String term) {
		SearchItem match = null;
		for (SearchItem e : entries) {
			if (term.equalsIgnoreCase(e.label)) { match = e; break; }
		}
		// Only the first matching entry is removed. This method neither reindexes nor saves, so
		// callers follow up the way addTerm and the swipe removal do.
		if (match != null) entries.remove(match);
	}

	public final void clearAll() {
		entries.clear();
	}

	public final List<SearchItem> filterTerms(String filter) {
		List<SearchItem> filterResult;
		// An empty filter returns the live entries list itself, not a copy.
		if (StringChecks.isEmpty(filter)) {
			// stop searching when the filter string is empty
			filterResult = entries;
		} else {
			filterResult = entries;
			// Each space-separated word narrows the previous result, so every word must appear in
			// the label. For example, "new york" keeps "New York pizza" but drops "York".
			for (String subFilter : filter.toLowerCase().split(" ")) {
				final List<SearchItem> matches = new ArrayList<>(filterResult.size());
				for (SearchItem item : filterResult) {
					if (item.label.toLowerCase().contains(subFilter)) {
						matches.add(item);
					}
				}
				filterResult = matches;
			}
		}
		return filterResult;
	}

}
