/*
 * Hosts a WebFragment that shows the server's index page, and passes files picked in the system
 * chooser back to whichever web upload callback is pending.
 */
package com.lanlania.yidongsufu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lanlania.yidongsufu.R;
import com.lanlania.yidongsufu.fragment.WebFragment;
import com.lanlania.yidongsufu.http.HttpRequestFactory;
import com.tencent.smtt.sdk.ValueCallback;

/**
 * 主界面, 显示服务器的H5页面
 */
public class MainActivity extends BaseActivity {

    private static final int REQUEST_CODE_FILE_CHOOSER = 1;

    /**
     * Pending callbacks for single-file and multi-file uploads. onActivityResult answers at most
     * one of them and then clears it, so each callback fires once.
     */
    public ValueCallback<Uri> uploadFile;
    public ValueCallback<Uri[]> uploadFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        WebFragment webFragment = new WebFragment();
        webFragment.setActivity(this);
        // The page URL is built from HttpRequestFactory.baseUrl at creation time, so it follows
        // whatever host the session holds at that moment.
        webFragment.setWebUrl(HttpRequestFactory.baseUrl + "index-3-app.html");
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, webFragment).commit();
    }

    /**
     * 打开文件选择, 结果交给H5页面的回调
     */
    public void openFileChooseProcess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_FILE_CHOOSER) {
            return;
        }
        // A cancelled pick or a missing intent gives null, and that null is still delivered rather
        // than dropped. For example, RESULT_CANCELED leads to onReceiveValue(null).
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        // The multi-file callback takes priority when both are set, and it receives either a
        // one-element array or null.
        if (uploadFiles != null) {
            uploadFiles.onReceiveValue(result == null ? null : new Uri[]{result});
            uploadFiles = null;
        } else if (uploadFile != null) {
            uploadFile.onReceiveValue(result);
            uploadFile = null;
        }
    }
}
