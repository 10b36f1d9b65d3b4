/*
 * Two-button confirmation alert that forwards the positive button to onYes and the negative button
 * to onNo of one listener.
 */
package com.ellazo.clip.videosy.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class SureDialog extends AlertDialog {

    public interface OnClickListener {
        void onYes();

        void onNo();
    }

    public SureDialog(Context context, String message, OnClickListener listener) {
        super(context);
        setMessage(message);
        // listener is dereferenced when a button is pressed, so it must not be null.
        setButton(BUTTON_POSITIVE, "确 定", (dialog, which) -> listener.onYes());
        setButton(BUTTON_NEGATIVE, "取 消", (dialog, which) -> listener.onNo());
    }
}
