/*
 * Keeps a list of SearchItem rows behind a ListAdapter and builds each row view through three
 * abstract hooks: createView for a fresh view, reuseView for a recycled one, and
 * createTouchListener for the row's touch area. Subclasses fill the protected items list while
 * holding its lock, then call notifyDataChanged, which reaches the single registered observer. An
 * item's kind doubles as its view type. The PanelHost set through setCallbacks gives subclasses
 * inflation, strings and item selection.
 */
package app.search;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.oblario.searchplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base implementation of {@link ListAdapter} for {@link SearchItem} data items in {@link BasePanelFragment}.
 */
public abstract class BaseItemAdapter implements ListAdapter {

	protected final List<SearchItem> items = new ArrayList<>();
	protected PanelHost callbacks;

	public final void setCallbacks(PanelHost panelHost) {
		callbacks = panelHost;
	}

	// only a single observer is kept
	private DataSetObserver observer;

	protected final void notifyDataChanged() {
		if (observer != null) observer.onChanged();
	}

	@Override
	public boolean areAllItemsEnabled() { return false; }

	/**
	 * Rows report themselves as disabled, so taps reach the app through the touch listener
	 * installed in getView instead.
	 */
	@Override
	public boolean isEnabled(int position) { return false; }

	@Override
	public void registerDataSetObserver(DataSetObserver dataSetObserver) {
		// A new registration replaces the previous observer rather than adding to it.
		observer = dataSetObserver;
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
		// Only the observer currently held is cleared; unregistering any other observer has no
		// effect.
		if (observer == dataSetObserver) observer = null;
	}

	@Override
	public int getCount() { synchronized (items) { return items.size(); } }

	@Override
	public Object getItem(int i) { synchronized (items) { return items.get(i); } }

	@Override
	public long getItemId(int i) { synchronized (items) { return items.get(i).id; } }

	@Override
	public boolean hasStableIds() { return false; }

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// fetch item
		final SearchItem item;
		synchronized (items) { item = items.get(i); }
		// create or reuse view
		final View result;
		if (view == null) {
			result = createView(item.kind, viewGroup);
		} else {
			result = reuseView(item.kind, view);
		}
		// fill view content
		((TextView) result.findViewById(R.id.item_label)).setText(item.label);
		// touch listener
		View touchView = result.findViewById(R.id.item_touch);
		View.OnTouchListener listener = createTouchListener(touchView, item);
		if (listener != null) touchView.setOnTouchListener(listener);
		// return the filled view
		return result;
	}

	protected abstract View reuseView(int kind, View view);
	protected abstract View createView(int kind, ViewGroup viewGroup);
	protected abstract View.OnTouchListener createTouchListener(View touchView, SearchItem item);

	@Override
	public int getItemViewType(int position) { synchronized (items) { return items.get(position).kind; } }

	/**
	 * getItemViewType returns the item kind, so every kind must lie in the range 0 to 5.
	 */
	@Override
	public int getViewTypeCount() { return 6; }

	@Override
	public boolean isEmpty() { return getCount() == 0; }
}
