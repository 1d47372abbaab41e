package com.bratavio.platform.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinning progress dialog with a title and a message.
 */
public class ProgressDialog2 extends ProgressDialog {

    public ProgressDialog2(Context context) {
        super(context);
    }

    /**
     * Builds the dialog without showing it.
     */
    public static ProgressDialog2 create(Context context, String title, String message) {
        ProgressDialog2 dialog = new ProgressDialog2(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * Builds the dialog and shows it.
     */
    public static ProgressDialog2 show(Context context, String title, String message) {
        ProgressDialog2 dialog = create(context, title, message);
        dialog.show();
        return dialog;
    }
}
