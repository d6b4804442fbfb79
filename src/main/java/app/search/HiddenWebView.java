package app.search;

import android.content.Context;

import com.oblario.search.common.view.webview.WtWebView;

/**
 * A hidden web view whose URL loading is handled by {@link UrlInterceptClient}.
 */
public final class HiddenWebView extends WtWebView implements WebViewHost {

	public HiddenWebView(Context context) {
		super(context);
		setup(this);
		setVisibility(GONE);
		setWebViewClient(new UrlInterceptClient(this));
	}

	// WebViewHost implementation
	@Override
	public final void onUrlChanged(String url) {}
	@Override
	public final void onTitleChanged(String title) {}
	@Override
	public final void updateNavigationButtons() {}
	@Override
	public final void updateProgress(int p) {}

}
