package app.search;

import java.util.List;

/**
 * An item in the search results page.
 */
public final class SearchItem {

  /**
   * Sequence for element ids.
   */
  protected static final IdSequence idGenerator = new IdSequence();

  /**
   * Element id.
   */
  public final long id = idGenerator.nextId();

  /**
   * Search item type.
   */
  public final int kind;

  /**
   * Trending version label.
   */
  public final String version;

  /**
   * Type label.
   */
  public final String type;

  /**
   * Display text.
   */
  public final String label;

  /**
   * CPI placement.
   */
  public final String placement;

  /**
   * Associated url.
   */
  public final String url;

  /**
   * For CPI items, cached package name.
   */
  public final String packageName;

  /**
   * For CPI items, cached install urls.
   */
  public final List<String> installUrls;

  /**
   * For CPI items, cached browser urls.
   */
  public final List<String> browserUrls;

  /**
   * Item's position in view.
   */
  public int position;

  /**
   * Creates a new placeholder showing the given text.
   *
   * @param text Text to display.
   * @return A search item.
   */
  public static SearchItem placeholder(final String text) {
    // Kind 0. The text goes into label, and version stays null.
    return new SearchItem(0, text);
  }

  /**
   * Creates a pane header.
   *
   * @param label Header label.
   * @return  A search item.
   */
  public static SearchItem header(final String label) {
    // Kind 1 header. The label is its text, with no type string.
    return new SearchItem(1, label);
  }

  /**
   * Creates a new recent search item.
   *
   * @param term Recent search term.
   * @return New instance.
   */
  public static SearchItem recentSearch(final String term) {
    // Recent items have a null version, which reaches logSearch when one is clicked.
    return new SearchItem(2, null, "recent", term);
  }

  /**
   * Creates a trending search item.
   *
   * @param version Trending version.
   * @param term    Trending term.
   * @return New instance.
   */
  public static SearchItem trendingTerm(final String version, final String term) {
    // Recent and trending share kind 2 and differ only by type string, which the presenter
    // switches on.
    return new SearchItem(2, version, "trending", term);
  }

  /**
   * Creates a new link item.
   *
   * @param version Trending version.
   * @param label   Label to display.
   * @param url     Url to load.
   * @return New instance.
   */
  public static SearchItem linkItem(final String version, final String label, final
  String url) {
    // Kind 3 link items carry the URL that opens in the browser when clicked.
    return new SearchItem(3, version, "link", label, url);
  }

  /**
   * Creates a CPI item.
   *
   * @param trendingVersion Trending version.
   * @param placement       CPI placement string.
   * @return New CPI item.
   */
  public static SearchItem cpiPlaceholder(final String trendingVersion, final String placement) {
    // Placeholders share kind 4 and type "cpi" with filled items. A null label and null URL lists
    // mark them.
    return new SearchItem(4, trendingVersion, "cpi", null, placement, null, null, null, null);
  }

  /**
   * Creates a CPI item with the given text and cached urls.
   *
   * @param trendingVersion Trending version.
   * @param label           Item's displayed label.
   * @param placement       Originating CPI placement.
   * @param packageName     Offered package name.
   * @param download        Install urls.
   * @param browserForward  Urls to open in the browser.
   * @return New CPI item.
   */
  public static SearchItem cpiItem(final String trendingVersion, final String label, final
  String placement, final String packageName, final List<String> download, final
  List<String> browserForward) {
    // Kind 4, with url left null; the offer's links travel in the two lists instead.
    return new SearchItem(4, trendingVersion, "cpi", label, placement, null, packageName, download,
      browserForward);
  }

  /**
   * Placeholder for yahoo trending suggestions.
   */
  public static SearchItem yahooTrendingPlaceholder(final String trendingVersion) {
    // Shares kind 5 and type "yahoo_link" with filled items. A null label and url mark the
    // placeholder.
    return new SearchItem(5, trendingVersion, "yahoo_link", null, null);
  }

  /**
   * Yahoo trending term.
   *
   * @param trendingVersion Trending version.
   * @param term            Yahoo term.
   * @param url             Yahoo url.
   * @return A new instance.
   */
  public static SearchItem yahooLinkItem(final String trendingVersion, final String term,
  final String url) {
    // The Yahoo callback removes items whose term or url is empty instead of keeping them.
    return new SearchItem(5, trendingVersion, "yahoo_link", term, url);
  }

  /**
   * Search item for a display value.
   *
   * @param displayText Text to display in a temporary text view.
   */
  private SearchItem(final int kind, final String displayText) {
    // Type, version and URLs stay null for display-only items.
    this(kind, null, null, displayText);
  }

  private SearchItem(final int kind, final String version, final String type, final String label) {
    this(kind, version, type, label, null, null, null, null, null);
  }

  private SearchItem(final int kind, final String version, final String type, final String label, final String url) {
    this(kind, version, type, label, null, url, null, null, null);
  }

  /**
   * Every instance, replacements included, draws a fresh id from idGenerator. position stays 0
   * until a caller sets it.
   */
  private SearchItem(final int kind, final String version, final String type, final String label,
                     final String placement, final String url, final String packageName,
                     final List<String> downloadUrls, final List<String> browserForwardUrls) {
    this.kind = kind;
    this.version = version;
    this.type = type;
    this.label = label;
    this.placement = placement;
    this.url = url;
    this.packageName = packageName;
    // The lists are stored as passed and are not copied.
    this.installUrls = downloadUrls;
    this.browserUrls = browserForwardUrls;
  }
}
