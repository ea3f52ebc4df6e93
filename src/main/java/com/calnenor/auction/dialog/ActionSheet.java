/*
 * Shows a three-item list dialog with a cancel button and forwards the tapped item to an
 * ActionSheetListener by its index.
 */
package com.calnenor.auction.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** A list of three choices and a cancel button; the choices map to the listener's methods in order. */
public class ActionSheet {

    private ActionSheetListener listener;

    public void setListener(ActionSheetListener listener) {
        this.listener = listener;
    }

    /**
     * The caller supplies the three labels, but they reach the listener by position only, so
     * callers must pass them in the order the listener's methods expect.
     */
    public void show(Context context, String first, String second, String third, String cancel) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{first, second, third}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the item index: 0 goes to onFemale, 1 to onMale, and any other
                        // value to onSecret.
                        if (which == 0) {
                            listener.onFemale();
                        } else if (which == 1) {
                            listener.onMale();
                        } else {
                            listener.onSecret();
                        }
                    }
                })
                .setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }
}
