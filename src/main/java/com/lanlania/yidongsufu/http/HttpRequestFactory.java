/*
 * Keeps the server base address and the ready-made API calls.
 */
package com.lanlania.yidongsufu.http;

import com.lanlania.yidongsufu.application.Session;

public class HttpRequestFactory {

    /**
     * Worked out once, when the class loads, from the session's host.
     */
    public static String baseUrl = "http://" + Session.getInstance().getHttpIp()+ "/";

    /**
     * 登陆
     */
    public static void login(String phone, String code, HttpRequestCallback callback) {
        new HttpRequest(callback).post("api/login")
                .param("phone", phone)
                .param("code", code)
                .setLoadingMsg("正在登录")
                .execute();
    }


}
