package com.bratavio.platform.dialogs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratavio.platform.market.R;

/**
 * Reads the dialog's options from the intent and applies defaults for missing extras: the default
 * title, an empty message, default OK and Cancel labels, id 8, and two buttons.
 */
final class ConfirmParams {
    final ConfirmDialog owner;

    final String title;
    final String message;
    final String cancelText;
    final String okText;
    final boolean singleButton;

    final int dialogId;

    private ConfirmParams(ConfirmDialog paramConfirmDialog, Intent paramIntent) {
        this.owner = paramConfirmDialog;

        // The dialog passes itself in from its constructor, so getContext is already usable here.
        Context localContext = paramConfirmDialog.getContext();

        this.singleButton = paramIntent.getBooleanExtra("isSingleButton", false);
        Log.i("Mobsec", "Resources--" + this.singleButton);
        String str1 = paramIntent.getStringExtra("title");
        this.title = (str1 == null ? localContext.getString(R.string.title_dlg_confirm) : str1);

        String str2 = paramIntent.getStringExtra("message");
        this.message = (str2 == null ? "" : str2);

        String str3 = paramIntent.getStringExtra("ok");
        this.okText = (str3 == null ? localContext.getString(R.string.btn_ok) : str3);

        String str4 = paramIntent.getStringExtra("cancel");
        this.cancelText = (str4 == null ? localContext.getString(R.string.btn_cancel) : str4);

        this.dialogId = paramIntent.getIntExtra("dialogId", 8);
        Log.i("isSetId", "value of id" + this.dialogId);
    }

    /**
     * The byte argument is ignored and only selects this constructor.
     */
    ConfirmParams(ConfirmDialog paramConfirmDialog, Intent paramIntent, byte paramByte) {
        this(paramConfirmDialog, paramIntent);
    }
}
