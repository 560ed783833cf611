/*
 * Robolectric tests that drive real activity lifecycles through ActivityController. They check how
 * ActivityManager's starts behave, which BaseActivity lifecycle flags follow each transition, and
 * how BaseToolbarActivity's fast-click guard stamps a view tag. Each started intent is read back
 * from the shadow activity and then used to build the next activity, so the manager sees the same
 * resume order it would on a device.
 */
package com.lanlania.yidongsufu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanlania.yidongsufu.activity.BaseToolbarActivity;
import com.lanlania.yidongsufu.activity.MainActivity;
import com.lanlania.yidongsufu.activity.WebViewActivity;
import com.lanlania.yidongsufu.application.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * BaseActivity's lifecycle flags, the fast-click guard and ActivityManager's starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    @Test
    public void startWithActionKeepsTheCallerAndPassesExtras() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The extra has to survive the copy made inside startWithAction, and main must stay
        // unfinished because this variant keeps the caller.
        main.startWithAction(WebViewActivity.class, new Intent().putExtra("id", 7));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("id", 0));

        // Building the activity from the captured intent makes it the newest resumed activity,
        // which App.getCurContext then returns.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        assertSame(page, App.getCurContext());
        assertFalse(main.isFinishing());
    }

    @Test
    public void startWithActionOnlyFinishesTheCallerOnlyWhenTheNewOneResumes() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // This call takes no activity argument, yet the intent is read from main, so it starts
        // from the manager's current activity.
        WebViewActivity.startActivity("http://h/page");
        Intent started = shadowOf(main.get()).getNextStartedActivity();

        // Main resumes again while it is still last in the list, so it is not handed out for
        // finishing yet.
        main.pause().resume();
        assertFalse(main.get().isFinishing());

        // The stored caller is finished only once the WebViewActivity has resumed.
        Robolectric.buildActivity(WebViewActivity.class, started).setup();
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void lifecycleFlagsFollowTheActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertTrue(activity.isCreated());
        assertFalse(activity.isResumed2());

        controller.start().resume();
        assertTrue(activity.isResumed2());
        // Saving state after pause sets isSavedState, and the next resume clears it.
        controller.pause().saveInstanceState(new Bundle());
        assertFalse(activity.isResumed2());
        assertTrue(activity.isSavedState());
        controller.resume();
        assertFalse(activity.isSavedState());

        controller.pause().stop();
        assertTrue(activity.isStopped());
        assertFalse(activity.isDestroyed());
        controller.destroy();
        assertTrue(activity.isDestroyed());
    }

    @Test
    public void fastMultiClickGuard() {
        View v = new View(RuntimeEnvironment.getApplication());
        // The first click stores a timestamp tag and passes, and an immediate second click is
        // reported as fast.
        assertFalse(BaseToolbarActivity.isFastMultiClick(v));
        assertTrue(BaseToolbarActivity.isFastMultiClick(v));
        // Backdating the stamp by 900 ms puts it outside the guard's window, so the click passes
        // again.
        v.setTag(R.id.view_fast_multi_click, System.currentTimeMillis() - 900);
        assertFalse(BaseToolbarActivity.isFastMultiClick(v));

        Object stamp = v.getTag(R.id.view_fast_multi_click);
        // With an interval of 0 nothing counts as fast, and assertSame shows the stored tag object
        // is left unchanged.
        assertFalse(BaseToolbarActivity.isFastMultiClick(v, 0));
        assertSame(stamp, v.getTag(R.id.view_fast_multi_click));
        // A null view is never reported as a repeated click.
        assertFalse(BaseToolbarActivity.isFastMultiClick(null));
    }
}
