/*
 * Holds a region's code, its parent's code and its name, either parsed from JSON or set by hand.
 * Its selected flag is used while the region is a row in a RegionPopup list.
 */
package com.calnenor.auction.mode;

import com.calnenor.auction.widget.SelectPopup;

import org.json.JSONObject;

import java.io.Serializable;

public class RegionInfo implements Serializable, SelectPopup.Selectable {

    private int code;
    private int parent;
    private String name = "";
    private boolean selected;

    /**
     * A missing code or parent becomes 0, and a missing name becomes "".
     */
    public void parse(JSONObject json) {
        code = json.optInt("code");
        parent = json.optInt("parent");
        name = json.optString("name");
    }

    public int getCode() {
        return code;
    }

    /**
     * These setters fill an entry without any JSON, and they leave selected untouched.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
