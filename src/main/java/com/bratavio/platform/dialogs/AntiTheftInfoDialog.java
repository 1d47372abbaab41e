/*
 * Shows a modal dialog with two buttons over the given activity and reports the user's choice back
 * to that activity as its result. The constructor builds AntiTheftInfoStrings right after storing
 * the activity, because that object reads every text through this dialog's activity field. show()
 * inflates the layout, picks the vertical or horizontal button row from the display rotation, then
 * fills in the texts and wires both buttons to onClick. onClick sets RESULT_OK or RESULT_CANCELED
 * on that activity, clears the reference and dismisses.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.components.activities.ScrAtRecoveryCode;
import com.bratavio.platform.market.R;
import com.bratavio.platform.LaunchTarget;
import com.bratavio.platform.ui.ScreenMetrics;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

public final class AntiTheftInfoDialog extends BaseDialog implements
        View.OnClickListener {

    Button cancelButton;
    Button enableButton;
    RelativeLayout layout;
    Activity activity = null;

    private AntiTheftInfoStrings strings;

    public AntiTheftInfoDialog(Activity activity) {
        super(activity, (byte) 0);

        this.activity = activity;

        this.strings = new AntiTheftInfoStrings(this);
    }

    /**
     * Both button branches end here, after their last use of the activity, so the reference is
     * dropped only once nothing in onClick still needs it.
     */
    private void closeDialog() {
        this.activity = null;
        this.dismiss();
    }

    public final void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_enable_antitheft_feature_vertical:
            case R.id.btn_enable_antitheft_feature_horizontal:

                // The enable buttons of both rows share this branch; the result goes to the
                // activity passed to the constructor.
                this.activity.setResult(Activity.RESULT_OK);
                this.closeDialog();

                break;

            case R.id.btn_cancel_antitheft_feature_vertical:
            case R.id.btn_cancel_antitheft_feature_horizontal:

                // The ATSETTINGS callback is registered only while the phone is not blocked; when
                // it is blocked, no callback is set here.
                if (!AntitheftSettings.getInstance().isPhoneBlocked()) {
                    BlockScreenUtils.getInstance().setCallback(
                            LaunchTarget.ATSETTINGS);
                }

                // The recovery-code screen is started as a new task before the result is set and
                // the reference cleared, since all three steps need the activity.
                UiHelper.startActivityNewTask(this.activity,
                        ScrAtRecoveryCode.class);

                this.activity.setResult(Activity.RESULT_CANCELED);
                this.closeDialog();
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void show() {
        super.show();

        this.setContentView(R.layout.dlg_antitheft_feature_info);

        // The window service is looked up through the activity's base context; if it comes back
        // null, the whole rotation block is skipped.
        WindowManager windowManager =
                (WindowManager) this.activity.
                    getBaseContext().getSystemService(Context.WINDOW_SERVICE);

        if (windowManager != null) {
            // Rotations 0 and 180 use the vertical button row. Rotations 90 and 270 use the horizontal
            // row, with both buttons given one scaled width.
            int orientation = windowManager.getDefaultDisplay().getOrientation();

            if (orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180) {
                this.findViewById(R.id.dlg_enable_at_btns_vertical)
                    .setVisibility(View.VISIBLE);

                this.enableButton = (Button) this.findViewById(
                        R.id.btn_enable_antitheft_feature_vertical);

                this.cancelButton = (Button) this.findViewById(
                        R.id.btn_cancel_antitheft_feature_vertical);

                this.layout = (RelativeLayout) this.findViewById(
                        R.id.dlg_antitheft_feature);

                // Rotations 0 and 180 use the bg_dialog4 background; rotations 90 and 270 use
                // bg_dialog1 below.
                this.layout.setBackgroundResource(R.drawable.bg_dialog4);

            } else if (orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270) {
                this.findViewById(
                        R.id.dlg_enable_at_btns_horizontal)
                    .setVisibility(View.VISIBLE);

                this.enableButton = (Button) this.findViewById(
                        R.id.btn_enable_antitheft_feature_horizontal);

                this.cancelButton = (Button) this.findViewById(
                        R.id.btn_cancel_antitheft_feature_horizontal);

                ScreenMetrics metrics = new ScreenMetrics(this.activity);
                // A single width scaled from a base of 150 through ScreenMetrics goes to both
                // buttons, so the two buttons in the horizontal row match.
                int width = metrics.scaleWidth(150);

                this.enableButton.setWidth(width);
                this.cancelButton.setWidth(width);

                this.layout = (RelativeLayout) this.findViewById(
                        R.id.dlg_antitheft_feature);

                this.layout.setBackgroundResource(R.drawable.bg_dialog1);
            }

            // The buttons of the chosen row are shown one by one, on top of making their container
            // row visible.
            this.enableButton.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.VISIBLE);
        }

        TextView textView = (TextView) this.findViewById(
                R.id.title_antitheft_feature_dlg);

        textView.setText(this.strings.title);

        textView = (TextView) this.findViewById(
                R.id.dlg_antitheft_sub_heading);

        // The sub-heading is hidden, so this dialog shows only a title and a message.
        textView.setVisibility(View.GONE);

        textView = (TextView) this.findViewById(R.id.tv_antitheft_feature_info);
        textView.setText(this.strings.message);

        // The enable button carries the OK label and the cancel button the forgot-answers label,
        // so OK reports RESULT_OK and forgot opens the recovery-code screen.
        this.enableButton.setText(this.strings.okButton);
        this.enableButton.setOnClickListener(this);
        ViewStyler.applyDialogStyle(this.enableButton);

        this.cancelButton.setText(this.strings.forgotButton);
        this.cancelButton.setOnClickListener(this);
        ViewStyler.applyDialogStyle(this.cancelButton);
    }
}
