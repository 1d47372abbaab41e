/*
 * Shows a confirmation dialog with one or two buttons, whose title, texts and identifier travel as
 * Intent extras. Each static helper fills an Intent and passes it to
 * DialogManager.startDialogWithIntent with code 8, and the dialog built from that Intent reads the
 * extras through ConfirmParams. A button press or a back press sets the owner activity's result to
 * RESULT_OK or RESULT_CANCELED, carrying a "dialogId" extra so the caller can tell which dialog
 * answered, and then closes the dialog.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.market.R;

public final class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The texts and identifier are parsed once in the constructor, so onCreate and the click
     * handlers all read the same values.
     */
    private ConfirmParams params;

    public ConfirmDialog(Activity activity, Intent intent) {
        super(activity);
        this.params = new ConfirmParams(this, intent, (byte) 0);
    }

    /**
     * Returns whatever startDialogWithIntent returns. No "cancel" extra is needed because only the
     * single-button row is shown.
     */
    public static final int showSingleButtonDialog(Activity activity, String title, String message, String okText) {
        Intent intent = new Intent();

        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("ok", okText);
        intent.putExtra("isSingleButton", true);

        return DialogManager.startDialogWithIntent(activity, intent, 8);
    }

    /**
     * With no "title" extra the dialog uses the default confirm title. Because "isSingleButton" is
     * false it shows two buttons, and the cancel button gets the default cancel text.
     */
    public static final void showMessageDialog(Activity activity, String message, String okText) {
        Intent intent = new Intent();

        intent.putExtra("message", message);
        intent.putExtra("ok", okText);

        intent.putExtra("isSingleButton", false);

        DialogManager.startDialogWithIntent(activity, intent, 8);
    }

    public static final void showTwoButtonDialog(Activity activity, String title, String message, String okText, String cancelText) {
        Intent intent = new Intent();

        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("ok", okText);
        intent.putExtra("cancel", cancelText);

        intent.putExtra("isSingleButton", false);

        DialogManager.startDialogWithIntent(activity, intent, 8);
    }

    /**
     * Delete/Cancel confirmation.
     */
    public static final void show(Activity activity, String title, String message) {
        showTwoButtonDialog(activity, title, message, activity.getString(R.string.btn_delete), activity.getString(R.string.btn_cancel));
    }

    /**
     * Works like showTwoButtonDialog but adds "dialogId", which is echoed back in the result
     * Intent. Without this extra, ConfirmParams uses 8.
     */
    public static final void showTwoButtonDialogWithId(Activity activity, String title, String message, String okText, String cancelText, int dialogId) {
        Intent intent = new Intent();
        Log.i("IdGot", String.valueOf(dialogId));
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("ok", okText);
        intent.putExtra("cancel", cancelText);
        intent.putExtra("dialogId", dialogId);
        intent.putExtra("isSingleButton", false);
        DialogManager.startDialogWithIntent(activity, intent, 8);
    }

    /**
     * The null "ok" extra reads back as null, so the single button shows the default OK text.
     */
    public static final void showDialogWithId9(Activity activity, String title, String message) {
        Intent intent = new Intent();
        Log.i("IdGot", "9");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("ok", (String) null);
        intent.putExtra("dialogId", 9);
        intent.putExtra("isSingleButton", true);
        DialogManager.startDialogWithIntent(activity, intent, 8);
    }

    /**
     * Records a cancel result before the framework's back handling runs. Since BaseDialog makes
     * the dialog cancelable, Dialog.onBackPressed cancels it, and cancelling goes on to
     * BaseDialog.dismiss.
     */
    public final void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("dialogId", this.params.dialogId);
        Log.i("websec", "" + this.params.dialogId);
        getOwnerActivity().setResult(Activity.RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    /**
     * The single button and the OK button both report RESULT_OK. Any other view id sets no result
     * and leaves the dialog open.
     */
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.dlg_confirm_ok:
            case R.id.dlg_confirm_single_btn:
                Intent okIntent = new Intent();
                okIntent.putExtra("dialogId", this.params.dialogId);
                Log.i("websec", "_resources._DilogId-->" + this.params.dialogId);
                Log.i("websec", "NewdataOk-->" + okIntent);
                // The result is set before dismiss() because BaseDialog.dismiss passes control
                // straight to the activity's back handling.
                getOwnerActivity().setResult(Activity.RESULT_OK, okIntent);

                dismiss();
                break;
            case R.id.dlg_confirm_cancel:
                Intent cancelIntent = new Intent();
                cancelIntent.putExtra("dialogId", this.params.dialogId);
                Log.i("websec", "" + this.params.dialogId);
                getOwnerActivity().setResult(Activity.RESULT_CANCELED, cancelIntent);
                dismiss();
        }
    }

    /**
     * Depends on the params parsed in the constructor. Title and message are filled in for both
     * button layouts.
     */
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_confirm);

        ((TextView) findViewById(R.id.dlg_confirm_title)).setText(this.params.title);
        ((TextView) findViewById(R.id.dlg_confirm_message)).setText(this.params.message);

        // The layout holds both button rows, and only the one matching singleButton is made visible.
        if (this.params.singleButton) {
            Button btn = (Button) findViewById(R.id.dlg_confirm_single_btn);
            btn.setText(this.params.okText);
            btn.setOnClickListener(this);
            com.bratavio.platform.ui.ViewStyler.styleDialogButton(btn);

            ((LinearLayout) findViewById(R.id.dlg_single_btn_layout)).setVisibility(View.VISIBLE);
        } else {
            Button okButton = (Button) findViewById(R.id.dlg_confirm_ok);
            okButton.setText(this.params.okText);
            okButton.setOnClickListener(this);
            com.bratavio.platform.ui.ViewStyler.styleDialogButton(okButton);

            Button cancelButton = (Button) findViewById(R.id.dlg_confirm_cancel);
            cancelButton.setText(this.params.cancelText);
            cancelButton.setOnClickListener(this);
            com.bratavio.platform.ui.ViewStyler.styleDialogButton(cancelButton);

            ((LinearLayout) findViewById(R.id.dlg_two_btn_layout)).setVisibility(View.VISIBLE);
        }
    }
}
