/*
 * Holds one auction product, read from a JSON object by parse and carried between screens as a
 * Serializable. Prices and times stay as the server's strings, and images are split from the
 * comma-joined album field.
 */
package com.calnenor.auction.mode;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A product up for auction; status 1 before the start, 2 running, 3 ended. */
public class AuctionInfo implements Serializable {

    private int id;
    private String title = "";
    private String content = "";
    private ArrayList<String> images = new ArrayList<>();
    private String avatar = "";
    private String name = "";
    private String startPrice = "";
    private String markup = "";
    private String currentPrice = "";
    private String dealPrice = "";
    private String endTime = "";
    private int status;
    /**
     * Not part of the item's JSON; the list screen copies the reply's current_time here.
     */
    private String currentTime = "";

    /**
     * Missing keys read as "" for strings and 0 for ints, so no field ends up null. currentTime is
     * not read here and must be set through setCurrentTime.
     */
    public void parse(JSONObject json) {
        id = json.optInt("id");
        title = json.optString("title");
        content = json.optString("content");
        // For example, "a.jpg, ,b.jpg" gives [a.jpg, b.jpg]: blank entries are dropped and the
        // rest are trimmed.
        images = Album.split(json.optString("album"));
        avatar = json.optString("avatar");
        name = json.optString("name");
        startPrice = json.optString("start_price");
        markup = json.optString("markup");
        currentPrice = json.optString("current_price");
        dealPrice = json.optString("deal_price");
        endTime = json.optString("end_time");
        status = json.optInt("status");
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImages() {
        return images;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getStartPrice() {
        return startPrice;
    }

    public String getMarkup() {
        return markup;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getDealPrice() {
        return dealPrice;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }
}
