/*
 * Holds one reply read from JSON: the author's avatar and name, the time, the text, and the image
 * list that Album.split makes from the album field.
 */
package com.calnenor.auction.mode;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReplyInfo implements Serializable {

    private String avatar = "";
    private String name = "";
    private String time = "";
    private String content = "";
    /**
     * Empty until parse runs, then replaced by the list from Album.split; getImages hands out this
     * same list, not a copy.
     */
    private ArrayList<String> images = new ArrayList<>();

    public void parse(JSONObject json) {
        avatar = json.optString("avatar");
        name = json.optString("name");
        time = json.optString("time");
        content = json.optString("content");
        images = Album.split(json.optString("album"));
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }
}
