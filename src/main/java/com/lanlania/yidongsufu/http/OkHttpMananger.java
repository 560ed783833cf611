/*
 * Sends HTTP requests on one shared OkHttp client and turns the JSON replies into calls on a
 * ResultCallback on the main thread. Callers use httpGet, httpPost or httpUpLoadFile. Each calls
 * onBefore, queues the call, and later posts onSuccess, onResponse or onFailure through a
 * main-looper handler, each followed by onAfter. Ordinary replies are read from IsSuccess,
 * Description and result, while uploads read status, code and content. The callback's type, taken
 * from its generic superclass, decides whether result stays a JSONObject or is parsed by Gson.
 */
package com.lanlania.yidongsufu.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.lanlania.yidongsufu.dialog.ProgressDialog;
import com.lanlania.yidongsufu.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpMananger {
    /**
     * Created lazily and shared by every static request method for the client, the Gson instance
     * and the handler.
     */
    private static OkHttpMananger mInstance;
    private OkHttpClient client;
    private Gson gson;
    private Handler handler;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");// 自定义Json数据类型

    private OkHttpMananger() {
        // These 30-second limits are why onFailure looks for the "after 30000ms" text in timeout
        // messages.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)// 设置连接超时时间
                .readTimeout(30, TimeUnit.SECONDS)// 设置读取超时时间
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        gson = new Gson();
        // Bound to the main looper so that every callback method runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The second null check inside the lock keeps two threads from both building an instance.
     */
    public static OkHttpMananger getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpMananger.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpMananger();
                }
            }
        }
        return mInstance;
    }


//====================================Http Get实现===============================================//

    /**
     * 执行一个get请求
     */
    public static void httpGet(String url, ResultCallback callback) {
        Request request = new Request.Builder().url(url).build();
        doRequest(request, callback);
    }


    private static void doRequest(final Request request, final ResultCallback callback) {
        // Runs at once on the calling thread, before the call is queued.
        callback.onBefore();
        getInstance().client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Known OkHttp messages are mapped to user texts. Any other message, or a null
                // one, is passed on unchanged.
                String mes = e.getMessage();
                if (!TextUtils.isEmpty(mes)) {
                    if (mes.contains("No address associated with hostname")) {
                        mes = "网络异常,请检查网络!";
                    } else if (mes.contains("after 30000ms")) {
                        mes = "网络异常,连接超时！";
                    } else if (mes.contains("Failed to connect")) {
                        mes = "网络连接失败！";
                    }
                }
                uiFailure(callback, mes);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only code 200 is parsed; any other code, e.g. 404, fails with that code added to
                // the text.
                if (response.code() == 200) {
                    try {
                        String body = response.body().string();
                        Logger.i(body, "MyLogger");
                        Logger.json(body);
                        JSONObject bodyObject = new JSONObject(body);
                        String message = "";
                        // A missing IsSuccess counts as false. onSuccess is posted for every
                        // parsed reply, before onResponse or onFailure, and each of these posts
                        // ends with onAfter.
                        boolean status = bodyObject.optBoolean("IsSuccess", false);
                        message = bodyObject.optString("Description", "");
                        uiSuccess(callback, status, message, bodyObject);
                        if (status) {
                            // Compared by identity, so only a callback typed exactly JSONObject
                            // gets the raw result object, which is null when result is missing or
                            // is not an object. Any other type has the result text parsed by Gson.
                            if (callback.type == JSONObject.class) {
                                uiResponse(callback, bodyObject.optJSONObject("result"));
                            } else {
                                Object o = getInstance().gson.fromJson(bodyObject.optString("result", ""), callback.type);
                                uiResponse(callback, o);
                            }
                        } else {
                            uiFailure(callback, message);
                        }
                    } catch (Exception e) {
                        // Parse errors and Gson errors become failures that carry the exception
                        // message.
                        e.printStackTrace();
                        uiFailure(callback, e.getMessage());
                    }
                } else {
                    // The body is closed here because this path never reads it.
                    response.close();
                    uiFailure(callback, "访问服务器出错: " + response.code());
                }
            }
        });
    }

    private static void uiSuccess(final ResultCallback callback, final boolean status, final String message, final JSONObject bodyObject) {
        getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                // A null callback is skipped. These three helpers only differ in which method they
                // call before onAfter.
                if (callback != null) {
                    callback.onSuccess(status, message, bodyObject);
                    callback.onAfter();
                }
            }
        });
    }

    private static void uiFailure(final ResultCallback callback, final String error) {
        getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(error);
                    callback.onAfter();
                }
            }
        });
    }

    private static void uiResponse(final ResultCallback callback, final Object response) {
        getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(response);
                    callback.onAfter();
                }
            }
        });
    }

