/*
 * Callbacks for ConfirmDialog's positive and negative buttons.
 */
package com.calnenor.auction.dialog;

public interface ConfirmDialogListener {
    void onConfirm();

    void onCancel();
}
