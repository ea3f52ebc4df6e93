/*
 * Holds an order kind that is built by setters rather than parsed from JSON. Its selected flag
 * lets a StatsPopup mark which kind is chosen.
 */
package com.calnenor.auction.mode;

import com.calnenor.auction.widget.SelectPopup;

import java.io.Serializable;

/** A kind of order record: 0 purchases, 1 sales. */
public class OrderType implements Serializable, SelectPopup.Selectable {

    private int id;
    private String name = "";
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    /**
     * SelectPopup calls this with true for the tapped row and with false for every other row.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
