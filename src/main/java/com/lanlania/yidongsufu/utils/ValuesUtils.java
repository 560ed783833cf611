/*
 * Thin static wrappers over the application Context's resources and App's main-thread Handler, so
 * callers need no Context or Handler of their own.
 */
package com.lanlania.yidongsufu.utils;

import android.os.Handler;

import com.lanlania.yidongsufu.application.App;

/**
 * 获取常量工具
 */
public class ValuesUtils {

    public static String getString(int id) {
        return App.getAppContext().getResources().getString(id);
    }

    public static int getColor(int id) {
        return App.getAppContext().getResources().getColor(id);
    }

    /**
     * 获取主线程hanlder
     * *
     */
    public static Handler getMainThreadHandler() {
        return App.getMainHandler();
    }

    public static void postTaskDelay(Runnable runnable, int delayMillis) {
        getMainThreadHandler().postDelayed(runnable, delayMillis);

    }

    public static void postTask(Runnable runnable) {
        getMainThreadHandler().post(runnable);
    }

    /**
     * Removes only pending posts of this exact Runnable instance; one that has already run or is
     * running is unaffected.
     */
    public static void removeTask(Runnable runnable) {
        getMainThreadHandler().removeCallbacks(runnable);

    }
}
