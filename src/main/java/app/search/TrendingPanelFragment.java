/*
 * Trending panel that shows terms as chips in a flexbox. onCreateView finds the flexbox and hands
 * the adapter its host, and showItems then rebinds all chips at once.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.oblario.searchplus.R;

import java.util.List;

public final class TrendingPanelFragment extends BaseTrendingFragment {

	private final FlexAdapterBase adapter = new FlexboxAdapter();
	private FlexboxLayout flexLayout;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflate the panel containing the flexbox
		final View result = inflater.inflate(R.layout.trending_searches_flexbox_panel, container, false);
		flexLayout = (FlexboxLayout) result.findViewById(R.id.trending_content);
		adapter.setCallbacks(host);
		return result;
	}

	@Override
	public final void showItems(List<SearchItem> terms) {
		// showItems must come after onCreateView, since flexLayout and the adapter's callbacks are
		// set there.
		adapter.bindItems(terms, flexLayout);
	}
}
