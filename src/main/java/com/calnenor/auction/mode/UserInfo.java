/*
 * Holds the member record the server returns, including its token and uuid, as plain fields that
 * only parse fills. Nothing in this class stores the record or sends it anywhere.
 */
package com.calnenor.auction.mode;

import org.json.JSONObject;

import java.io.Serializable;

/** A member as the server sends it; a fresh one (id 0) means nobody is logged in. */
public class UserInfo implements Serializable {

    /**
     * Stays 0 until parse reads an id.
     */
    private int id;
    private String uuid = "";
    private String token = "";
    private String mobile = "";
    private String nickname = "";
    private String avatar = "";
    private int gender;
    private String birthday = "";
    private String sign = "";

    /**
     * Every field is overwritten on each call: a missing string becomes "" and a missing id or
     * gender becomes 0. So parsing an object that has no id sets id back to 0.
     */
    public void parse(JSONObject json) {
        id = json.optInt("id");
        uuid = json.optString("uuid");
        token = json.optString("token");
        mobile = json.optString("mobile");
        nickname = json.optString("nickname");
        avatar = json.optString("avatar");
        gender = json.optInt("gender");
        birthday = json.optString("birthday");
        sign = json.optString("sign");
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSign() {
        return sign;
    }
}
