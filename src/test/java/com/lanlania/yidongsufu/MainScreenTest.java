package com.lanlania.yidongsufu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lanlania.yidongsufu.activity.MainActivity;
import com.lanlania.yidongsufu.dialog.ProgressDialog;
import com.lanlania.yidongsufu.widget.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WebFragment's page loading, back arrow, tel: links, file upload and reload, from
 * the launcher. The X5 view falls back to the system WebView, whose shadow drives the clients.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity activity;
    private WebView web;
    private ShadowWebView shadowWeb;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = (WebView) ((X5WebView) activity.findViewById(R.id.tab_webview)).getView();
        shadowWeb = shadowOf(web);
    }

    private boolean progressShown() {
        shadowOf(getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProgressDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void progressDialogShowsWhileThePageLoads() {
        shadowWeb.getWebViewClient().onPageStarted(web, "http://h/a", null);
        assertTrue(progressShown());
        shadowWeb.getWebViewClient().onPageFinished(web, "http://h/a");
        assertFalse(progressShown());
    }

    @Test
    public void backArrowShowsOnlyWhenThePageCanGoBack() {
        View back = activity.findViewById(R.id.tab_back);
        shadowWeb.getWebViewClient().onPageFinished(web, "http://h/a");
        assertEquals(View.INVISIBLE, back.getVisibility());

        shadowWeb.setCanGoBack(true);
        shadowWeb.getWebViewClient().onPageFinished(web, "http://h/b");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(1, shadowWeb.getGoBackInvocations());
    }

    @Test
    public void telLinksCallAndOtherLinksLoadInTheView() {
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:10086"), call.getData());

        assertFalse(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, "http://h/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void fileInputGetsThePickedFileOrNullOnCancel() {
        final List<Object> received = new ArrayList<>();
        WebChromeClient chrome = shadowWeb.getWebChromeClient();
        Uri picked = Uri.parse("content://files/1");

        chrome.onShowFileChooser(web, value -> received.add(value), null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.intent.getAction());
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, (Uri[]) received.get(0));
        assertNull(activity.uploadFiles);

        chrome.openFileChooser(value -> received.add(value), "image/*", "");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        assertNull(received.get(1));
        assertNull(activity.uploadFile);
    }

    @Test
    public void pageReloadsWhenShownAgain() {
        Fragment tab = activity.getSupportFragmentManager().getFragments().get(0);
        activity.getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
        assertEquals(0, shadowWeb.getReloadInvocations());
        activity.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        assertEquals(1, shadowWeb.getReloadInvocations());
    }
}
