/*
 * Robolectric tests of view and web rules: the swipe-to-dismiss threshold of SwipeTouchListener,
 * the height that AnimationUtils.expand reaches, and how UrlLoadingWebViewClient and the client of
 * HiddenWebView turn URLs into intents or in-view loads. Each test builds a bare Activity and
 * drives the component directly with synthetic touch events, animation times or
 * shouldOverrideUrlLoading calls. drag feeds one down-move-up gesture with idle periods around it.
 */
package app.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.oblario.search.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {
    /** SwipeTouchListener: a drag under 0.4 of the width returns the row, one of 0.4 either way dismisses it. */
    @Test
    public void swipeThreshold() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new View(a);
        FrameLayout list = new FrameLayout(a);
        // The row is 100 px wide, so the 0.4 threshold is a 40 px drag.
        list.addView(row, 100, 48);
        a.setContentView(list);
        SwipeTouchListener swipe = new SwipeTouchListener(row, SearchItem.recentSearch("x"), new FlexboxAdapter());
        // Turned on directly so that the listener acts on the gesture.
        swipe.swipeEnabled = true;
        // The drag starts at x 50, so moving to 89 is a 39 px drag, or 0.39 of the width. The row
        // must snap back.
        drag(swipe, row, 89);
        assertEquals(0f, row.getTranslationX(), 0);
        assertEquals(View.VISIBLE, row.getVisibility());
        // From 50 to 10 is 40 px to the left, exactly 0.4, so the row is dismissed.
        drag(swipe, row, 10);
        assertEquals(View.GONE, row.getVisibility());
    }

    /** AnimationUtils.expand: the view grows to its content's pixel height at its parent's width, then wraps its content. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void expandToContent() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout box = new FrameLayout(a), parent = new FrameLayout(a);
        FlexboxLayout chips = new FlexboxLayout(a);
        chips.setFlexWrap(FlexWrap.WRAP);
        // Five chips of 100 by 40 px in a wrapping flexbox that matches a 600 px parent.
        for (int i = 0; i < 5; i++) chips.addView(new View(a), 100, 40);
        parent.addView(chips, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        box.addView(parent, 600, 120);
        a.setContentView(box);
        // Lets layout run so the chips have a measured size before the animation starts.
        TestSupport.idle(100);
        AnimationUtils.expand(chips, 200);
        Animation grow = chips.getAnimation();
        // The first call starts the animation clock at 1000. At 1190 the 200 ms animation is 95
        // percent done, so the height must be above half of the final height and not beyond it.
        grow.getTransformation(1000, new Transformation());
        grow.getTransformation(1190, new Transformation());
        int most = chips.getLayoutParams().height;
        // Passing 1200 ends the animation, after which the height must go back to WRAP_CONTENT.
        grow.getTransformation(1200, new Transformation());
        TestSupport.idle(100);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, chips.getLayoutParams().height);
        assertTrue(most + " of " + chips.getHeight(), most > chips.getHeight() / 2 && most <= chips.getHeight());
    }

    /** UrlLoadingWebViewClient's other schemes: browsable only, no set component, bad or unhandled URLs stay dropped. */
    @Test
    public void loadingClientIntents() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HiddenWebView web = new HiddenWebView(a);
        WebViewClient client = new UrlLoadingWebViewClient(web);
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://scan/#Intent;scheme=zxing;component=com.scan/.Main;end"));
        Intent i = TestSupport.next();
        assertNull(i.getComponent());
        assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("zxing://scan/", i.getDataString());
        // A malformed intent URL is still consumed, but nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent:#Intent;X.bad=1;end"));
        assertNull(TestSupport.next());
        // From here, starting an activity that no app resolves throws ActivityNotFoundException.
        // The next call shows that an unhandled scheme is consumed without the exception escaping.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "whatsapp://send?text=hi"));
    }

    /** UrlInterceptClient: web URLs load, Play details and market links open the store, other schemes are ignored. */
    @Test
    public void interceptClientSchemes() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HiddenWebView web = new HiddenWebView(a);
        // HiddenWebView installs its own client, so the test reads it from the shadow.
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A store search URL is not a details link, so it loads in the view.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/search?q=maps"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://PLAY.google.com/store/apps/details?id=a.b&referrer=t"));
        assertEquals("market://details?id=a.b&referrer=t", TestSupport.next().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=c.d"));
        assertEquals("market://details?id=c.d", TestSupport.next().getDataString());
        // tel: is consumed and nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"));
        assertNull(TestSupport.next());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With no store installed, the market link is still consumed without throwing.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=c.d"));
    }

    static void drag(SwipeTouchListener swipe, View row, float toX) {
        // Idling before and after lets earlier animations and the listener's posted work finish,
        // so each drag starts from a settled row.
        TestSupport.idle(1000);
        swipe.onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
        swipe.onTouch(row, MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, toX, 5, 0));
        swipe.onTouch(row, MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 5, 0));
        TestSupport.idle(1000);
    }
}
