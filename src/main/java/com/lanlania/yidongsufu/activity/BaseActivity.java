/*
 * Forwards every lifecycle callback to the ActivityManager singleton and keeps its own lifecycle
 * flags that subclasses and callers can query. onResume also makes this activity App.curContext
 * and finishes the activity returned by getBottomActivity, if any, so each resume of a subclass
 * can close it. Launch requests are passed on to ActivityManager, and permission results with the
 * shared request code are handed to RuntimePermissionRequest.
 */
package com.lanlania.yidongsufu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.lanlania.yidongsufu.application.App;
import com.lanlania.yidongsufu.utils.RuntimePermissionRequest;

public class BaseActivity extends AppCompatActivity {

    /**
     * Permission results with this code go to RuntimePermissionRequest; any other code falls
     * through to the superclass.
     */
    public static final int REQUEST_CODE_PERMISSIONS_REQUEST = 99;

    // activity life cycle management
    private boolean mDestroyed;
    private boolean mIsCreated;
    private boolean mIsResumed;
    private boolean mIsStopped;
    /**
     * Set in onSaveInstanceState and cleared in the next onResume, so it is true only while saved
     * state has not yet been followed by a resume.
     */
    private boolean mIsSavedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivityManager().activityOnCreate(this, savedInstanceState);
        mIsCreated = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsStopped = false;
        ActivityManager.getActivityManager().activityOnStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resuming activity overwrites this, and pausing does not clear it, so it holds the
        // most recently resumed activity.
        App.curContext = this;
        mIsResumed = true;
        mIsSavedState = false;

        ActivityManager.getActivityManager().activityOnResume(this);

        // Checked after activityOnResume has recorded this activity; a null result means there is
        // nothing to finish.
        Activity bottomActivity = ActivityManager.getActivityManager().getBottomActivity();
        if (bottomActivity != null) {
            bottomActivity.finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsResumed = false;

        ActivityManager.getActivityManager().activityOnPause(this);
    }

    @Override
    protected void onStop() {
        // The flag and the manager are updated before super.onStop runs, so both already reflect
        // the stop during the superclass call.
        mIsStopped = true;

        ActivityManager.getActivityManager().activityOnStop(this);

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;

        ActivityManager.getActivityManager().activityOnDestroy(this);

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        mIsSavedState = true;

        ActivityManager.getActivityManager().activityOnSaveInstanceState(this, outState);

        super.onSaveInstanceState(outState);
    }

    public boolean isSavedState() {
        return mIsSavedState;
    }

    /**
     * Overrides the platform method to return the flag set at the start of onDestroy.
     */
    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    public boolean isCreated() {
        return mIsCreated;
    }

    public boolean isResumed2() {
        return mIsResumed;
    }

    public boolean isStopped() {
        return mIsStopped;
    }

    /**
     * launch activity
     */
    public void startWithAction(Class<?> clazz) {
        ActivityManager.getActivityManager().startWithAction(clazz);
    }

    /**
     * launch activity
     */
    public void startWithAction(Class<?> clazz, Intent intent) {
        ActivityManager.getActivityManager().startWithAction(clazz, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS_REQUEST:
                RuntimePermissionRequest.invokeOnRequestPermissionsResultCallback(permissions, grantResults);
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
