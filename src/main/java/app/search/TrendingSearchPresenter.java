/*
 * Drives the search screen: refresh chooses between the offline state, an update prompt and a
 * trending load whose results TrendingSearchCallback delivers back to the view. Typed queries are
 * normalized and matched against recent searches, and clicks or explicit searches are logged
 * before opening a search URL, a link or an offer. currentQuery is the shared state: setQuery
 * updates it, while searchNow and showSuggestions read it.
 */
package app.search;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.oblario.search.common.WtApplication;
import com.oblario.search.component.browser.BrowserActivity;
import com.oblario.search.component.search.model.TrendingData;
import com.oblario.search.component.search.offline.OfflineActivity;

import java.util.Locale;

/**
 * Implementation of the search presenter. Implements a interaction of a model consisting of
 * TrendingData, and a single view.
 */
public final class TrendingSearchPresenter implements SearchPresenter {

  /**
   * Target search view.
   */
  final SearchView view;

  /**
   * Listener for handling data events.
   */
  private final TrendingData.Callback listener = new TrendingSearchCallback(this);

  /**
   * Users's current query.
   */
  private String currentQuery = "";

  /**
   * Constructor.
   *
   * @param view Target view.
   */
  public TrendingSearchPresenter(final SearchView view) {
    this.view = view;
  }

  @Override
  public void refresh() {
    final NetworkInfo activeNetwork =
      ((ConnectivityManager) WtApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
        .getActiveNetworkInfo();
    final boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

    // Both non-loading branches show the offline state first; only a connected, up-to-date app
    // shows recent-search suggestions and starts the trending load.
    if (!isConnected) {
      view.showOfflineState();
      OfflineActivity.start();
    } else if (SelfUpdate.checkForUpdate()) {
      view.showOfflineState();
      SelfUpdate.promptUpdate();
    } else {
      showSuggestions();
      TrendingData.load(listener);
    }
  }

  @Override
  public void setQuery(final String theQuery) {
    // Replace spaces to ensure single spacing in input string
    String query = theQuery.trim();
    // Each pass halves runs of spaces and repeats until nothing changes: "a    b" becomes "a  b",
    // then "a b". theQuery must be non-null, since trim is called on it.
    while (true) {
      final String tmp = query.replaceAll("  ", " ");
      if (query.equals(tmp)) {
        break;
      } else {
        query = tmp;
      }
    }

    // Suggestions are redrawn only when the normalized text differs, so input that normalizes to
    // the same query, such as an added trailing space, changes nothing.
    if (currentQuery == null || !currentQuery.equals(query)) {
      currentQuery = query;
      showSuggestions();
    }
  }

  @Override
  public void searchNow() {
    // An empty query, including one typed as only spaces, starts no search.
    if (!currentQuery.isEmpty()) {
      Events.SearchEvents.logSearch("", "manual", currentQuery, "");
      performSearch(currentQuery, "manual");
    }
  }

  @Override
  public void onItemClicked(final SearchItem item) {
    // Recent and trending items run a search with their label; link and yahoo_link items open
    // their url directly, but only link clicks are logged.
    switch (item.type) {
      case "recent":
      case "trending":
        Events.SearchEvents.logSearch(item.version, item.type, item.label, Integer.toString(item.position));
        performSearch(item.label, item.type);
        break;

      case "link":
        Events.SearchEvents.logSearch(item.version, item.type, item.label, Integer.toString(item.position));
        BrowserActivity.start(view.getActivity(), item.url);
        break;

      case "yahoo_link":
        BrowserActivity.start(view.getActivity(), item.url);
        break;

      case "cpi":
        final String version = item.version;
        // For CPI items the displayed label is what is reported as appId.
        final String appId = item.label;
        final String placement = item.placement;
        final String index = Integer.toString(item.position);
        final AnalyticsTrackers.EventBuilder b = new AnalyticsTrackers.EventBuilder("UserInteraction", "CpiActivated");
        b.addCustomString("version", version);
        b.addCustomString("appId", appId);
        b.addCustomString("placement", placement);
        b.addCustomString("index", index);
        b.send();
        // Install URLs are requested on a background executor so the click handler doesn't wait on
        // the network; the responses are not used.
        ThreadPools.getLowExecutor().execute(new Runnable() {
          @Override
          public void run() {
            for (final String url : item.installUrls) {
              HttpUtil.get(url);
            }
          }
        });

        // Only the first browser URL is opened; with none, the click only reports and requests the
        // install URLs.
        if (!item.browserUrls.isEmpty()) {
          final String browserUrl = item.browserUrls.get(0);
          view.openUrl(browserUrl);
        }

        break;

      default:
        // ignore event.
    }
  }

  /**
   * Query api for search term.
   *
   * @param query     Search term to send to backend.
   * @param searchType Search type.
   */
  private void performSearch(final String query, final String searchType) {
    // The term is recorded as a recent search before the browser starts.
    RecentSearches.INSTANCE.addTerm(query);

    // The query and device fields are URL-encoded, but searchType is appended as is. Example tail:
    // "&t=manual&q=red+shoes".
    final String encodedQuery = HttpUtil.urlEncode(query);
    final String url = String.format(
      Locale.US,
      "%s?%s&q=%s",
      "https://api.example/api/v1/search",
      "c=" + HttpUtil.urlEncode(DeviceInfo.INSTANCE.countryCode) +
        "&l=" + HttpUtil.urlEncode(DeviceInfo.INSTANCE.locale) +
        "&dm=" + HttpUtil.urlEncode(DeviceInfo.INSTANCE.model) +
        "&df=" + HttpUtil.urlEncode(DeviceInfo.INSTANCE.manufacturer) +
        "&ov=" + HttpUtil.urlEncode(DeviceInfo.INSTANCE.osRelease) +
        "&av=" + HttpUtil.urlEncode(WtApplication.getInstance().getVersionName()) +
        "&t=" + searchType,
      encodedQuery
    );
    Logger.verbose("Search url: %s", url);

    BrowserActivity.start(view.getActivity(), url);

    // Reset query text input
    view.setQueryText("");
  }

  /**
   * Show matching recent items.
   */
  private void showSuggestions() {
    view.showItems(RecentSearches.INSTANCE.filterTerms(currentQuery));
  }
}
