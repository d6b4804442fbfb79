/*
 * Runs the search screen as the view of a TrendingSearchPresenter. Every text change goes to the
 * presenter, and the keyboard's search key asks it to search at once. The presenter answers
 * through showItems for the recent-searches list and through showResults for the trending pager. A
 * static field exposes the latest created screen as the panel host. A hidden web view opens the
 * URLs the presenter asks for, and the advertising id is fetched on a low-priority executor when
 * the screen is created. The trending pager hides while the soft keyboard is up or the screen is
 * offline.
 */
package com.oblario.search.component.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblario.search.common.SearchToolbarActivity;
import com.oblario.searchplus.R;

import java.util.List;

import app.search.AdvertisingIdRetriever;
import app.search.AdvertisingIdStore;
import app.search.Events;
import app.search.HiddenWebView;
import app.search.KeyboardListener;
import app.search.KeyboardMonitor;
import app.search.PanelHost;
import app.search.RecentSearchesAdapter;
import app.search.SearchItem;
import app.search.SearchPresenter;
import app.search.SearchView;
import app.search.ThreadPools;
import app.search.TrendingPagerAdapter;
import app.search.TrendingPanelFragment;
import app.search.TrendingSearchPresenter;

/**
 * Search screen: the query box, the recent searches list and the trending panel.
 */
public class SearchActivity extends SearchToolbarActivity implements SearchView, PanelHost, KeyboardListener {

    /** The running search screen, which takes the taps on trending chips. */
    public static PanelHost searchController;

    private SearchPresenter presenter;
    private final RecentSearchesAdapter recentAdapter = new RecentSearchesAdapter();
    private final TrendingPanelFragment trendingPanel = new TrendingPanelFragment();
    private HiddenWebView hiddenWebView;
    private EditText queryText;
    private ViewPager trendingPager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_view);
        // This is set on every onCreate and is not cleared anywhere in this class, so it refers to
        // the most recently created search screen.
        searchController = this;
        // The presenter must exist before the text and editor listeners below are attached, since
        // both call it directly.
        presenter = new TrendingSearchPresenter(this);

        recentAdapter.setCallbacks(this);
        ((ListView) findViewById(R.id.recent_list)).setAdapter(recentAdapter);

        final TrendingPagerAdapter pagerAdapter = new TrendingPagerAdapter(getSupportFragmentManager());
        // The pager holds a single page. The panel is also kept in a field so that showResults can
        // hand it items.
        pagerAdapter.pages.add(trendingPanel);
        trendingPager = findViewById(R.id.trending_pager);
        trendingPager.setAdapter(pagerAdapter);

        hiddenWebView = new HiddenWebView(this);
        // The advertising id lookup runs on the low-priority executor instead of the main thread.
        ThreadPools.getLowExecutor().execute(new AdvertisingIdRetriever(AdvertisingIdStore.INSTANCE, this, this));

        queryText = findViewById(R.id.query_text);
        queryText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}

            @Override
            public void afterTextChanged(final Editable s) {
                // Every edit passes the whole current text to the presenter, including edits made
                // through setQueryText.
                presenter.setQuery(s.toString());
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Only the search action is consumed. Returning false for any other action leaves
                // it to the EditText's default handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                presenter.searchNow();
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // attach here pairs with detach in onPause, so keyboard callbacks arrive only while the
        // screen is resumed.
        KeyboardMonitor.attach(this, getRootView());
        // The presenter is refreshed on every resume, including the first one after onCreate.
        presenter.refresh();
        Events.ScreenEvents.logScreen("Search", null);
    }

    @Override
    protected void onPause() {
        KeyboardMonitor.detach(this);
        super.onPause();
    }

    @Override
    public void showItems(final List<SearchItem> items) {
        // The adapter's list is replaced outright and not merged, and then rebuilt.
        recentAdapter.recentTerms = items;
        recentAdapter.rebuildList();
    }

    @Override
    public void showResults(final List<SearchItem> items) {
        // The pager is made visible first, so that the posted call runs after a layout pass can
        // create the panel's view.
        trendingPager.setVisibility(View.VISIBLE);
        // The pager creates the panel's view at its first layout, which may come after the items.
        trendingPager.post(new Runnable() {
            @Override
            public void run() {
                trendingPanel.showItems(items);
            }
        });
    }

    @Override
    public void setQueryText(final String query) {
        queryText.setText(query);
    }

    @Override
    public void openUrl(final String url) {
        hiddenWebView.loadUrl(url);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showOfflineState() {
        // Going offline hides the trending pager; a later onKeyboardHidden shows it again.
        trendingPager.setVisibility(View.GONE);
    }

    @Override
    public View inflateItem(final int layout, final ViewGroup parent) {
        return getLayoutInflater().inflate(layout, parent, false);
    }

    @Override
    public void onItemSelected(final SearchItem item) {
        presenter.onItemClicked(item);
    }

    @Override
    public void onKeyboardShown() {
        // The pager hides while the keyboard is up and reappears in onKeyboardHidden.
        trendingPager.setVisibility(View.GONE);
    }

    @Override
    public void onKeyboardHidden() {
        trendingPager.setVisibility(View.VISIBLE);
    }
}
