/*
 * Turns a ConfirmDialog's Intent extras into final fields and puts in a default for each missing
 * one: the confirm title, an empty message, the OK and Cancel string resources, false for
 * isSingleButton and 8 for dialogId. The default strings come from the dialog's context, so the
 * dialog must exist before parsing.
 */
package com.bratavio.platform.dialogs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bratavio.platform.market.R;

final class ConfirmParams {
    final ConfirmDialog owner;

    final String title;
    final String message;
    final String cancelText;
    final String okText;
    final boolean singleButton;

    final int dialogId;

    private ConfirmParams(ConfirmDialog dialog, Intent intent) {
        this.owner = dialog;

        Context context = dialog.getContext();

        this.singleButton = intent.getBooleanExtra("isSingleButton", false);
        Log.i("Mobsec", "Resources--" + this.singleButton);
        String titleExtra = intent.getStringExtra("title");
        this.title = (titleExtra == null ? context.getString(R.string.title_dlg_confirm) : titleExtra);

        String messageExtra = intent.getStringExtra("message");
        this.message = (messageExtra == null ? "" : messageExtra);

        String okExtra = intent.getStringExtra("ok");
        this.okText = (okExtra == null ? context.getString(R.string.btn_ok) : okExtra);

        String cancelExtra = intent.getStringExtra("cancel");
        this.cancelText = (cancelExtra == null ? context.getString(R.string.btn_cancel) : cancelExtra);

        this.dialogId = intent.getIntExtra("dialogId", 8);
        Log.i("isSetId", "value of id" + this.dialogId);
    }

    /**
     * Package-level entry point. The byte argument is ignored and only picks this overload.
     */
    ConfirmParams(ConfirmDialog dialog, Intent intent, byte unused) {
        this(dialog, intent);
    }
}
