/*
 * Holds the logged-in session as a lazily created singleton. User id, org and user object live
 * only in memory, while the session id and server address are also written to Preferences so they
 * survive a restart. The getters for those two reload from Preferences only while the in-memory
 * value is empty. Setting the address also rebuilds HttpRequestFactory.baseUrl, so that setter
 * must run before requests use the new host.
 */
package com.lanlania.yidongsufu.application;

import android.text.TextUtils;

import com.lanlania.yidongsufu.bean.UserBean;
import com.lanlania.yidongsufu.http.HttpRequestFactory;
import com.lanlania.yidongsufu.utils.Preferences;

/**
 * Session Manager
 */
public class Session {

    private static Session mInstance;

    private static final String SESSION_ID = "SESSION_ID";
    private static final String HTTP_IP = "HTTP_IP";

    private UserBean user;

    /**
     * The lock is taken only while no instance exists yet; later calls return the stored one
     * directly.
     */
    public static Session getInstance() {
        if (mInstance == null) {
            synchronized (Session.class) {
                if (mInstance == null) {
                    mInstance = new Session();
                }
            }
        }

        return mInstance;
    }

    private String userId = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String org = "";

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }


    private String sessionId = "";

    public String getSessionId() {
        // An empty value, including the initial one, triggers a reload from Preferences; if the
        // stored value is also empty, the lookup is repeated on the next call.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = Preferences.getPrefer().getString(SESSION_ID, "");
        }
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        Preferences.getPrefer().putString(SESSION_ID, sessionId);
    }

    private String httpIp = "";

    public String getHttpIp() {
        if (TextUtils.isEmpty(httpIp)) {
            httpIp = Preferences.getPrefer().getString(HTTP_IP, "");
        }
        return httpIp;
    }

    public void setHttpIp(String httpIp) {
        this.httpIp = httpIp;
        HttpRequestFactory.baseUrl = "http://" + httpIp + "/";
        Preferences.getPrefer().putString(HTTP_IP, httpIp);
    }

    public UserBean getUser() {
        // Never returns null: it creates an empty UserBean on first access, and again after
        // setUser(null).
        if (user == null) {
            user = new UserBean();
        }
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }
}
