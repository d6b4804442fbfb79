/*
 * Decides for each URL whether the hidden web view loads it: returning false lets the view load
 * the URL, and returning true stops it. Store links are handed to an outside activity through
 * launchUrl. The host is told about loaded URLs and history changes.
 */
package app.search;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblario.search.common.view.webview.WtWebView;


/**
 * {@link WebViewClient} that loads web URLs in the view, opens Google Play links as intents and ignores other schemes.
 */
public final class UrlInterceptClient extends WebViewClient {

	private final WtWebView webView;

	public UrlInterceptClient(WtWebView webView) {
		this.webView = webView;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Starting at true means a URL is blocked unless a branch below clears the flag.
		boolean handled = true;
		Uri uri = Uri.parse(url);
		switch (uri.getScheme()) {
		case "http":
		case "https":
			// convert GooglePlay links to direct market
			String intentUri = null;
			if (uri.getHost().equalsIgnoreCase("play.google.com") && uri.getPath().startsWith("/store/apps/details")) {
				intentUri = "market://details?" + uri.getEncodedQuery();
			}
			if (intentUri != null) {
				Logger.verbose("Had GooglePlay with http, converted to market. Will start GooglePlay: %s", intentUri);
				launchUrl(intentUri);
			} else {
				handled = false;
				Logger.verbose("Will load url: %s", url);
				webView.onUrlChanged(url);
			}
			break;
		case "market":
			Logger.verbose("Will start GooglePlay: %s", url);
			launchUrl(url);
			break;
		default:
			Logger.verbose("Will ignore: %s", url);
		}
		return handled;
	}

	private void launchUrl(String intentUri) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));
		try {
			webView.getContext().startActivity(i);
		} catch (ActivityNotFoundException e) {
			Logger.warn("No app for: " + intentUri, e);
		}
	}

	@Override
	public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
		super.doUpdateVisitedHistory(view, url, isReload);
		// The host refreshes its navigation buttons after each history change.
		webView.updateNavigationButtons();
	}

}
