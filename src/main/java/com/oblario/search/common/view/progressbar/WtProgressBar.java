package com.oblario.search.common.view.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.oblario.search.common.WtApplication;
import com.oblario.searchplus.R;

import app.search.AnimationUtils;

/**
 * <p>A progress bar that shows either a given progress or, in indeterminate
 * mode, an animation telling the user to wait until the process is completed.</p>
 */
public class WtProgressBar extends FrameLayout
{
  /* Properties */
  /** The state of this progress bar. If true, the phase will evoke ProgressView
   * change its width and thus will imitate object processing, else it will stop
   * being updated by {@link #animationTask}. */
  private boolean indeterminate = false;
  /** The phase of simulating object processing. The {@link #animationTask} changes this phase
   * and sets up a new ProgressView width according to this value. */
  private double phase = 0;
  /* Initialization */
  /** <p>A {@link Runnable} that is posted to the main thread every 50 ms
   * while this progress bar is indeterminate.</p> */
  private final Runnable animationTask = new Runnable()
  {
    // Runs on the main loop every 50 ms; each run draws one frame and posts the next.
    @Override
    public void run()
    {
      // Once indeterminate turns false, the pending run does nothing and posts no further frame,
      // which ends the loop.
      if(indeterminate)
      {
        // Update the phase and wrap it to zero once it exceeds one
        phase += 0.05;
        // Steps of 0.05 give about 20 frames, roughly one second, per cycle.
        if(phase > 1) phase = 0;

        // Calculate percentage of the progress bar, clamped to range [0..100]
        int indeterminateChaserPart = AnimationUtils.clampPercent((int)(Math.sin(phase * Math.PI / 2) * 100));
        // Example at phase 0.25: chaser 38, progress 35, remaining 27.
        int progressPart = AnimationUtils.clampPercent((int)(Math.sin(phase * Math.PI) * 100 / 2));
        // Clamping keeps this weight from going negative.
        int remainingPart = AnimationUtils.clampPercent(100 - (indeterminateChaserPart + progressPart));

        // Our children have sum = 100, so the weight is the same as percentage
        setChildWeight(R.id.wt_indeterminate_chaser_view, indeterminateChaserPart);
        setChildWeight(R.id.wt_progress_view, progressPart);
        setChildWeight(R.id.wt_remaining_view, remainingPart);

        // Update the screen and schedule the next frame
        invalidate();
        requestLayout();
        // Posting again from inside run is what keeps the animation going.
        scheduleFrame();
      }
    }
  };
  /* Initialization */
  /**
   * Initializes a new instance of the WtProgressBar.
   */
  public WtProgressBar(Context context)
  {
    super(context);
    // Without attributes only the layout is inflated; no colors, height or progress are applied.
    applyAttributes(null, null);
  }
  /**
   * Initializes a new instance of the WtProgressBar.
   */
  public WtProgressBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    applyAttributes(attrs, null);
  }
  /**
   * Initializes a new instance of the WtProgressBar.
   */
  public WtProgressBar(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    // Passed boxed so applyAttributes can tell a missing style attribute from a given one.
    applyAttributes(attrs, defStyleAttr);
  }
  /**
   * Applies attributes defined in XML.
   */
  private void applyAttributes(AttributeSet attrs, Integer defStyle)
  {
    // Inflate the corresponding view
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Must come first, because every setter below looks up these inflated children by id.
    inflater.inflate(R.layout.wt_progress_bar, this);

    // Obtain attributes
    Context context = getContext();
    if(attrs != null)
    {
      // Obtain attributes from attrs.xml and apply them
      TypedArray ta;
      if(defStyle == null)
      {
        ta = context.obtainStyledAttributes(attrs, R.styleable.WtProgressBar);
      }
      else
      {
        ta = context.obtainStyledAttributes(attrs, R.styleable.WtProgressBar, defStyle, 0);
      }

      // Use keys as BACKGROUND COLOR, PROGRESS COLOR, PROGRESS HEIGHT, PROGRESS, INDETERMINATE
      int backgroundColor = ta.getColor(R.styleable.WtProgressBar_progressBackgroundColor, 0xFFDDDD22);
      int progressColor = ta.getColor(R.styleable.WtProgressBar_progressColor, 0xFFDD2222);
      // The default of 4 is in pixels, not dp.
      int progressHeight = (int) ta.getDimension(R.styleable.WtProgressBar_progressHeight, 4);
      int progress = ta.getInt(R.styleable.WtProgressBar_progress, 0);
      boolean indeterminate = ta.getBoolean(R.styleable.WtProgressBar_indeterminate, false);

      // Save them to the fields
      setProgressBackgroundColor(backgroundColor);
      setProgressColor(progressColor);
      setProgressHeight(progressHeight);
      setProgress(progress);
      // Set after progress, because setProgress is ignored once indeterminate is true.
      setIndeterminate(indeterminate);

      // Recycle the attributes
      ta.recycle();
    }
  }
  /**
   * Updates the {@code backgroundColor} attribute to the specified value.
   */
  public void setProgressBackgroundColor(int backgroundColor)
  {
    findViewById(R.id.wt_indeterminate_chaser_view).setBackgroundColor(backgroundColor);
    findViewById(R.id.wt_remaining_view).setBackgroundColor(backgroundColor);
    invalidate();
    requestLayout();
  }
  /**
   * Updates the {@code progressColor} attribute to the specified value.
   */
  public void setProgressColor(int progressColor)
  {
    findViewById(R.id.wt_progress_view).setBackgroundColor(progressColor);
    invalidate();
    requestLayout();
  }
  /**
   * Sets the height of the specified <code>viewId</code>'s view to given value.
   */
  private void setChildHeight(int viewId, int height)
  {
    LinearLayout.LayoutParams params;
    View progressView = findViewById(viewId);
    // The children must sit in a LinearLayout in wt_progress_bar, or this cast fails.
    params = (LinearLayout.LayoutParams)progressView.getLayoutParams();
    params.height = height;
    progressView.setLayoutParams(params);
  }
  /**
   * Updates the {@code progressHeight} of the layout views to given pixels value.
   */
  public void setProgressHeight(int height)
  {
    setChildHeight(R.id.wt_indeterminate_chaser_view, height);
    setChildHeight(R.id.wt_progress_view, height);
    setChildHeight(R.id.wt_remaining_view, height);
    invalidate();
    requestLayout();
  }
  /**
   * Sets the weight of the specified <code>viewId</code>'s view to given value.
   */
  private void setChildWeight(int viewId, int weight)
  {
    LinearLayout.LayoutParams params;
    View progressView = findViewById(viewId);
    params = (LinearLayout.LayoutParams)progressView.getLayoutParams();
    params.weight = weight;
    progressView.setLayoutParams(params);
  }
  /**
   * Updates the {@code progress} to a given value. Explicit value specification
   * automatically changes ProgressView's width.
   * Progress value should be clamped to the range [0..100]. In the other way,
   * the progress will be shown as 0% or 100%.
   * <p/>
   * If you try to specify a {@code progress} when this progress bar is in
   * {@link #setIndeterminate(boolean) indeterminate} mode, nothing will happen.
   */
  public void setProgress(int progress)
  {
    // While indeterminate the value is dropped, not stored, so it is not restored afterwards.
    if(!indeterminate)
    {
      progress = AnimationUtils.clampPercent(progress);
      setChildWeight(R.id.wt_progress_view, progress);
      // The two weights always sum to 100; for example, 40 gives 40 and 60.
      setChildWeight(R.id.wt_remaining_view, 100 - progress);
      invalidate();
      requestLayout();
    }
  }
  /**
   * Sets the {@link #indeterminate} to a specified value.
   */
  public void setIndeterminate(boolean indeterminate)
  {
    // Only a false-to-true change posts a frame, so repeated true calls start no extra loop.
    if(!this.indeterminate && indeterminate)
    {
      // Start the animation when going from determinate to indeterminate
      scheduleFrame();
    }
    else
    {
      // Hide the chaser
      setChildWeight(R.id.wt_indeterminate_chaser_view, 0);
    }
    this.indeterminate = indeterminate;
  }
  /**
   * Restarts the animation of an indeterminate bar that is shown again.
   */
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    if(indeterminate)
    {
      WtApplication.removeCallbacks(animationTask);
      scheduleFrame();
    }
  }
  /**
   * Stops the animation, so that a closed screen's bar is not kept running on the main loop.
   */
  @Override
  protected void onDetachedFromWindow()
  {
    WtApplication.removeCallbacks(animationTask);
    super.onDetachedFromWindow();
  }
  /**
   * <p>Schedules the next animation frame.</p>
   */
  private void scheduleFrame()
  {
    // Preview can't schedule anything on the main loop
    if(!isInEditMode())
    {
      // Post the component's loop task with a delay
      WtApplication.postDelayed(animationTask, 50L);
    }
  }
}
