/*
 * Robolectric tests for helpers that work through the current activity or the main looper: runtime
 * permission requests, toasts, resource lookups, posted tasks, LoopService's repeating poll, and
 * EventBusEvent's equality and text. A single permission callback appends each grant array to
 * results, so the number of entries shows how often it fired. Most checks advance Robolectric's
 * paused main looper explicitly, so the asserts only see work that has had time to run.
 */
package com.lanlania.yidongsufu;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.lanlania.yidongsufu.activity.MainActivity;
import com.lanlania.yidongsufu.application.App;
import com.lanlania.yidongsufu.application.EventBusEvent;
import com.lanlania.yidongsufu.service.LoopService;
import com.lanlania.yidongsufu.utils.RuntimePermissionRequest;
import com.lanlania.yidongsufu.utils.ToastUtils;
import com.lanlania.yidongsufu.utils.ValuesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runtime permissions through BaseActivity, toasts and values, LoopService and
 * EventBusEvent.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final List<int[]> results = new ArrayList<>();
    /**
     * Records only the grants array and ignores the permissions array.
     */
    private final RuntimePermissionRequest.OnRequestPermissionsResultCallback callback = (permissions, grants) -> results.add(grants);

    @Test
    public void grantedPermissionCallsBackAtOnce() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the permission already granted, request returns true, and the callback gets
        // PERMISSION_GRANTED once the main looper idles.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(RuntimePermissionRequest.request(Manifest.permission.CALL_PHONE, "请开启拨打权限", callback));
        shadowOf(getMainLooper()).idle();
        assertEquals(PackageManager.PERMISSION_GRANTED, results.get(0)[0]);
    }

    @Test
    public void deniedPermissionAsksAfterTheRationaleAndTheResultComesBackThroughTheActivity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Making the shadow package manager ask for a rationale causes request to open an
        // explanation dialog before any system request is made.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        assertTrue(RuntimePermissionRequest.request(Manifest.permission.CALL_PHONE, "请开启拨打权限", callback));

        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定", rationale.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // Only pressing the positive 确定 button issues the actual permission request, which is then
        // read back from the shadow activity.
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(99, asked.requestCode);

        // The result with another request code is ignored. Only code 99, read from the request,
        // reaches the callback, so results ends with one entry.
        activity.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(99, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Advancing 300 ms lets any delayed delivery of the result run before the entries are
        // counted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, results.size());
        assertEquals(PackageManager.PERMISSION_GRANTED, results.get(0)[0]);
    }

    @Test
    public void noCurrentActivityRequestsNothing() {
        App.curContext = null;
        // With no current activity, request returns false.
        assertFalse(RuntimePermissionRequest.request(Manifest.permission.CALL_PHONE, null, callback));
    }

    @Test
    public void toastsAndValues() throws Exception {
        // showSafely runs on a background thread, and the toast appears only after the main looper
        // idles.
        Thread worker = new Thread(() -> ToastUtils.showSafely("来自后台"));
        worker.start();
        worker.join();
        shadowOf(getMainLooper()).idle();
        assertEquals("来自后台", ShadowToast.getTextOfLatestToast());
        ToastUtils.show(R.string.ok);
        assertEquals("确定", ShadowToast.getTextOfLatestToast());

        assertEquals("确定", ValuesUtils.getString(R.string.ok));
        assertEquals(0xFFFFFFFF, ValuesUtils.getColor(android.R.color.white));
        final List<String> ran = new ArrayList<>();
        Runnable removed = () -> ran.add("removed");
        ValuesUtils.postTaskDelay(removed, 100);
        // Removing the task before its 100 ms delay passes cancels it, so after 200 ms only the
        // posted task has run.
        ValuesUtils.removeTask(removed);
        ValuesUtils.postTask(() -> ran.add("posted"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("[posted]", ran.toString());
    }

    @Test
    public void loopServicePollsEveryThreeSecondsUntilDestroyed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getServiceInfo throws if LoopService is not declared in the manifest, so a missing
        // declaration fails the test here.
        app.getPackageManager().getServiceInfo(new ComponentName(app, LoopService.class), 0);
        ServiceController<LoopService> service = Robolectric.buildService(LoopService.class, new Intent(app, LoopService.class)).create().startCommand(0, 1);
        // Polls up to 250 times at 20 ms, about 5 s, until the service has scheduled a task on the
        // main looper.
        for (int i = 0; i < 250 && shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(20);
        }
        Duration first = shadowOf(getMainLooper()).getNextScheduledTaskTime();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(3000));
        // After advancing 3000 ms the next run is exactly 3000 ms later, for example 10 ms becomes
        // 3010 ms, so the poll re-posts itself every three seconds.
        assertEquals(first.plusMillis(3000), shadowOf(getMainLooper()).getNextScheduledTaskTime());
        service.destroy();
        // Destroying the service removes the pending poll and leaves nothing scheduled.
        assertTrue(shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    @Test
    public void eventBusEventEqualityAndText() {
        assertEquals(new EventBusEvent(EventBusEvent.EVENT_test), new EventBusEvent(EventBusEvent.EVENT_test));
        // Events with the same what and equal obj are equal, while a null obj on only one side
        // makes them differ.
        assertEquals(new EventBusEvent(1, (Object) "a"), new EventBusEvent(1, (Object) "a"));
        assertNotEquals(new EventBusEvent(1, (Object) null), new EventBusEvent(1, (Object) "a"));
        assertNotEquals(new EventBusEvent(1, (Object) "a"), new EventBusEvent(1, (Object) null));
        // The int form and the long form of the constructor give unequal events.
        assertNotEquals(new EventBusEvent(1, 2), new EventBusEvent(1, 2L));
        assertFalse(new EventBusEvent().equals(null));
        // The int form fills arg1, and the text shows obj left null and arg2 left at 0.
        assertEquals("EventBusEvent,what=1,obj=null,arg1=2,arg2=0", new EventBusEvent(1, 2).toString());
    }
}
