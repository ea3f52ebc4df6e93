/*
 * Holds one bid read from a server JSON object: who bid, and the price and time as text. It also
 * has a leading flag that parse never touches and only setLeading changes.
 */
package com.calnenor.auction.mode;

import org.json.JSONObject;

import java.io.Serializable;

/** One bid on a product; the leading bid is marked by the list that shows it. */
public class BidInfo implements Serializable {

    private String avatar = "";
    private String name = "";
    private String price = "";
    private String time = "";
    private boolean leading;

    /**
     * A missing key leaves an empty string, since optString gives "" for it; leading keeps
     * whatever value it had before.
     */
    public void parse(JSONObject json) {
        avatar = json.optString("avatar");
        name = json.optString("name");
        price = json.optString("price");
        time = json.optString("time");
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTime() {
        return time;
    }

    public boolean isLeading() {
        return leading;
    }

    public void setLeading(boolean leading) {
        this.leading = leading;
    }
}
