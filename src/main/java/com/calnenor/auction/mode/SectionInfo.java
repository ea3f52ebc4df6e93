/*
 * Holds a forum section's id and name from JSON, plus a selected flag that SelectPopup sets while
 * the section is a row in a SectionPopup.
 */
package com.calnenor.auction.mode;

import com.calnenor.auction.widget.SelectPopup;

import org.json.JSONObject;

import java.io.Serializable;

public class SectionInfo implements Serializable, SelectPopup.Selectable {

    private int id;
    private String name = "";
    private boolean selected;

    /**
     * A missing id gives 0 and a missing name ""; selected keeps its value.
     */
    public void parse(JSONObject json) {
        id = json.optInt("id");
        name = json.optString("name");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
