/*
 * Displays a dialog-style screen showing the one-time code passed in the launching intent's "otp"
 * extra, with a styled OK button that closes it.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

public class DlgPushNotification extends Activity implements View.OnClickListener {
	private String otp;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			finish();

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, because getExtras() returns null when it has
		// none; a missing "otp" key only leaves the text view unset.
		otp = getIntent().getExtras().getString("otp");
		setContentView(R.layout.dlg_push_notification);

		if (otp != null)
			((TextView) findViewById(R.id.tv_otp)).setText(otp);

		Button ok = ((Button) findViewById(R.id.btn_ok));
		ok.setOnClickListener(this);
		ViewStyler.applyButtonStyle(ok);
	}
}
