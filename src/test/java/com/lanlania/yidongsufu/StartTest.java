package com.lanlania.yidongsufu;

import android.view.View;
import android.webkit.WebView;

import com.lanlania.yidongsufu.activity.MainActivity;
import com.lanlania.yidongsufu.application.App;
import com.lanlania.yidongsufu.application.Session;
import com.lanlania.yidongsufu.widget.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start and the README's start command: the launcher starts against the backend
 * stand-in and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherShowsTheConfiguredServersPage() {
        Session.getInstance().setHttpIp(backend.address());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        X5WebView x5 = (X5WebView) activity.findViewById(R.id.tab_webview);
        WebView web = (WebView) x5.getView();
        String url = shadowOf(web).getLastLoadedUrl();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Main screen: " + activity.getClass().getSimpleName() + " showing " + url
                + " (back arrow " + (activity.findViewById(R.id.tab_back).getVisibility() == View.VISIBLE ? "shown" : "hidden") + ")");

        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(activity, App.getCurContext());
        assertEquals("http://" + backend.address() + "/index-3-app.html", url);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(web.getSettings().getDomStorageEnabled());
    }
}
