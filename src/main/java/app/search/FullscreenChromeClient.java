/*
 * Relays WebView page events to the WtWebView host: title and progress updates, plus fullscreen
 * custom views, which are put in the host's fullscreen container and removed again on hide.
 */
package app.search;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.oblario.search.common.view.webview.WtWebView;

final public class FullscreenChromeClient extends WebChromeClient {

  /**
   * Webview host
   */
  private final WtWebView host;

  /**
   * Custom view callback.
   */
  private WebChromeClient.CustomViewCallback customViewCallback;

  public FullscreenChromeClient(final WtWebView host) {
    super();
    this.host = host;
  }

  @Override
  public void onReceivedTitle(final WebView view, final String title) {
    super.onReceivedTitle(view, title);
    host.onTitleChanged(title);
  }

  @Override
  public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
    // Reporting every message as handled stops the default handling of page console output.
    return true;
  }

  @Override
  public void onProgressChanged(final WebView view, final int newProgress) {
    super.onProgressChanged(view, newProgress);
    host.updateProgress(newProgress);
  }

  @Override
  public void onShowCustomView(final View view, final WebChromeClient.CustomViewCallback callback) {
    // The callback is kept so onHideCustomView can tell the WebView the custom view is gone.
    customViewCallback = callback;
    final ViewGroup fullscreenView = host.getFullscreenView();
    fullscreenView.addView(view);
    fullscreenView.setVisibility(View.VISIBLE);
    host.enterFullscreen();
  }

  @Override
  public void onHideCustomView() {
    final ViewGroup fullscreenView = host.getFullscreenView();
    fullscreenView.removeAllViews();
    fullscreenView.setVisibility(View.GONE);
    // The null check and reset make a repeated hide, or a hide with no custom view shown, skip the
    // callback instead of notifying twice.
    if (customViewCallback != null) {
      customViewCallback.onCustomViewHidden();
      customViewCallback = null;
    }
    host.exitFullscreen();
  }
}
