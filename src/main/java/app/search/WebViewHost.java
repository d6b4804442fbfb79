package app.search;

import android.view.ViewGroup;

/**
 * Host interface used by helper classes.
 */
public interface WebViewHost {

  /**
   * Update next and previous buttons
   */
  void updateNavigationButtons();

  /**
   * Called when view exits full screen mode.
   */
  void exitFullscreen();

  /**
   * Called when url changes.
   */
  void onUrlChanged(String url);

  /**
   * Called when view enters full screen mode.
   */
  void enterFullscreen();

  /**
   * Title tag changed.
   *
   * @param title Title tag.
   */
  void onTitleChanged(String title);

  /**
   * Update loading progress.
   */
  void updateProgress(int progress);

  /**
   * Container for fullscreen view.
   */
  ViewGroup getFullscreenView();
}
