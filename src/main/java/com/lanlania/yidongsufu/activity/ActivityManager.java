/*
 * Keeps one process-wide list of live activities, with the most recently created or resumed one at
 * the end, and starts new activities from that one. The lifecycle hooks only reorder or prune the
 * list and clear bottomActivity. getCurrentActivity reads the list's tail and startWithAction
 * launches from it. startWithActionOnly remembers the caller, and getBottomActivity hands that
 * caller out only after another activity has reached the top.
 */
package com.lanlania.yidongsufu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanlania.yidongsufu.application.App;

import java.util.LinkedList;

/**
 * Activity 管理: 记录存活的Activity (最近恢复的在最后), 负责启动Activity
 */
public class ActivityManager {

    private static ActivityManager mInstance;

    /**
     * Each activity appears at most once, because every add is preceded by a remove, and the last
     * element is the current activity.
     */
    private final LinkedList<Activity> activities = new LinkedList<>();

    // startWithActionOnly 启动后, 新Activity恢复时需要关闭的Activity
    private Activity bottomActivity;

    public static ActivityManager getActivityManager() {
        if (mInstance == null) {
            synchronized (ActivityManager.class) {
                if (mInstance == null) {
                    mInstance = new ActivityManager();
                }
            }
        }
        return mInstance;
    }

    public void activityOnCreate(Activity activity, Bundle savedInstanceState) {
        // Removing before adding moves an activity that is already listed to the end instead of
        // adding it twice.
        activities.remove(activity);
        activities.add(activity);
    }

    public void activityOnStart(Activity activity) {
    }

    public void activityOnResume(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    public void activityOnPause(Activity activity) {
    }

    public void activityOnStop(Activity activity) {
    }

    public void activityOnDestroy(Activity activity) {
        activities.remove(activity);
        // Dropping the reference keeps a destroyed activity from ever being returned by
        // getBottomActivity.
        if (bottomActivity == activity) {
            bottomActivity = null;
        }
    }

    public void activityOnSaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * 当前Activity, 没有时为null
     */
    private Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.getLast();
    }

    /**
     * 启动Activity, 当前Activity保留
     */
    public void startWithAction(Class<?> clazz) {
        startWithAction(clazz, null);
    }

    public void startWithAction(Class<?> clazz, Intent intent) {
        Context from = getCurrentActivity();
        // The class is set on a copy, so the caller's intent and its extras are left untouched.
        Intent start = intent == null ? new Intent() : new Intent(intent);
        if (from == null) {
            // With no activity left, the start goes through the application context, which Android
            // only allows with FLAG_ACTIVITY_NEW_TASK.
            from = App.getAppContext();
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        start.setClass(from, clazz);
        from.startActivity(start);
    }

    /**
     * 启动Activity, 新Activity恢复后关闭当前Activity
     */
    public void startWithActionOnly(Class<?> clazz) {
        Activity current = getCurrentActivity();
        startWithAction(clazz);
        bottomActivity = current;
    }

    /**
     * 需要关闭的Activity, 只返回一次; 不返回当前Activity
     */
    public Activity getBottomActivity() {
        Activity activity = bottomActivity;
        // Example: A calls startWithActionOnly(B). If A resumes again before B does, A is still
        // last, so null is returned and A is kept. Once B resumes, A is returned a single time and
        // then cleared.
        if (activity == getCurrentActivity()) {
            return null;
        }
        bottomActivity = null;
        return activity;
    }
}
