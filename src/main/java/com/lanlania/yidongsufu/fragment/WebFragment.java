/*
 * Shows one web page inside a tab, reloads it whenever the tab becomes visible, and passes dial
 * links and file inputs to native code. The owning activity must call setWebUrl and setActivity
 * before the view is created. onCreateView loads webUrl at once, and the chrome client writes the
 * upload callbacks into the activity's uploadFile and uploadFiles fields before it asks the
 * activity to open a chooser. Each page load shows a progress dialog when it starts and closes it
 * when it finishes. After that, the back arrow is shown only while the web view has history.
 */
package com.lanlania.yidongsufu.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanlania.yidongsufu.R;
import com.lanlania.yidongsufu.activity.MainActivity;
import com.lanlania.yidongsufu.application.App;
import com.lanlania.yidongsufu.dialog.ProgressDialog;
import com.lanlania.yidongsufu.utils.RuntimePermissionRequest;
import com.lanlania.yidongsufu.utils.ToastUtils;
import com.lanlania.yidongsufu.widget.X5WebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 显示H5中间件
 */

public class WebFragment extends LazyFragment {
    private X5WebView myWebview;
    MainActivity activity;
    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    private String webUrl = "";

    private View view;
    /**
     * Non-null only while a page is loading. onPageStarted creates it only when it is null, so
     * several starts before one finish still open a single dialog.
     */
    ProgressDialog progressDialog;
    private LinearLayout errorShow;
    private ImageView back;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_tab, container, false);
        // initView must run first, because initSettings installs clients on the myWebview
        // reference that initView looks up.
        initView();
        /**设置界面跳转*/
        initSettings();
        Log.i("---------------", "---------1" + webUrl);
        // Loaded only once here. Later refreshes come from onVisible, which reloads whatever page
        // is current.
        myWebview.loadUrl(webUrl);
        return view;
    }

    /**
     * Takes effect only when called before onCreateView; a later call changes the field but loads
     * nothing.
     */
    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Must be set before a page asks for a file, because the chrome client calls into this
     * activity directly.
     */
    public void setActivity(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        /**界面显示刷新*/
        myWebview.reload();
    }

    private void initView() {
        myWebview = (X5WebView) view.findViewById(R.id.tab_webview);
        errorShow = (LinearLayout) view.findViewById(R.id.tab_web_error_ll);
        // Hidden at start but still takes its space in the layout.
        errorShow.setVisibility(View.INVISIBLE);
        back = (ImageView) view.findViewById(R.id.tab_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing without history, which matches onPageFinished hiding the arrow in
                // that case.
                if (myWebview.canGoBack()) {
                    myWebview.goBack();
                }
            }
        });
    }

    private void initSettings() {
        myWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Returns true for tel: links so the web view does not try to load them itself.
                // Every other URL gets the default decision.
                boolean isReturn = true;
                if (url.startsWith("tel:")) {
                    // Keeps the text after the last colon, e.g. tel:12345 gives 12345, which is
                    // rebuilt into a tel: URI.
                    String mobile = url.substring(url.lastIndexOf(":") + 1);
                    Uri uri = Uri.parse("tel:" + mobile);
                    // ACTION_CALL places the call directly and needs the CALL_PHONE permission at
                    // run time.
                    Intent ie = new Intent(Intent.ACTION_CALL, uri);
                    startActivity(ie);
                } else {
                    isReturn = super.shouldOverrideUrlLoading(webView, url);
                }
                return isReturn;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog();
                    progressDialog.show();
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (progressDialog != null) {
                    progressDialog.close();
                    progressDialog = null;
                }
                // Checked after every finished load, e.g. the first page hides the arrow and a
                // second page reached by a link shows it.
                if (myWebview.canGoBack()) {
                    back.setVisibility(View.VISIBLE);
                } else {
                    back.setVisibility(View.INVISIBLE);
                }
            }

        });
        // The three openFileChooser overloads cover the signatures a web view may call for a file
        // input. Each stores the single-Uri callback in activity.uploadFile and lets the activity
        // open its chooser; the activity must later answer through that callback.
        myWebview.setWebChromeClient(new WebChromeClient() {
            /**
             * back a upload message for the <input type="file" />
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.i("test", "openFileChooser 1");
                activity.uploadFile = uploadMsg;
                activity.openFileChooseProcess();
            }

            /**
             * back a upload message for the <input type="file" />
             */
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.i("test", "openFileChooser 2");
                activity.uploadFile = uploadMsg;
                activity.openFileChooseProcess();
            }

            /**
             * back a upload message for the <input type="file" />
             */
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.i("test", "openFileChooser 3");
                activity.uploadFile = uploadMsg;
                activity.openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
                // The multi-file path stores the Uri-array callback in uploadFiles instead.
                // Returning true tells the web view that the activity now owns the callback.
                activity.uploadFiles = filePathCallback;
                activity.openFileChooseProcess();
                return true;
            }
        });

    }

    /**
     * 请求拨打电话权限
     */
    private void telPermission() {
        // Asks for CALL_PHONE with a reason text. The callback dials a fixed number only when the
        // first result is a grant and otherwise shows a toast.
        RuntimePermissionRequest.request(Manifest.permission.CALL_PHONE, "请开启拨打权限",
                new RuntimePermissionRequest.OnRequestPermissionsResultCallback() {
                    @Override
                    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                        // An empty results array counts as a denial.
                        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            Intent ie = new Intent(Intent.ACTION_CALL, Uri.parse("tel:12368"));
                            try {
                                // Launches from App.getCurContext rather than from this fragment,
                                // and any exception from the launch is ignored.
                                App.getCurContext().startActivity(ie);
                            } catch (Exception e) {
                            }
                        } else {
                            ToastUtils.show("请开启拨打权限");
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Null when onCreateView never ran for this fragment.
        if (myWebview != null) {
            myWebview.destroy();
        }
        super.onDestroy();
    }
}
