package app.search;

import android.view.View;

/**
 * Callback interface between implementors of {@link SwipeTouchListener} and {@link RecentSearchesAdapter},
 * which implements the App logic for recent item deletion, etc.
 */
public interface SwipeListener {

	void onSwipeProgress(View view, boolean dragDirection);

	void onItemTapped(SearchItem item);

	void onItemDismissed(View view, SearchItem item);

}
