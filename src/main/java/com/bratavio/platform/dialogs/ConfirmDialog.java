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
    private ConfirmParams params;

    public ConfirmDialog(Activity paramActivity, Intent intent) {
        super(paramActivity);
        this.params = new ConfirmParams(this, intent, (byte) 0);
    }

    /**
     * The extra keys must match those read in ConfirmParams. Every helper passes request code 8 to
     * DialogManager.
     */
    public static final int showSingleButtonDialog(Activity paramActivity, String paramString1, String paramString2, String paramString3) {
        Intent localIntent = new Intent();

        localIntent.putExtra("title", paramString1);
        localIntent.putExtra("message", paramString2);
        localIntent.putExtra("ok", paramString3);
        localIntent.putExtra("isSingleButton", true);

        return DialogManager.startDialogWithIntent(paramActivity, localIntent, 8);
    }

    /**
     * No title is sent, so ConfirmParams falls back to the default title.
     */
    public static final void showMessageDialog(Activity paramActivity, String paramString1, String paramString2) {
        Intent localIntent = new Intent();

        localIntent.putExtra("message", paramString1);
        localIntent.putExtra("ok", paramString2);

        localIntent.putExtra("isSingleButton", false);

        int id = 8;
        DialogManager.startDialogWithIntent(paramActivity, localIntent, id);
    }

    public static final void showTwoButtonDialog(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4) {
        Intent localIntent = new Intent();

        localIntent.putExtra("title", paramString1);
        localIntent.putExtra("message", paramString2);
        localIntent.putExtra("ok", paramString3);
        localIntent.putExtra("cancel", paramString4);

        localIntent.putExtra("isSingleButton", false);

        int id = 8;
        DialogManager.startDialogWithIntent(paramActivity, localIntent, id);
    }

    /**
     * Delete/Cancel confirmation.
     */
    public static final void show(Activity paramActivity, String paramString1, String paramString2) {
        showTwoButtonDialog(paramActivity, paramString1, paramString2, paramActivity.getString(R.string.btn_delete), paramActivity.getString(R.string.btn_cancel));
    }

    /**
     * The dialogId extra is sent back in the result, so the caller can tell its dialogs apart. It
     * defaults to 8 when absent.
     */
    public static final void showTwoButtonDialogWithId(Activity paramActivity, String paramString1, String paramString2, String paramString3, String paramString4, int paramInt) {
        Intent localIntent = new Intent();
        Log.i("IdGot", String.valueOf(paramInt));
        localIntent.putExtra("title", paramString1);
        localIntent.putExtra("message", paramString2);
        localIntent.putExtra("ok", paramString3);
        localIntent.putExtra("cancel", paramString4);
        localIntent.putExtra("dialogId", paramInt);
        localIntent.putExtra("isSingleButton", false);
        int id = 8;
        DialogManager.startDialogWithIntent(paramActivity, localIntent, id);
    }

    public static final void showDialogWithId9(Activity paramActivity, String paramString1, String paramString2) {
        Intent localIntent = new Intent();
        Log.i("IdGot", "9");
        localIntent.putExtra("title", paramString1);
        localIntent.putExtra("message", paramString2);
        // A null OK text makes ConfirmParams use the default OK label.
        localIntent.putExtra("ok", (String) null);
        localIntent.putExtra("dialogId", 9);
        localIntent.putExtra("isSingleButton", true);
        int id = 8;
        DialogManager.startDialogWithIntent(paramActivity, localIntent, id);
    }

    /**
     * A back press reports result code 0 (cancelled) along with the dialog id.
     */
    public final void onBackPressed() {
        Intent localIntent = new Intent();
        localIntent.putExtra("dialogId", this.params.dialogId);
        Log.i("websec", "" + this.params.dialogId);
        getOwnerActivity().setResult(0, localIntent);
        super.onBackPressed();
    }

    public final void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.dlg_confirm_ok:
            case R.id.dlg_confirm_single_btn:
                Intent localIntent1 = new Intent();
                localIntent1.putExtra("dialogId", this.params.dialogId);
                Log.i("websec", "_resources._DilogId-->" + this.params.dialogId);
                Log.i("websec", "NewdataOk-->" + localIntent1);
                // Result -1 means OK. It is set before dismiss() because BaseDialog.dismiss()
                // hands control to the activity's onBackPressed.
                getOwnerActivity().setResult(-1, localIntent1);

                dismiss();
                break;
            case R.id.dlg_confirm_cancel:
                Intent localIntent2 = new Intent();
                localIntent2.putExtra("dialogId", this.params.dialogId);
                Log.i("websec", "" + this.params.dialogId);
                // Cancel reports result 0, the same as a back press.
                getOwnerActivity().setResult(0, localIntent2);
                dismiss();
        }
    }

    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.dlg_confirm);

        ((TextView) findViewById(R.id.dlg_confirm_title)).setText(this.params.title);
        ((TextView) findViewById(R.id.dlg_confirm_message)).setText(this.params.message);

        // The layout holds both button rows, and only the one matching singleButton is made
        // visible (0 is VISIBLE).
        if (this.params.singleButton) {
            Button btn = (Button) findViewById(R.id.dlg_confirm_single_btn);
            btn.setText(this.params.okText);
            btn.setOnClickListener(this);
            com.bratavio.platform.ui.ViewStyler.styleDialogButton(btn);

            ((LinearLayout) findViewById(R.id.dlg_single_btn_layout)).setVisibility(0);
        } else {
            Button btn1 = (Button) findViewById(R.id.dlg_confirm_ok);
            btn1.setText(this.params.okText);
            btn1.setOnClickListener(this);
            com.bratavio.platform.ui.ViewStyler.styleDialogButton(btn1);

            Button btn2 = (Button) findViewById(R.id.dlg_confirm_cancel);
            btn2.setText(this.params.cancelText);
            btn2.setOnClickListener(this);
            com.bratavio.platform.ui.ViewStyler.styleDialogButton(btn2);

            ((LinearLayout) findViewById(R.id.dlg_two_btn_layout)).setVisibility(0);
        }
    }
}
