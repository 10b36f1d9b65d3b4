/*
 * Single-button alert showing a message; the positive button runs the given listener and closes
 * the dialog.
 */
package com.ellazo.clip.videosy.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class HintDialog extends AlertDialog {

    public HintDialog(Context context, String message, OnClickListener listener) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, "知道了", listener);
    }
}