//====================================Http Post实现===============================================//

    public static void httpPost(String url, Object requestBodyPost, ResultCallback callback) {
        RequestBody requestBody;
        // Any body that is not a String must already be a RequestBody, or the cast throws.
        if (requestBodyPost instanceof String) {
            requestBody = RequestBody.create(JSON, (String) requestBodyPost);
            Logger.i((String) requestBodyPost, "MyLogger");
            Logger.json((String) requestBodyPost);
        } else {
            requestBody = (RequestBody) requestBodyPost;
        }
        Request request = new Request.Builder().url(url).post(requestBody).build();
        doRequest(request, callback);
    }

    /**
     * Builds a JSON text from the form fields of the request, if any, plus the url.
     */
    private static String setRequestLog(Request request, String url) {
        JSONObject requestJson = new JSONObject();
        try {
            if (request.body() instanceof FormBody) {
                FormBody body = (FormBody) request.body();
                for (int i = 0; i < body.size(); i++) {
                    requestJson.put(body.encodedName(i), body.encodedValue(i));
                }
            }
            requestJson.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestJson.toString();
    }

//====================================Http Post文件上传===============================================//

    /**
     * @param requestUrl 请求路径
     * @param body       请求体
     * @param callback   返回
     */
    public static void httpUpLoadFile(String requestUrl, RequestBody body, final ResultCallback callback) {
        // Upload failures of every kind report the same fixed text instead of the OkHttp message.
        callback.onBefore();
        Request request = new Request.Builder().url(requestUrl).post(body).build();
        Call call = getInstance().client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                uiFailure(callback, "上传失败！");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 服务器返回的json串
                if (response.code() == 200) {
                    try {

                        String body = response.body().string();
                        Logger.json(body);
                        JSONObject bodyObject = new JSONObject(body);
                        String message = "";
                        // Uploads read status, code and content instead of IsSuccess, Description
                        // and result. When status is false, only onSuccess is posted and no
                        // failure toast follows.
                        boolean status = bodyObject.optBoolean("status", false);
                        message = bodyObject.optString("code", "");
                        uiSuccess(callback, status, message, bodyObject);
                        if (status) {
                            String url = bodyObject.optString("content", "");
                            if (!TextUtils.isEmpty(url)) {
                                // Called on the OkHttp callback thread, not through the handler.
                                ToastUtils.showSafely("上传成功！");
                                uiResponse(callback, url);
                            } else {
                                uiFailure(callback, "上传失败！");
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        uiFailure(callback, "上传失败！");
                    }

                } else {
                    response.close();
                    uiFailure(callback, "上传失败！");
                }
            }
        });
    }

    //====================================工具类===============================================//
    public static abstract class ResultCallback<T> {
        private ProgressDialog progressDialog;
        /**
         * Both flags default to true; HttpRequest.showLoading and showErrorToast change them
         * before the request starts.
         */
        private boolean isShowLoading = true;
        private boolean isShowErrorToast = true;
        private String loadingMsg;

        /**
         * 是否显示对话提示框
         *
         * @param isShow true 显示 false 不显示
         */
        public void setShowLoading(boolean isShow) {
            isShowLoading = isShow;
        }

        public void setShowError(boolean isShow) {
            isShowErrorToast = isShow;
        }

        public void setloadingMsg(String msg) {
            loadingMsg = msg;
        }

        //传进一个type
        public Type type = getSuperclassTypeParameter(getClass());

        public void onBefore() {
            if (isShowLoading) {
                // A new dialog is made on each onBefore. onAfter closes it but keeps the
                // reference, so a second onAfter closes the same dialog again.
                progressDialog = new ProgressDialog();
                progressDialog.setMessage(loadingMsg);
                progressDialog.show();
            }

        }

        public void onAfter() {
            if (progressDialog != null) {
                progressDialog.close();
            }

        }

        /**
         * 回调成功
         */
        public void onSuccess(boolean status, String message, JSONObject object) {

        }

        /**
         * 返回为实体对象或者是String
         */
        public void onResponse(T response) {
        }

        /**
         * 回调失败
         */
        public void onFailure(String error) {
            // Subclasses that override this without calling super lose the toast.
            if (isShowErrorToast) {
                ToastUtils.show(error);
            }
        }

        /**
         * 获取超类类型参数
         */
        static Type getSuperclassTypeParameter(Class<?> subclass) {
            // Reads only the direct superclass, so the type argument must be given by the class
            // that is instantiated.
            Type superclass = subclass.getGenericSuperclass();
            if (superclass instanceof Class) {
                return String.class;
            } else {
                ParameterizedType parameterized = (ParameterizedType) superclass;
                // canonicalize returns a plain Class argument unchanged, which keeps the
                // JSONObject.class identity check in doRequest working.
                return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
            }
        }
    }
}
