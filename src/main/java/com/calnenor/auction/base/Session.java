package com.calnenor.auction.base;

import android.content.Context;

import com.calnenor.auction.mode.UserInfo;

import org.json.JSONObject;

/**
 * The logged-in member, one per application: every screen sees the same one. On first use it
 * restores the member that Storage saved; a member with id 0 means nobody is logged in.
 */
public class Session {

    private static Session instance;

    private Context application;
    private UserInfo userInfo;

    public static synchronized Session get(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application) {
            instance = new Session();
            instance.application = application;
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = new UserInfo();
            String json = new Storage(application).getUserInfo();
            if (json.length() > 0) {
                try {
                    userInfo.parse(new JSONObject(json));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLoggedIn() {
        return getUserInfo().getId() > 0;
    }
}
