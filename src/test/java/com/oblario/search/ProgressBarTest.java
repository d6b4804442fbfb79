/*
 * Robolectric tests of WtProgressBar, a bar of three weighted child views (chaser, progress and
 * remaining) set up from XML attributes. The weights are read as "c/p/r" and checked after the
 * main looper is idled by set amounts, since the indeterminate animation runs its frames there.
 * The tests cover the colors and height, determinate progress, the clamping of progress, the frame
 * timing and phase, and the stop when the screen is destroyed.
 */
package com.oblario.search;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;

import com.oblario.search.common.view.progressbar.WtProgressBar;
import com.oblario.searchplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ProgressBarTest {
    private static WtProgressBar bar(boolean indeterminate) {
        // Background and progress colors, a 6 px height, a progress of 40, and the indeterminate
        // flag from the argument.
        return new WtProgressBar(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progressBackgroundColor, "#ff112233")
                .addAttribute(R.attr.progressColor, "#ff445566")
                .addAttribute(R.attr.progressHeight, "6px")
                .addAttribute(R.attr.progress, "40")
                .addAttribute(R.attr.indeterminate, String.valueOf(indeterminate)).build());
    }

    private static LinearLayout.LayoutParams params(WtProgressBar bar, int id) {
        return (LinearLayout.LayoutParams) bar.findViewById(id).getLayoutParams();
    }

    /** Chaser, progress and remaining weights as "c/p/r". */
    private static String weights(WtProgressBar bar) {
        return (int) params(bar, R.id.wt_indeterminate_chaser_view).weight + "/"
                + (int) params(bar, R.id.wt_progress_view).weight + "/" + (int) params(bar, R.id.wt_remaining_view).weight;
    }

    /** Job 15: XML attributes applied, determinate progress sets the weights, the indeterminate animation runs on the main looper. */
    @Test
    public void progressAndAnimation() {
        WtProgressBar bar = bar(true);
        assertEquals(0xff112233, ((ColorDrawable) bar.findViewById(R.id.wt_remaining_view).getBackground()).getColor());
        assertEquals(0xff112233, ((ColorDrawable) bar.findViewById(R.id.wt_indeterminate_chaser_view).getBackground()).getColor());
        assertEquals(0xff445566, ((ColorDrawable) bar.findViewById(R.id.wt_progress_view).getBackground()).getColor());
        assertEquals(6, params(bar, R.id.wt_progress_view).height);
        assertEquals(6, params(bar, R.id.wt_remaining_view).height);
        // Even in indeterminate mode the first weights come from the progress attribute, with no
        // chaser.
        assertEquals("0/40/60", weights(bar));
        // Nothing changes for 49 ms. The first frame lands at 50 ms with 7/7/86.
        TestSupport.idle(49);
        assertEquals("0/40/60", weights(bar));
        TestSupport.idle(1);
        assertEquals("7/7/86", weights(bar));
        // After 200 ms more, at 250 ms in total, the weights reach 38/35/27.
        TestSupport.idle(200);
        assertEquals("38/35/27", weights(bar));
        // Turning indeterminate off shows the set progress and stops the frames: 70 gives 0/70/30,
        // which stays after 500 ms.
        bar.setIndeterminate(false);
        bar.setProgress(70);
        assertEquals("0/70/30", weights(bar));
        TestSupport.idle(500);
        assertEquals("0/70/30", weights(bar));
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.get().setContentView(bar = bar(true));
        TestSupport.idle(100);
        // After destroy, the weights must stop changing.
        screen.pause().stop().destroy();
        String closed = weights(bar);
        TestSupport.idle(500);
        assertEquals(closed, weights(bar));
    }

    /** Rules: progress clamped to 0..100 and ignored while indeterminate; one frame loop however often started; the phase wraps to 0. */
    @Test
    public void progressRules() {
        WtProgressBar bar = bar(false);
        // 150 is clamped to 100 and -5 to 0.
        bar.setProgress(150);
        assertEquals("0/100/0", weights(bar));
        bar.setProgress(-5);
        assertEquals("0/0/100", weights(bar));
        bar.setIndeterminate(true);
        // The second call must not start a second frame loop. After 100 ms the weights are
        // 15/15/70, the same pace as a single loop, which gives 7/7/86 at 50 ms.
        bar.setIndeterminate(true);
        // Progress set while indeterminate leaves the weights as they are.
        bar.setProgress(50);
        assertEquals("0/0/100", weights(bar));
        TestSupport.idle(100);
        assertEquals("15/15/70", weights(bar));
        // At 1000 ms in total the phase is back to 0/0/100, and 50 ms later it repeats the first
        // frame.
        TestSupport.idle(900);
        assertEquals("0/0/100", weights(bar));
        TestSupport.idle(50);
        assertEquals("7/7/86", weights(bar));
    }
}
