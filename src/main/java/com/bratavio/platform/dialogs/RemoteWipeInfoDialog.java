/*
 * Shows an info dialog about remote wipe with a single OK button, which only dismisses the dialog
 * and sets no result on the activity. Texts come from RemoteWipeInfoStrings, built in the
 * constructor through the activity field. Unlike the two-button info dialogs, show() does not
 * check the display rotation: it uses the vertical button row and the bg_dialog1 background in
 * every case.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

public final class RemoteWipeInfoDialog extends BaseDialog implements
        View.OnClickListener {

    Button enableButton;
    RelativeLayout layout;
    Activity activity = null;

    private RemoteWipeInfoStrings strings;

    public RemoteWipeInfoDialog(Activity activity) {
        super(activity, (byte) 0);

        this.activity = activity;

        this.strings = new RemoteWipeInfoStrings(this);
    }

    public final void onClick(View view) {
        switch (view.getId()) {

            // Only the enable ids are handled; show() wires up only the vertical enable button.
            case R.id.btn_enable_antitheft_feature_horizontal:
            case R.id.btn_enable_antitheft_feature_vertical:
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

        TextView textView = (TextView) this.findViewById(
                R.id.title_antitheft_feature_dlg);

        textView.setText(this.strings.title);

        textView = (TextView) this.findViewById(
                R.id.dlg_antitheft_sub_heading);

        textView.setText(this.strings.subheading);

        textView = (TextView) this.findViewById(R.id.tv_antitheft_feature_info);
        textView.setText(this.strings.text);

        // The vertical row is shown whatever the rotation, and its cancel button is not fetched or
        // made visible here.
        this.findViewById(R.id.dlg_enable_at_btns_vertical)
            .setVisibility(View.VISIBLE);

        this.enableButton = (Button) this.findViewById(
                R.id.btn_enable_antitheft_feature_vertical);

        this.enableButton.setText(this.strings.okButton);
        this.enableButton.setOnClickListener(this);
        this.enableButton.setVisibility(View.VISIBLE);
        ViewStyler.applyDialogStyle(this.enableButton);

        this.layout = (RelativeLayout) this.findViewById(
                R.id.dlg_antitheft_feature);

        this.layout.setBackgroundResource(R.drawable.bg_dialog1);
    }
}
