/*
 * Decides per URL whether the WebView loads it: http, https and file URLs load in place after the
 * host is told of the change, "wrapper" URLs are dropped, and any other scheme is handed to the
 * system as an intent. It also refreshes the host's navigation buttons whenever visited history
 * changes.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblario.search.common.view.webview.WtWebView;

import java.net.URISyntaxException;

public final class UrlLoadingWebViewClient extends WebViewClient {

  /**
   * Webview host.
   */
  private final WtWebView host;

  /**
   * Constructor.
   *
   * @param host For changing url.
   */
  public UrlLoadingWebViewClient(final WtWebView host) {
    super();
    this.host = host;
  }

  @Override
  public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    Logger.verbose("Will load url: %s", url);
    final Uri uri = Uri.parse(url);
    final String scheme = uri.getScheme();
    switch (scheme) {
      case "http":
      case "https":
      case "file":
        host.onUrlChanged(url);
        // Returning false lets the WebView load the URL itself.
        return false;
      case "wrapper":
        return true;
      default: {
        // External intents.
        try {
          final Intent intent = Intent.parseUri(url, 0);
          intent.addCategory(Intent.CATEGORY_BROWSABLE);
          // Clearing the component and selector, and adding the browsable category, leaves the
          // system to pick among browsable activities rather than a target fixed in the URL.
          intent.setComponent(null);
          intent.setSelector(null);
          host.getContext().startActivity(intent);
        } catch (final URISyntaxException | ActivityNotFoundException e) {
          Logger.warn("Weird url: " + url, e);
        }

        // Returns true even when parsing fails or no app takes the URL, so these URLs never load in the
        // WebView.
        return true;
      }
    }
  }

  @Override
  public void doUpdateVisitedHistory(final WebView view, final String url, final boolean isReload) {
    super.doUpdateVisitedHistory(view, url, isReload);
    host.updateNavigationButtons();
  }
}
