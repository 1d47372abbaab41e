/*
 * Shows an info dialog about remote lock with a view-demo button and an OK button, choosing its
 * button row and background from the display rotation. The constructor builds
 * RemoteLockInfoStrings right after storing the activity, because those texts are read through
 * this dialog's activity field. The view-demo button sets RESULT_OK on the owner activity, turns
 * on the block-screen demo flag and starts the block-screen controller. The OK button sets
 * RESULT_CANCELED. Both paths clear the activity reference and dismiss.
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

import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ScreenMetrics;
import com.bratavio.platform.ui.ViewStyler;

public final class RemoteLockInfoDialog extends BaseDialog implements
        View.OnClickListener {

    Button cancelButton;
    Button enableButton;
    RelativeLayout layout;
    Activity activity = null;

    private RemoteLockInfoStrings strings;

    public RemoteLockInfoDialog(Activity activity) {
        super(activity, (byte) 0);

        this.activity = activity;

        this.strings = new RemoteLockInfoStrings(this);
    }

    public final void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_enable_antitheft_feature_horizontal:
            case R.id.btn_enable_antitheft_feature_vertical:

                // The result goes to the activity returned by getOwnerActivity(), not to the
                // activity field.
                this.getOwnerActivity().setResult(Activity.RESULT_OK);
                this.activity = null;
                // The demo flag is set before start(), so the flag is already in place when the
                // controller begins.
                BlockScreenUtils.setDemoActive(true);
                BlockScreenController.getInstance().start();

                this.dismiss();

                break;

            case R.id.btn_cancel_antitheft_feature_horizontal:
            case R.id.btn_cancel_antitheft_feature_vertical:

                this.getOwnerActivity().setResult(Activity.RESULT_CANCELED);
                this.activity = null;

                this.dismiss();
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
            // row, with scaled button widths.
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
                // buttons.
                int width = metrics.scaleWidth(150);

                this.enableButton.setWidth(width);
                this.cancelButton.setWidth(width);

                this.layout = (RelativeLayout) this.findViewById(
                        R.id.dlg_antitheft_feature);

                this.layout.setBackgroundResource(R.drawable.bg_dialog1);
            }

            this.enableButton.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.VISIBLE);
        }

        TextView textView = (TextView) this.findViewById(
                R.id.title_antitheft_feature_dlg);

        textView.setText(this.strings.title);

        textView = (TextView) this.findViewById(
                R.id.dlg_antitheft_sub_heading);

        // Unlike AntiTheftInfoDialog, this dialog keeps the sub-heading visible and fills it with
        // its own text.
        textView.setText(this.strings.subheading);

        textView = (TextView) this.findViewById(R.id.tv_antitheft_feature_info);
        textView.setText(this.strings.text);

        // The enable button carries the view-demo label and the cancel button the OK label, so
        // pressing OK reports RESULT_CANCELED.
        this.enableButton.setText(this.strings.viewDemoButton);
        this.enableButton.setOnClickListener(this);
        ViewStyler.applyDialogStyle(this.enableButton);

        this.cancelButton.setText(this.strings.okButton);
        this.cancelButton.setOnClickListener(this);
        ViewStyler.applyDialogStyle(this.cancelButton);
    }
}
