package com.calnenor.auction.dialog;

/** The three choices of the gender sheet, in the order they are shown, and its cancel button. */
public interface ActionSheetListener {
    void onFemale();

    void onMale();

    void onSecret();

    void onCancel();
}
