package app.search;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.oblario.search.common.WtApplication;

/**
 * Util for view animations.
 */
public final class AnimationUtils {

  /**
   * Short duration for animations.
   */
  public static long shortAnimDuration;

  /**
   * Medium duration for animations.
   */
  public static long mediumAnimDuration;

  /**
   * Long duration for animations.
   */
  public static long longAnimDuration;

  /**
   * Initialize system durations.
   */
  static {
    // Durations are read once, when the class loads. Before the application instance exists, fixed
    // values of 200, 400 and 800 ms are used.
    if (WtApplication.getInstance() != null) {
      final Resources res = WtApplication.getInstance().getResources();
      shortAnimDuration = res.getInteger(android.R.integer.config_shortAnimTime);
      mediumAnimDuration = res.getInteger(android.R.integer.config_mediumAnimTime);
      longAnimDuration = res.getInteger(android.R.integer.config_longAnimTime);
    } else {
      shortAnimDuration = 200;
      mediumAnimDuration = 400;
      longAnimDuration = 800;
    }
  }

  /**
   * Clamps percent to the range [0, 100].
   *
   * @param percent Input percent.
   * @return {@code percent} clamped in range.
   */
  public static int clampPercent(int percent) {
    if (percent < 0) {
      percent = 0;
    } else if (percent > 100) {
      percent = 100;
    }
    return percent;
  }

  /**
   * Shows the view and raises its alpha from 0 to 1.
   *
   * @param target   View to fade in.
   * @param duration Duration in milliseconds.
   */
  public static ViewPropertyAnimator fadeIn(final View target, final long duration) {
    // Visibility and alpha 0 are set before animating so the view doesn't show at full opacity for
    // a frame.
    target.setVisibility(View.VISIBLE);
    target.setAlpha(0f);
    // setListener(null) clears a listener left on the view's animator by an earlier call.
    return target.animate().alpha(1f).setDuration(duration).setListener(null);
  }

  /**
   * Reduces view's alpha to 0
   *
   * @param target   View to reduce alpha.
   * @param duration Duration in milliseconds.
   */
  public static ViewPropertyAnimator fadeOut(final View target, final long duration) {
    // Starts from full opacity even if the view was part faded. At the end the view stays visible
    // with alpha 0.
    target.setAlpha(1f);
    return target.animate().alpha(0f).setDuration(duration).setListener(null);
  }

  /**
   * Expands view until it wraps its content.
   *
   * @param view     View to expand.
   * @param duration Duration in milliseconds.
   */
  public static void expand(final View view, final long duration) {
    expandToHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT, duration);
  }

  /**
   * Expands view until reaching desired layout height.
   *
   * @param view         View to expand.
   * @param targetHeight Desired end layout height.
   * @param duration     Duration in milliseconds.
   */
  public static void expandToHeight(final View view, final int targetHeight, final long duration) {
    final int height;
    // A positive target becomes the end height directly. WRAP_CONTENT or 0 makes the view measure
    // its content instead.
    if (targetHeight > 0) {
      height = targetHeight;
    } else {
      final int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View
        .MeasureSpec.AT_MOST);
      view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

      // The measured height is already in pixels.
      height = view.getMeasuredHeight();
    }

    // Set height as 1 px and show it.
    view.getLayoutParams().height = 1;
    view.setVisibility(View.VISIBLE);

    final Animation a = new Animation() {

      @Override
      protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // On the last frame the layout height becomes targetHeight itself, so a WRAP_CONTENT
        // target ends wrapping content rather than at the computed pixels.
        view.getLayoutParams().height = (interpolatedTime >= 1F) ? targetHeight : (int) (height *
          interpolatedTime);
        view.requestLayout();
      }

      @Override
      public boolean willChangeBounds() {
        // true because the layout height changes on every frame.
        return true;
      }
    };

    a.setAnimationListener(null);
    a.setDuration(duration);
    view.startAnimation(a);
  }

  /**
   * Shrinks view's height to 0, and hides it when complete.
   *
   * @param view     View to hide.
   * @param duration Duration in milliseconds.
   */
  public static void collapse(final View view, final long duration, final Animation.AnimationListener listener) {
    // Uses the last measured height. A view never measured reports 0.
    final int height = view.getMeasuredHeight();
    final Animation animation = new Animation() {
      @Override
      protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // On the last frame the view is hidden, and its layout height keeps the previous frame's
        // value.
        if (interpolatedTime == 1) {
          view.setVisibility(View.GONE);
        } else {
          view.getLayoutParams().height = height - (int) (height * interpolatedTime);
          view.requestLayout();
        }
      }

      @Override
      public boolean willChangeBounds() {
        return true;
      }
    };

    // The listener may be null.
    animation.setAnimationListener(listener);

    animation.setDuration(duration);
    view.startAnimation(animation);
  }
}
