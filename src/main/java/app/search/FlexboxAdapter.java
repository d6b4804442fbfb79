package app.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.oblario.searchplus.R;

import java.util.List;
import java.util.Random;

/**
 * Adapter that fills a {@link com.google.android.flexbox.FlexboxLayout} for
 * popular and trending searches lists.
 */
public final class FlexboxAdapter extends FlexAdapterBase {

	private static Random random = new Random();
	private int[] colors;

	/**
	 * Prepare usage of the adapter by inflating and adding all views for the built-in items to the
	 * parent, {@link com.google.android.flexbox.FlexboxLayout}.
	 * @param layoutItems List of items to display in the flexbox. Must not be null.
	 * @param parent Flexbox parent to add all the views to.
	 */
	@Override
	public final void bindItems(List<SearchItem> layoutItems, ViewGroup parent) {
		synchronized (items) {
			// lazy load all colors
			loadColors(parent.getContext());
			// fill in data structure
			this.items.clear();
			this.items.addAll(layoutItems);
			// fill in view list
			parent.removeAllViews();
			View view;
			for (int i = 0; i < items.size(); i++) {
				view = getView(i, null, parent);
				// each view gets a random background color
				((GradientDrawable) view.getBackground().mutate()).setColor(colors[random.nextInt(colors.length)]);
				parent.addView(view);
			}
		}
	}

	private synchronized void loadColors(Context context) {
		// read the background colors once
		if (colors == null) {
			final TypedArray ta = context.getResources().obtainTypedArray(R.array.flexbox_background);
			colors = new int[ta.length()];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = ta.getColor(i, 0);
			}
			ta.recycle();
		}
	}

	@Override
	protected final View createView(int kind, ViewGroup viewGroup) {
		switch (kind) {
			default:
				return callbacks.inflateItem(R.layout.any_item_title_flexbox, viewGroup);
		}
	}

}
