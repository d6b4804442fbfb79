package app.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.oblario.search.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebRulesTest {
    /** SwipeTouchListener: a drag under 0.4 of the width returns the row, one of 0.4 either way dismisses it. */
    @Test
    public void swipeThreshold() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new View(a);
        FrameLayout list = new FrameLayout(a);
        list.addView(row, 100, 48);
        a.setContentView(list);
        SwipeTouchListener swipe = new SwipeTouchListener(row, SearchItem.recentSearch("x"), new FlexboxAdapter());
        swipe.swipeEnabled = true;
        drag(swipe, row, 89);
        assertEquals(0f, row.getTranslationX(), 0);
        assertEquals(View.VISIBLE, row.getVisibility());
        drag(swipe, row, 10);
        assertEquals(View.GONE, row.getVisibility());
    }

    /** UrlLoadingWebViewClient's other schemes: browsable only, no set component, bad URLs are dropped. */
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
        assertTrue(client.shouldOverrideUrlLoading(web, "intent:#Intent;X.bad=1;end"));
        assertNull(TestSupport.next());
    }

    /** UrlInterceptClient: web URLs load, Play details and market links open the store, other schemes are ignored. */
    @Test
    public void interceptClientSchemes() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        HiddenWebView web = new HiddenWebView(a);
        WebViewClient client = shadowOf(web).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web, "https://play.google.com/store/search?q=maps"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://PLAY.google.com/store/apps/details?id=a.b&referrer=t"));
        assertEquals("market://details?id=a.b&referrer=t", TestSupport.next().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=c.d"));
        assertEquals("market://details?id=c.d", TestSupport.next().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:123"));
        assertNull(TestSupport.next());
    }

    static void drag(SwipeTouchListener swipe, View row, float toX) {
        TestSupport.idle(1000);
        swipe.onTouch(row, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 5, 0));
        swipe.onTouch(row, MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, toX, 5, 0));
        swipe.onTouch(row, MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, toX, 5, 0));
        TestSupport.idle(1000);
    }
}
