/*
 * Keeps static handles to the application, to a main-thread Handler and to the current activity
 * context, and registers Logger's Android log adapter when the app starts.
 */
package com.lanlania.yidongsufu.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

public class App extends Application {

    /**
     * The most recently resumed activity, set by BaseActivity.onResume.
     */
    public static Context curContext;

    private static App instance;

    private static Handler mainHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The handler is bound to the main looper, so tasks posted through getMainHandler run on
        // the UI thread whatever thread posts them.
        mainHandler = new Handler(Looper.getMainLooper());
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public static Context getCurContext() {
        return curContext;
    }

    public static Context getAppContext() {
        // Depends on onCreate having already set instance.
        return instance.getApplicationContext();
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }
}
