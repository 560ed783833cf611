/*
 * Builds one request through chained calls and sends it through OkHttpMananger, with
 * HttpRequestFactory.baseUrl put before the path. The calls must come in order. First call post,
 * get or upLoad to pick the mode and create the body builder, then add values with param or
 * upParam, then send with execute, or with executeUp for uploads. The loading and error settings
 * go straight to the callback, which OkHttpMananger uses around the request.
 */
package com.lanlania.yidongsufu.http;

import com.lanlania.yidongsufu.application.App;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    /**
     * Set by post and get only; executeUp does not read it.
     */
    private boolean postOrGet; // true为post false为get
    private String url;
    private FormBody.Builder builder;// post表单参数的包装类
    /**
     * Created only by upLoad, which upParam and executeUp both need.
     */
    private MultipartBody.Builder upBuilder;
    private OkHttpMananger.ResultCallback callback;
    JSONObject requestJson;
    /**
     * Never changed in this class, so post always builds a JSON object and param writes into it.
     */
    private boolean isJson = true;//是否传输json格式

    public HttpRequest(OkHttpMananger.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Must come before param, which writes into the object created here. Calling it again starts
     * an empty body.
     */
    public HttpRequest post(String url) {
        this.url = url;
        postOrGet = true;
        if (isJson) {
            requestJson = new JSONObject();
        } else {
            builder = new FormBody.Builder();
        }
        return this;
    }


    /**
     * Creates no body, so param must not follow get alone, because requestJson would still be
     * null.
     */
    public HttpRequest get(String url) {
        this.url = url;
        postOrGet = false;
        return this;
    }

    /**
     * 上传文件时调用
     *
     * @param url 请求路径
     */
    public HttpRequest upLoad(String url) {
        this.url = url;
        upBuilder = new MultipartBody.Builder();
        upBuilder.setType(MultipartBody.FORM);
        return this;
    }

    /**
     * 添加请求参数
     */
    public HttpRequest param(String key, Object value) {
        if (isJson) {
            try {
                // Under org.json, a null value removes the key, and a JSONException is only
                // printed, so the request still goes out without that key.
                requestJson.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // String.valueOf turns a null value into the text "null".
            builder.add(key, String.valueOf(value));
        }
        return this;
    }

    /**
     * 添加上传文件
     */
    public HttpRequest upParam(String key, Object value) {
        // Non-File values become text fields through toString, so a null value throws. Files
        // become parts named by the file name with no media type.
        if (!(value instanceof File)) {
            upBuilder.addFormDataPart(key, value.toString());
        } else {
            File file = (File) value;
            upBuilder.addFormDataPart(key, file.getName(), RequestBody.create(null, file));
        }

        return this;
    }

    /**
     * Dialog加载提示框
     *
     * @param isShow true 显示对话框 默认显示 false 不显示对话框
     */
    public HttpRequest showLoading(boolean isShow) {
        if (callback != null) {
            callback.setShowLoading(isShow);
        }
        return this;
    }

    public HttpRequest setLoadingMsg(String msg) {
        if (callback != null) {
            callback.setloadingMsg(msg);
        }

        return this;
    }

    public HttpRequest setLoadingMsg(int msg) {
        // Looks up the string resource id through the application context.
        setLoadingMsg(App.getAppContext().getResources().getString(msg));
        return this;
    }

    /**
     * 网络请求错误Toast是否提示用户
     *
     * @param isShow true 显示提示用户 默认 false 不显示提示
     */
    public HttpRequest showErrorToast(boolean isShow) {
        if (callback != null) {
            callback.setShowError(isShow);
        }
        return this;
    }

    /**
     * 执行请求post或get
     */
    public void execute() {
        if (postOrGet) {
            // A JSON post passes a String, which httpPost sends as application/json; a form post
            // passes the built FormBody as it is.
            if (isJson) {
                OkHttpMananger.httpPost(HttpRequestFactory.baseUrl + url, requestJson.toString(), callback);
            } else {
                OkHttpMananger.httpPost(HttpRequestFactory.baseUrl + url, builder.build(), callback);
            }
        } else
            OkHttpMananger.httpGet(HttpRequestFactory.baseUrl + url, callback);
    }

    /**
     * 执行文件上传
     */
    public void executeUp() {
        // Needs upLoad to have been called first for upBuilder to exist.
        OkHttpMananger.httpUpLoadFile(HttpRequestFactory.baseUrl + url, upBuilder.build(), callback);
    }

    /**
     * Copies each form field name and value into a JSON object and returns its text. Values stay
     * in their encoded form.
     */
    private String setRequestJson(FormBody body) {
        JSONObject requestJson = new JSONObject();
        try {
            for (int i = 0; i < body.size(); i++) {
                requestJson.put(body.encodedName(i), body.encodedValue(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson.toString();
    }
}
