/*
 * A WebView on the X5 SDK that turns on JavaScript and DOM storage for every instance when it is
 * constructed.
 */
package com.lanlania.yidongsufu.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * X5内核WebView, H5页面需要JavaScript和DOM存储
 */
public class X5WebView extends WebView {

    /**
     * This is the only constructor, so instances come from layout inflation or from a call that
     * passes an AttributeSet.
     */
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }
}
