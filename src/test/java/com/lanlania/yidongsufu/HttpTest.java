/*
 * Robolectric tests that send real HTTP requests through HttpRequest and HttpRequestFactory to a
 * BackendStub server, whose address is stored as the session's host before each test. Callbacks
 * are delivered to the main thread, so await keeps idling the paused main looper while the network
 * work runs. The Recorder callback turns each success, response and failure into an entry in
 * events. The checks cover login with its loading dialog, JSON post and get, the messages for a
 * bad status, a non-JSON body and a stopped server, multipart upload, and that Session values
 * survive dropping its singleton.
 */
package com.lanlania.yidongsufu;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.lanlania.yidongsufu.activity.MainActivity;
import com.lanlania.yidongsufu.application.Session;
import com.lanlania.yidongsufu.bean.UserBean;
import com.lanlania.yidongsufu.dialog.ProgressDialog;
import com.lanlania.yidongsufu.http.HttpRequest;
import com.lanlania.yidongsufu.http.HttpRequestCallback;
import com.lanlania.yidongsufu.http.HttpRequestFactory;
import com.lanlania.yidongsufu.http.OkHttpMananger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStub;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login, the API client, upload and the session, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendStub backend;
    private MainActivity activity;
    /**
     * Callback results in arrival order. Tests clear the list between requests so their indexes
     * start at 0.
     */
    private final List<Object> events = new ArrayList<>();

    /** Records what reaches a callback; onSuccess also notes the loading dialog's text. Subclass it anonymously, so that T reaches the callback's type. */
    private class Recorder<T> extends HttpRequestCallback<T> {
        @Override
        public void onSuccess(boolean status, String message, JSONObject object) {
            // This runs while the loading dialog is still attached, so it captures the dialog's
            // text as it was when the response arrived.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProgressDialog) {
                    events.add("dialog:" + ((TextView) f.getView().findViewById(R.id.progress_dialog_text)).getText());
                }
            }
            events.add("success:" + status + ":" + message);
        }

        @Override
        public void onResponse(T response) {
            events.add(response);
        }

        @Override
        public void onFailure(String error) {
            super.onFailure(error);
            events.add("failure:" + error);
        }
    }

    @Before
    public void start() throws Exception {
        backend = new BackendStub(0);
        // The host is set before the activity is built, so the page URL MainActivity reads from
        // baseUrl already points at the BackendStub address.
        Session.getInstance().setHttpIp(backend.address());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        backend.stop();
    }

    private void await(int count) throws InterruptedException {
        // Waits up to 500 times 20 ms, about 10 s, and idles the main looper each round so posted
        // callbacks can run. On timeout it simply returns, and the asserts that follow fail.
        for (int i = 0; i < 500 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        // A final idle runs any callbacks that were posted after the count was reached.
        shadowOf(getMainLooper()).idle();
    }

    private String upload(String name, String content) throws Exception {
        File file = folder.newFile(name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        events.clear();
        // Two events are expected, the success line and then the response, and the response is the
        // URL of the stored file.
        new HttpRequest(new Recorder<String>() {}).upLoad("api/upload").upParam("file", file).upParam("name", name).showLoading(false).executeUp();
        await(2);
        return (String) events.get(events.size() - 1);
    }

    @Test
    public void loginShowsTheLoadingDialogAndGivesTheParsedUser() throws Exception {
        HttpRequestFactory.login("13800000000", "1234", new Recorder<UserBean>() {});
        // Three events arrive: the dialog text, the success line, and the parsed UserBean.
        await(3);
        assertEquals("dialog:正在登录", events.get(0));
        assertEquals("success:true:登录成功", events.get(1));
        assertTrue(events.get(2) instanceof UserBean);
        // Only WebFragment remains, so the loading dialog was dismissed after the response.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void refusedLoginGivesTheServersDescriptionAndAToast() throws Exception {
        // An empty phone number is refused. The third event carries the server's description, and
        // the same text appears as a toast.
        HttpRequestFactory.login("", "1234", new Recorder<UserBean>() {});
        await(3);
        assertEquals("failure:手机号和验证码不能为空", events.get(2));
        assertEquals("手机号和验证码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void jsonPostAndGetParseTheResult() throws Exception {
        // The number 138 is sent as a parameter and echoed back, so the parsed JSON holds it as
        // the string "138".
        new HttpRequest(new Recorder<JSONObject>() {}).post("api/login").param("phone", 138).param("code", "1").showLoading(false).execute();
        await(2);
        assertEquals("138", ((JSONObject) events.get(1)).getString("phone"));

        // Uploading a file that holds a response envelope gives a URL that a GET can fetch like an
        // API answer.
        String url = upload("envelope.json", "{\"IsSuccess\":true,\"Description\":\"\",\"result\":\"hello\"}");
        events.clear();
        final List<Object> got = events;
        // A raw ResultCallback receives the envelope's result field as it is, here "hello".
        new HttpRequest(new OkHttpMananger.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                got.add(response);
            }
        }).get(url.substring(url.indexOf("uploads/"))).showLoading(false).execute();
        await(1);
        assertEquals("hello", events.get(0));
    }

    @Test
    public void errorsReachOnFailureWithTheAppsMessages() throws Exception {
        // A GET on the login endpoint returns HTTP 405, and the failure message includes that
        // status.
        new HttpRequest(new Recorder<String>() {}).get("api/login").execute();
        await(1);
        assertEquals("failure:访问服务器出错: 405", events.get(0));

        String url = upload("plain.txt", "not json");
        events.clear();
        new HttpRequest(new Recorder<String>() {}).get(url.substring(url.indexOf("uploads/"))).execute();
        await(1);
        // A body that is not JSON fails, and the failure message contains the body text.
        assertTrue(((String) events.get(0)).startsWith("failure:") && events.get(0).toString().contains("not"));

        // With the server stopped the connection itself fails, and the fixed network message is
        // reported.
        backend.stop();
        events.clear();
        new HttpRequest(new Recorder<String>() {}).get("api/login").execute();
        await(1);
        assertEquals("failure:网络连接失败！", events.get(0));
    }

    @Test
    public void uploadGivesTheStoredFilesUrl() throws Exception {
        String url = upload("a.txt", "abc");
        // For an upload, the success line carries the HTTP status 200 as its message.
        assertEquals("success:true:200", events.get(0));
        assertTrue(url.startsWith("http://" + backend.address() + "/uploads/"));
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadFailures() throws Exception {
        // An unknown upload endpoint ends with the generic upload failure message.
        new HttpRequest(new Recorder<String>() {}).upLoad("api/missing").upParam("name", "x").showLoading(false).executeUp();
        await(1);
        assertEquals("failure:上传失败！", events.get(0));

        events.clear();
        new HttpRequest(new Recorder<String>() {}).upLoad("api/upload").upParam("name", "x").showLoading(false).executeUp();
        await(1);
        // An upload without a file gets status 400. onSuccess reports false, and nothing else
        // follows even 200 ms later.
        assertEquals("success:false:400", events.get(0));
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(1, events.size());
    }

    @Test
    public void sessionComesBackAfterARestart() throws Exception {
        Session.getInstance().setSessionId("s-1");
        Session.getInstance().setHttpIp("127.0.0.1:1");
        assertEquals("http://127.0.0.1:1/", HttpRequestFactory.baseUrl);

        Field instance = Session.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Nulling the private singleton makes getInstance build a new Session, so matching values
        // show they were saved outside the old instance.
        instance.set(null, null);
        assertEquals("s-1", Session.getInstance().getSessionId());
        assertEquals("127.0.0.1:1", Session.getInstance().getHttpIp());
        // getUser returns non-null even though no login took place.
        assertNotNull(Session.getInstance().getUser());
    }
}
