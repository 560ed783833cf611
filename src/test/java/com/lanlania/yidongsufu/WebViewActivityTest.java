package com.lanlania.yidongsufu;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.lanlania.yidongsufu.activity.MainActivity;
import com.lanlania.yidongsufu.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WebViewActivity.startActivity(url) from the running main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private MainActivity main;
    private WebViewActivity page;
    private WebView web;
    private ShadowWebView shadowWeb;

    private WebViewActivity open(android.app.Activity from, String url) {
        WebViewActivity.startActivity(url);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Before
    public void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = open(main, "http://h/page");
        web = (WebView) page.findViewById(R.id.webview);
        shadowWeb = shadowOf(web);
    }

    @Test
    public void opensOverTheToolbarLayoutInPlaceOfTheCaller() {
        assertEquals("http://h/page", shadowWeb.getLastLoadedUrl());
        assertTrue(page.findViewById(R.id.fragment_container).findViewById(R.id.webview) != null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void forwardBackAndRefreshReachTheWebView() {
        shadowWeb.pushEntryToHistory("http://h/page");
        shadowWeb.pushEntryToHistory("http://h/second");
        page.findViewById(R.id.tv_page_next).performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
        page.findViewById(R.id.tv_page_pre).performClick();
        assertEquals(1, shadowWeb.getGoForwardInvocations());
        page.findViewById(R.id.tv_page_refresh).performClick();
        assertEquals(1, shadowWeb.getReloadInvocations());
    }

    @Test
    public void progressBarAndErrorViewFollowTheLoad() {
        View progress = page.findViewById(R.id.pb_progress);
        View error = page.findViewById(R.id.web_error_ll);
        shadowWeb.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowWeb.getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        assertEquals(View.INVISIBLE, error.getVisibility());
        shadowWeb.getWebViewClient().onReceivedError(web, -2, "unreachable", "http://h/page");
        assertEquals(View.VISIBLE, error.getVisibility());
        shadowWeb.getWebViewClient().onPageStarted(web, "http://h/page", null);
        assertEquals(View.INVISIBLE, error.getVisibility());
    }

    @Test
    public void toolbarBackFinishesAndASecondStartLoadsItsUrl() {
        WebViewActivity next = open(page, "http://h/other");
        assertEquals("http://h/other", shadowOf((WebView) next.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(page.isFinishing());

        next.findViewById(R.id.base_activity_back).performClick();
        assertTrue(next.isFinishing());
    }
}
