/*
 * Shows toasts through one lazily created static Toast built on the application context and reuses
 * it for every message; the overloads that take a string resource resolve the text first.
 */
package com.lanlania.yidongsufu.utils;

import android.widget.Toast;

import com.lanlania.yidongsufu.application.App;

public class ToastUtils {

    public static Toast mToast;


    public static void show(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    public static void show(int msg) {
        // msg is a string resource id, resolved through the application context.
        show(App.getAppContext().getResources().getString(msg));
    }

    public static void showToast(String msg, int length) {
        // One shared Toast, so a new message replaces the one showing instead of queueing. Each
        // call sets its duration.
        if (mToast == null) {
            mToast = Toast.makeText(App.getAppContext(), "", length);
        }
        mToast.setText(msg);
        mToast.setDuration(length);
        mToast.show();
    }


    public static void showSafely(final int msg) {
            showSafely(App.getAppContext().getResources().getString(msg));
    }

    /**
     * Posts to the main-thread Handler so it can be called from any thread; it leaves the duration
     * as last set, so a LENGTH_LONG set earlier by showToast carries over.
     */
    public static void showSafely(final String msg) {
        ValuesUtils.getMainThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mToast == null) {
                    mToast = Toast.makeText(App.getAppContext(), "", Toast.LENGTH_SHORT);
                }
                mToast.setText(msg);
                mToast.show();
            }
        });

    }
}
