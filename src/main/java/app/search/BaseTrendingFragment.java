/*
 * Fragment base for trending-search panels. Its host object lets item adapters inflate rows with
 * the activity's layout inflater and read strings from the activity. It also forwards a selected
 * item to the search activity's shared controller. Subclasses display their items through
 * showItems.
 */
package app.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblario.search.common.WtApplication;
import com.oblario.search.component.search.SearchActivity;
import com.oblario.searchplus.R;

import java.util.List;

/**
 * Base implementation of {@link android.support.v4.app.Fragment} for "trending searches".
 */
public abstract class BaseTrendingFragment extends BasePanelFragment {

	protected final PanelHost host = new PanelHost() {

		@Override
		public final View inflateItem(int layout, ViewGroup parent) {
			// use the activity's layout inflater
			LayoutInflater inflater = BaseTrendingFragment.this.getActivity().getLayoutInflater();
			// attachToRoot is false, so the caller rather than the inflater adds the view to its
			// parent.
			return inflater.inflate(layout, parent, false);
		}

		@Override
		public final String getString(int id) { return getActivity().getString(id); }

		@Override
		public final void onItemSelected(SearchItem item) { SearchActivity.searchController.onItemSelected(item); }

	};

	@Override
	public final String getTitle() { return WtApplication.getInstance().getString(R.string.panel_title_trending_searches); }

	public abstract void showItems(List<SearchItem> terms);
}
