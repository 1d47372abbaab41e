/*
 * A dialog that shows a text passed in through setOtpText; its OK button finishes the owning
 * activity and then closes the dialog. onCreate copies the text into the view only once, when the
 * dialog is first built, so setOtpText must be called before the first show, and later calls do
 * not change what is displayed.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.TabletDialog;

public final class PushAlertDialog extends TabletDialog implements
		View.OnClickListener {

	private String otpText;
	private Activity ownerActivity;

	public PushAlertDialog(Activity owner) {
		super(owner);
		this.ownerActivity = owner;
	}

	public final void setOtpText(String otp) {
		otpText = otp;
	}

	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			ownerActivity.finish();
			this.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_dlg_push_alert);
		setTitle(R.string.app_title);
		((TextView) findViewById(R.id.tv_otp)).setText(otpText);
		((Button) findViewById(R.id.btn_ok)).setOnClickListener(this);
	}
}
