package com.bratavio.platform.tablet.dialogs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * Information dialog: a title, a message and OK, shown through ProgressDialogs.showDialog. OK
 * dismisses it, which also removes the fragment that shows it.
 */
public final class InfoDialog extends TabletDialog implements View.OnClickListener {

	private final String title;

	private final String body;

	/** tag is not used: the fragment that shows the dialog takes its tag from showDialog. */
	public InfoDialog(Activity activity, String tag, String title, String body) {
		super(activity);
		this.title = title;
		this.body = body;
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_dlg_registration_result);
		setTitle(title);
		((TextView) findViewById(R.id.tv_msg_body)).setText(body);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}
}
