package app.search;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base implementation of {@link FlexboxAdapter}, which lays out items in a flow that fills the available space
 * given the width of their content. Tapping an item selects it; swiping is not supported.
 */
public abstract class FlexAdapterBase extends BaseItemAdapter implements SwipeListener {

	@Override
	protected final View reuseView(int kind, View view) { return view; }

	@Override
	protected final View.OnTouchListener createTouchListener(View touchView, SearchItem item) {
		View.OnTouchListener listener = new SwipeTouchListener(touchView, item, this);
		switch (item.kind) {
			case 2:
			case 3:
			case 4:
			case 5:
				break;
			default:
				listener = null;
				break;
		}
		return listener;
	}

	@Override
	public final void onItemTapped(SearchItem item) {
		switch (item.kind) {
			case 2:
			case 3:
			case 4:
			case 5:
				callbacks.onItemSelected(item);
				break;
		}
	}

	@Override
	public final void onSwipeProgress(View view, boolean dragDirection) { }

	@Override
	public final void onItemDismissed(View view, SearchItem item) { }

	@Override
	protected abstract View createView(int kind, ViewGroup viewGroup);

	public abstract void bindItems(List<SearchItem> items, ViewGroup parent);
}
