/*
 * Robolectric tests for the app's AlertDialog and ProgressDialog fragments, shown on a
 * MainActivity that is built before each test so a current FragmentActivity exists. Each test
 * shows a dialog and idles the main looper so the fragment transaction runs and the view exists.
 * It then reads TextViews by id and clicks buttons through small helpers. The checks cover button
 * labels, the known and cancelable modes, the values reported to listeners, and removal of the
 * fragment after a click.
 */
package com.lanlania.yidongsufu;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lanlania.yidongsufu.activity.MainActivity;
import com.lanlania.yidongsufu.application.App;
import com.lanlania.yidongsufu.dialog.AlertDialog;
import com.lanlania.yidongsufu.dialog.ProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AlertDialog and ProgressDialog on the running main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Shared by every alert made through alert(). A sure click appends true and a cancel click
     * appends false, in click order.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @Before
    public void start() {
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    private AlertDialog alert() {
        return new AlertDialog("删除?").setOnDialogListener(sure -> answers.add(sure));
    }

    private static String text(android.support.v4.app.DialogFragment dialog, int id) {
        // Needs the dialog's view to exist, so callers idle the main looper after show before
        // reading text.
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    private static void click(android.support.v4.app.DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        // Idling lets the dismissal caused by the click finish before isAdded is checked.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void sureAndCancelReportTheirValueAndDismiss() {
        AlertDialog sure = alert().setSure("好");
        assertTrue(sure.show());
        shadowOf(getMainLooper()).idle();
        assertEquals("删除?", text(sure, R.id.alert_message));
        assertEquals("好", text(sure, R.id.alert_sure));
        // The label is set after show and still reaches the visible button, so the setters update
        // a live view.
        sure.setCancel("不要");
        assertEquals("不要", text(sure, R.id.alert_cancel));
        click(sure, R.id.alert_sure);
        assertFalse(sure.isAdded());

        AlertDialog cancel = alert();
        cancel.show();
        shadowOf(getMainLooper()).idle();
        click(cancel, R.id.alert_cancel);
        assertFalse(cancel.isAdded());
        assertEquals(2, answers.size());
        assertTrue(answers.get(0));
        // The order matters: the sure click answered first with true and the cancel click answered
        // second with false.
        assertFalse(answers.get(1));
    }

    @Test
    public void knownModeShowsOneButtonThatReportsTrue() {
        // setMessage with a string resource resolves to the resource's text, here R.string.ok,
        // which is 确定.
        AlertDialog known = alert().setMessage(R.string.ok).setKnown("知道");
        assertTrue(known.showKnow());
        shadowOf(getMainLooper()).idle();
        assertEquals("确定", text(known, R.id.alert_message));
        // Known mode hides the sure/cancel row and leaves a single known button, which reports
        // true.
        assertEquals(View.GONE, known.getView().findViewById(R.id.alert_sure_cancel).getVisibility());
        assertEquals("知道", text(known, R.id.alert_known));
        click(known, R.id.alert_known);
        assertTrue(answers.get(0));
        assertFalse(known.isAdded());
    }

    @Test
    public void dialogsDoNotShowWithoutAFragmentActivity() {
        // Once the current context is cleared, both show calls must return false.
        App.curContext = null;
        assertFalse(alert().show());
        assertFalse(new ProgressDialog().show());
    }

    @Test
    public void progressShowsItsMessageAndACloseButtonOnlyWhenCancelable() {
        ProgressDialog plain = new ProgressDialog().setMessage("加载中");
        assertTrue(plain.show());
        shadowOf(getMainLooper()).idle();
        assertEquals("加载中", text(plain, R.id.progress_dialog_text));
        // The close button stays hidden unless setCancelable(true) was called.
        assertEquals(View.GONE, plain.getView().findViewById(R.id.progress_dialog_close).getVisibility());
        plain.setMessage(R.string.ok);
        assertEquals("确定", text(plain, R.id.progress_dialog_text));

        final List<DialogInterface> cancels = new ArrayList<>();
        // Chained setMessage calls overwrite each other, so the last one, the resource, is what
        // the view shows.
        ProgressDialog cancelable = new ProgressDialog().setMessage("加载中").setMessage(R.string.ok).setCancelListener(cancels::add);
        cancelable.setCancelable(true);
        cancelable.show();
        shadowOf(getMainLooper()).idle();
        assertEquals("确定", text(cancelable, R.id.progress_dialog_text));
        click(cancelable, R.id.progress_dialog_close);
        // Clicking close cancels the dialog: the listener fires exactly once and the fragment is
        // removed.
        assertEquals(1, cancels.size());
        assertFalse(cancelable.isAdded());
    }
}
