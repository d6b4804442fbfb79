/*
 * Shows one web page below a toolbar. start puts the URL into an intent extra, and onCreate reads
 * it back after wiring the web view to this activity as its host. The web view's clients then call
 * back here to update the title, the progress bar and the back and forward buttons. Entering
 * fullscreen hides the toolbar and the web view, and exiting shows them again.
 */
package com.oblario.search.component.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblario.search.common.SearchToolbarActivity;
import com.oblario.search.common.view.progressbar.WtProgressBar;
import com.oblario.search.common.view.webview.WtWebView;
import com.oblario.searchplus.R;

import app.search.FullscreenChromeClient;
import app.search.UrlLoadingWebViewClient;
import app.search.WebViewHost;

/**
 * Browser screen: loads the URL of its intent in a {@link WtWebView}.
 */
public final class BrowserActivity extends SearchToolbarActivity implements WebViewHost {

    /**
     * start writes this key and onCreate reads it, so both must use the same name.
     */
    private static final String EXTRA_URL = "url";

    private View toolbar;
    private View backButton;
    private View forwardButton;
    private TextView titleText;
    private WtProgressBar progressBar;
    private WtWebView webView;
    private ViewGroup fullscreenView;

    public static void start(final Activity activity, final String url) {
        activity.startActivity(
            new Intent(activity, BrowserActivity.class).putExtra(EXTRA_URL, url)
        );
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.browser_view);
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.back_button);
        forwardButton = findViewById(R.id.forward_button);
        titleText = findViewById(R.id.title_text);
        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);
        fullscreenView = findViewById(R.id.fullscreen_view);

        // setup must run before the clients are attached and the URL is loaded, because every
        // event the web view forwards goes to the host it stores, and that host is null until
        // setup.
        webView.setup(this);
        webView.setWebViewClient(new UrlLoadingWebViewClient(webView));
        webView.setWebChromeClient(new FullscreenChromeClient(webView));
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    public final void onBackTapped(final View view) {
        webView.goBack();
    }

    public final void onForwardTapped(final View view) {
        webView.goForward();
    }

    @Override
    public final void onUrlChanged(final String url) {
        // The URL stands in as the title until onTitleChanged replaces it with the page's own
        // title.
        titleText.setText(url);
    }

    @Override
    public final void onTitleChanged(final String title) {
        titleText.setText(title);
    }

    @Override
    public final void updateProgress(final int progress) {
        progressBar.setProgress(progress);
        // The bar hides only once progress reaches 100. For example, 99 keeps it VISIBLE and 100
        // makes it GONE.
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void updateNavigationButtons() {
        // Each call re-reads the web view's history, so a button is disabled at that end of the
        // history.
        backButton.setEnabled(webView.canGoBack());
        forwardButton.setEnabled(webView.canGoForward());
    }

    @Override
    public final ViewGroup getFullscreenView() {
        return fullscreenView;
    }

    @Override
    public final void enterFullscreen() {
        // Both views hide so that only the container returned by getFullscreenView can show the
        // video; exitFullscreen undoes exactly these two changes.
        toolbar.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
    }

    @Override
    public final void exitFullscreen() {
        toolbar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.VISIBLE);
    }
}
