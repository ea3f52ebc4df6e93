/*
 * Builds and shows a fresh two-button alert each time show is called, and sends button presses to
 * an optional ConfirmDialogListener.
 */
package com.calnenor.auction.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A title, a message and two buttons; the listener, when set, hears which was pressed. */
public class ConfirmDialog {

    private ConfirmDialogListener listener;

    public void setListener(ConfirmDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The caller supplies the button labels: cancel labels the negative button and confirm the
     * positive one.
     */
    public void show(Context context, String title, String message, String cancel, String confirm) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read when a button is pressed, not when the dialog is
                        // built. With no listener set, a press only closes the dialog.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton(confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onConfirm();
                        }
                    }
                })
                .show();
    }
}
