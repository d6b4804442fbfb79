package com.oblario.search.common.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.search.WebViewHost;

/**
 * <p>A web view that hands its page events on to a {@link WebViewHost}.</p>
 */
public class WtWebView extends WebView
{
  /** The host that page events are handed on to. */
  private WebViewHost host;

  public WtWebView(Context context)
  {
    super(context);
  }

  public WtWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  /**
   * Keeps the host and turns on JavaScript, which pages and video need.
   */
  @SuppressLint("SetJavaScriptEnabled")
  public void setup(WebViewHost host)
  {
    this.host = host;
    getSettings().setJavaScriptEnabled(true);
  }

  public void onUrlChanged(String url)
  {
    host.onUrlChanged(url);
  }

  public void onTitleChanged(String title)
  {
    host.onTitleChanged(title);
  }

  public void updateNavigationButtons()
  {
    host.updateNavigationButtons();
  }

  public void updateProgress(int progress)
  {
    host.updateProgress(progress);
  }

  public ViewGroup getFullscreenView()
  {
    return host.getFullscreenView();
  }

  public void enterFullscreen()
  {
    host.enterFullscreen();
  }

  public void exitFullscreen()
  {
    host.exitFullscreen();
  }
}
