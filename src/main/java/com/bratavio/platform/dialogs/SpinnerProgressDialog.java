package com.bratavio.platform.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinning progress dialog with a title and a message.
 */
public class SpinnerProgressDialog extends ProgressDialog {

    public SpinnerProgressDialog(Context context) {
        super(context);
    }

    /**
     * Builds the dialog without showing it.
     */
    public static SpinnerProgressDialog create(Context context, String title, String message) {
        SpinnerProgressDialog dialog = new SpinnerProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * Builds the dialog and shows it.
     */
    public static SpinnerProgressDialog show(Context context, String title, String message) {
        SpinnerProgressDialog dialog = create(context, title, message);
        dialog.show();
        return dialog;
    }
}
