/*
 * A single Robolectric test that walks the browser screen. It starts the screen with a url extra,
 * then calls its WebChromeClient and WebViewClient directly and checks the title, the progress
 * bar, the back and forward buttons, the fullscreen container and how each scheme is handled. The
 * WebView's shadow records loads and forward calls, and the test fills its history.
 */
package com.oblario.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblario.search.component.browser.BrowserActivity;
import com.oblario.searchplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {
    /** Job 12: URL, title, progress, history buttons, fullscreen video and the schemes on the browser screen. */
    @Test
    public void browserScreen() {
        TestSupport.reset();
        String u1 = "https://news.example/local", u2 = "https://news.example/sport";
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class).putExtra("url", u1);
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class, start).setup().get();
        WebView web = a.findViewById(R.id.web_view);
        ShadowWebView s = shadowOf(web);
        // The url extra is loaded as soon as the screen is set up.
        assertEquals(u1, s.getLastLoadedUrl());
        WebChromeClient chrome = s.getWebChromeClient();
        WebViewClient client = s.getWebViewClient();
        TextView title = a.findViewById(R.id.title_text);
        View bar = a.findViewById(R.id.progress_bar), back = a.findViewById(R.id.back_button),
                forward = a.findViewById(R.id.forward_button);
        chrome.onReceivedTitle(web, "Local news");
        assertEquals("Local news", title.getText().toString());
        chrome.onProgressChanged(web, 40);
        // Progress 40 becomes a weight of 40 on the inner progress view.
        assertEquals(40f, ((LinearLayout.LayoutParams) bar.findViewById(R.id.wt_progress_view).getLayoutParams()).weight, 0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // At 100 the bar is hidden.
        chrome.onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        // An https link loads in the view, and the title shows the URL until a page title arrives.
        assertFalse(client.shouldOverrideUrlLoading(web, u2));
        assertEquals(u2, title.getText().toString());
        s.pushEntryToHistory(u1);
        s.pushEntryToHistory(u2);
        // The history holds two entries and the view stands at u2, so back is enabled and forward
        // is not.
        client.doUpdateVisitedHistory(web, u2, false);
        assertTrue(back.isEnabled() && !forward.isEnabled());
        back.performClick();
        // After back, the view reports u1, which enables only forward.
        client.doUpdateVisitedHistory(web, u1, false);
        assertTrue(!back.isEnabled() && forward.isEnabled());
        forward.performClick();
        assertEquals(1, s.getGoForwardInvocations());

        View video = new View(a);
        boolean[] hidden = {false};
        // The callback records that the screen asked the page to leave fullscreen.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        ViewGroup full = a.findViewById(R.id.fullscreen_view);
        assertSame(video, full.getChildAt(0));
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.toolbar).getVisibility());
        // Hiding runs the callback, empties and hides the container and shows the WebView again.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(0, full.getChildCount());
        assertEquals(View.GONE, full.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // file: URLs load in the view.
        assertFalse(client.shouldOverrideUrlLoading(web, "file:///sdcard/page.html"));
        // The wrapper scheme is consumed with nothing started, while mailto: is started with its
        // URL as the data.
        assertTrue(client.shouldOverrideUrlLoading(web, "wrapper://page"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:me@news.example"));
        assertEquals("mailto:me@news.example", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
