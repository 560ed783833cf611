/*
 * Shows a web page in a WebView placed inside the toolbar base layout, with buttons for history
 * navigation and reload, a progress bar and an error panel. The address comes from the static
 * webUrl, which startActivity writes before asking ActivityManager to launch the activity, and
 * which onCreate reads once the layout and settings are in place. A WebViewClient toggles the
 * error panel for each load, and a WebChromeClient drives the progress bar.
 */
package com.lanlania.yidongsufu.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanlania.yidongsufu.R;

public class WebViewActivity extends BaseToolbarActivity {
    /**
     * Static, so every instance shares it and it keeps the last value passed to startActivity; if
     * no such call has been made, the default address is loaded.
     */
    private static String webUrl="http://www.site.example/index-3-app.html";
    private WebView myWebview;
    private ProgressBar pb_progress;
    private LinearLayout errorShow;
    private static final String WEB_URL="WEB_URL";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initView();
        initSettings();
        // Loaded only after initSettings, so the clients and settings apply to the first page.
        myWebview.loadUrl(webUrl);
    }

    private void initView(){
        myWebview=(WebView)findViewById(R.id.webview);
        pb_progress=(ProgressBar)findViewById(R.id.pb_progress);
        errorShow=(LinearLayout)findViewById(R.id.web_error_ll);
        errorShow.setVisibility(View.INVISIBLE);
        findViewById(R.id.tv_page_pre).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Moves forward only when there is forward history; otherwise the click does
                // nothing.
                if(myWebview.canGoForward()){
                    myWebview.goForward();
                }
            }
        });
        findViewById(R.id.tv_page_next).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (myWebview.canGoBack()) {
                    myWebview.goBack();
                }
            }
        });
        findViewById(R.id.tv_page_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myWebview.reload();
            }
        });

    }

    private void initSettings(){
        // Starts the page at 50 percent scale.
        myWebview.setInitialScale(50);
        WebSettings webSettings = myWebview.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This later call replaces the SINGLE_COLUMN algorithm set above, so NARROW_COLUMNS is the
        // one in effect.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // The error layout starts invisible, becomes visible once a load error is reported and is
        // hidden again when the next load starts.
        myWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                errorShow.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                errorShow.setVisibility(View.VISIBLE);
            }
        });
        myWebview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is made visible on every update and hidden at 100, so it reappears for
                // each new load or reload; setMax(100) matches the 0 to 100 range of newProgress.
                pb_progress.setVisibility(View.VISIBLE);
                pb_progress.setMax(100);
                pb_progress.setProgress(newProgress);
                if(newProgress==100){
                    pb_progress.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    public static void startActivity(String url){
        // The address must be stored before the launch because onCreate reads it from this static
        // field rather than from an intent extra.
        webUrl=url;
        ActivityManager.getActivityManager().startWithActionOnly(WebViewActivity.class);
    }
}
