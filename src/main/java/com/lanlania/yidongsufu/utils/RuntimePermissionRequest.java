/*
 * Requests Android runtime permissions for the Activity that App currently reports and hands the
 * outcome to a callback on the main thread. When every permission is already granted, the callback
 * is posted at once with the checkSelfPermission results. Otherwise the callback is queued, the
 * system request is made (optionally after a rationale dialog), and the code receiving the
 * platform result must call invokeOnRequestPermissionsResultCallback once per pending request so
 * each queued callback gets its result.
 */
package com.lanlania.yidongsufu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.lanlania.yidongsufu.R;
import com.lanlania.yidongsufu.activity.BaseActivity;
import com.lanlania.yidongsufu.application.App;

import java.util.LinkedList;

/**
 * 6.0 android动态权限申请类
 */
public class RuntimePermissionRequest {
    /**
     * In the already-granted case grantResults are the checkSelfPermission values, index-aligned
     * with requestedPermissions; otherwise they are whatever was passed to
     * invokeOnRequestPermissionsResultCallback.
     */
    public interface OnRequestPermissionsResultCallback {
        /**
         * 权限请求结果
         *
         * @param requestedPermissions 请求的权限
         * @param grantResults         请求到的权限
         */
        void onRequestPermissionsResult(String[] requestedPermissions, int[] grantResults);
    }

    /**
     * FIFO of pending callbacks; each is matched to the next result by order alone, since every
     * request uses REQUEST_CODE_PERMISSIONS_REQUEST.
     */
    private static LinkedList<OnRequestPermissionsResultCallback> CallList = new LinkedList<>();

    /**
     * 申请权限
     *
     * @param permission             请求的权限
     * @param requestPermissionError 没有权限提示语
     * @param callback               权限请求结果回调
     * @return true 当前Activity存在，已进入权限处理流程
     */
    @MainThread
    public static boolean request(@NonNull String permission,
                                  @Nullable String requestPermissionError,
                                  @NonNull OnRequestPermissionsResultCallback callback) {
        // Wraps the single permission in a one-element array so both overloads share one flow.
        String[] permissions = {permission};
        return request(permissions, requestPermissionError, callback);
    }

    /**
     * 申请权限
     *
     * @param requestedPermissions   请求的权限
     * @param requestPermissionError 没有权限提示语
     * @param callback               权限请求结果回调
     * @return true 当前Activity存在，已进入权限处理流程
     */
    @MainThread
    public static boolean request(@NonNull String[] requestedPermissions,
                                  @Nullable String requestPermissionError,
                                  @NonNull OnRequestPermissionsResultCallback callback) {

        boolean requestPermissionsFlow = false;

        // With no current Activity nothing is checked or queued, the method returns false and the
        // callback is never run.
        Activity activity = (Activity) App.getCurContext();
        if (activity != null) {
            Context context = App.getAppContext();
            boolean permissionGranted = true;
            boolean shouldShowRequestPermissionRationale = false;
            // An empty requestedPermissions skips the loop, leaves permissionGranted true and
            // posts the callback with two empty arrays.
            int[] permission_res = new int[requestedPermissions.length];
            for (int i = 0; i < requestedPermissions.length; i++) {
                String permission = requestedPermissions[i];
                permission_res[i] = ActivityCompat.checkSelfPermission(context, permission);
                if (permission_res[i] == PackageManager.PERMISSION_DENIED) {
                    //有权限没有通过
                    permissionGranted = false;
                    // The rationale flag is set if any denied permission needs it; e.g. for CAMERA
                    // granted and STORAGE denied with a rationale, permissionGranted ends false
                    // and the flag true, so the dialog path is taken.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                        shouldShowRequestPermissionRationale = true;
                    }
                }
            }

            if (permissionGranted) {
                //以下权限都通过
                ValuesUtils.postTask(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequestPermissionsResult(requestedPermissions, permission_res);
                    }
                });
                requestPermissionsFlow = true;
            } else {
                //权限没有通过
                synchronized (CallList) {
                    // The callback is queued before any dialog or system request, so it is already
                    // in CallList when the result arrives.
                    CallList.add(callback);
                }

                // The explanation dialog appears only when some denied permission wants a
                // rationale and a non-empty message was given; it cannot be cancelled and its only
                // button issues the request.
                if (shouldShowRequestPermissionRationale && !TextUtils.isEmpty(requestPermissionError)) {
                    //提示用户为什么要申请该权限,通过后再请求
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(requestPermissionError)
                            .setCancelable(false)
                            .setPositiveButton(ValuesUtils.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(activity, requestedPermissions, BaseActivity.REQUEST_CODE_PERMISSIONS_REQUEST);
                                }
                            }).show();
                    requestPermissionsFlow = true;
                } else {
                    //直接请求，会 弹出权限请求对话框
                    ActivityCompat.requestPermissions(activity, requestedPermissions, BaseActivity.REQUEST_CODE_PERMISSIONS_REQUEST);
                    requestPermissionsFlow = true;
                }
            }
        }

        return requestPermissionsFlow;
    }

    /**
     * 请求权限后需要调用此方法
     *
     * @param requestedPermissions 请求的权限
     * @param grantResults         请求到的权限
     */
    public static void invokeOnRequestPermissionsResultCallback(final String[] requestedPermissions, final int[] grantResults) {
        synchronized (CallList) {
            if (CallList.size() != 0) {
                // An empty list means no pending request, so the result is dropped silently;
                // remove(0) takes the oldest callback.
                final OnRequestPermissionsResultCallback callback = CallList.remove(0);
                // The callback runs 300 ms later on the main thread, after the lock on CallList
                // has been released.
                ValuesUtils.postTaskDelay(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRequestPermissionsResult(requestedPermissions, grantResults);
                    }
                }, 300);
            }
        }
    }
}
