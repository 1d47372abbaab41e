/*
 * Shows an editable message for the blocked screen and returns the typed text to the host activity
 * as its result. The constructor builds a BlockedMessageState from the intent's "message" extra.
 * show() inflates the layout, picks the button row for the current display rotation, and fills the
 * title, edit field, info text and buttons from that state. Save returns RESULT_OK with the text
 * as the result intent's data, cancel returns RESULT_CANCELED, and both dismiss the dialog.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ScreenMetrics;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Displays a dialog to enter blocked screen message
 */
public final class BlockedMessageDialog extends BaseDialog implements
		View.OnClickListener {
	Activity activity;
	private Button saveButton;
	private Button cancelButton;
	private TextView infoView;
	private EditText messageEdit;
	private TextView titleView;
	/**
	 * Holds the text and labels between calls to show(), so a dialog shown again keeps what was
	 * typed.
	 */
	private BlockedMessageState state;
	private RelativeLayout dialogLayout;

	public BlockedMessageDialog(Activity hostActivity, Intent intent) {
		super(hostActivity, (byte) 0);
		activity = null;
		// Must be set before BlockedMessageState is created, because its constructor reads strings
		// through this field.
		activity = hostActivity;
		String message = intent.getStringExtra("message");
		state = new BlockedMessageState(this,
				message);
	}

	/**
	 * Handles save & cancel click
	 * 
	 * @param view
	 *            active view
	 */
	@Override
	public final void onClick(View view) {
		switch (view.getId()) {
		default:
			break;

		case R.id.btn_save_msg_horizontal:
		case R.id.btn_save_msg_vertical:
			Intent intent = new Intent();
			// The text is wrapped with Uri.parse so it can travel as the result intent's data
			// rather than as an extra.
			String message = messageEdit.getEditableText().toString();
			intent.setData(Uri.parse(message));
			activity.setResult(Activity.RESULT_OK, intent);
			dismiss();
			break;

		case R.id.btn_cancel_horizontal:
		case R.id.btn_cancel_vertical:
			activity.setResult(Activity.RESULT_CANCELED);
			dismiss();
			break;
		}
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public final void show() {
		super.show();
		// On a repeated show() the old edit field still holds the user's text, so it is copied
		// into the state before setContentView replaces the views, then written back into the new
		// field below.
		if (messageEdit != null) {
			state.message = messageEdit.getText().toString();
		}
		setContentView(R.layout.dlg_at_set_blocked_msg);
		WindowManager windowmanager = (WindowManager) activity
				.getBaseContext().getSystemService("window");
		if (windowmanager != null) {
			// Rotations 0 and 2 use the stacked button layout. Rotations 1 and 3, the sideways ones, use
			// the side-by-side layout with narrower buttons.
			int rotation = windowmanager.getDefaultDisplay().getOrientation();
			if (rotation == 0 || rotation == 2) {
				findViewById(R.id.dlg_set_msg_btn_vertical).setVisibility(View.VISIBLE);
				saveButton = (Button) findViewById(R.id.btn_save_msg_vertical);
				cancelButton = (Button) findViewById(R.id.btn_cancel_vertical);
				dialogLayout = (RelativeLayout) findViewById(R.id.dlg_at_set_msg);
				dialogLayout.setBackgroundResource(R.drawable.bg_dialog4);
			} else if (rotation == 1 || rotation == 3) {
				findViewById(R.id.dlg_set_msg_btn_horizontal).setVisibility(View.VISIBLE);
				saveButton = (Button) findViewById(R.id.btn_save_msg_horizontal);
				cancelButton = (Button) findViewById(R.id.btn_cancel_horizontal);
				// Side-by-side buttons get a width that ScreenMetrics scales from 150 to fit the
				// screen.
				ScreenMetrics screenmetrics = new ScreenMetrics(activity);
				int buttonWidth = screenmetrics.scaleWidth(150);
				saveButton.setWidth(buttonWidth);
				cancelButton.setWidth(buttonWidth);
				dialogLayout = (RelativeLayout) findViewById(R.id.dlg_at_set_msg);
				dialogLayout.setBackgroundResource(R.drawable.bg_dialog1);
			}
		}
		titleView = (TextView) findViewById(R.id.title_blocked_msg_dlg);
		titleView.setText(state.title);
		messageEdit = (EditText) findViewById(R.id.et_msg);
		messageEdit.setText(state.message);
		ScreenMetrics screenmetrics = new ScreenMetrics(activity);
		int editHeight = screenmetrics.scaleHeight();
		int editWidth = screenmetrics.scaleWidth(300);
		messageEdit.setHeight(editHeight);
		messageEdit.setWidth(editWidth);
		messageEdit.setTextAppearance(activity, state.messageStyle);
		// Caps the typed length at the maximum message length from AntitheftSettings.
		UiHelper.setMaxLength(messageEdit, AntitheftSettings.getInstance().getMaxMessageLength());
		infoView = (TextView) findViewById(R.id.tv_msg_info);
		infoView.setText(state.info);
		infoView.setTextAppearance(activity, state.infoStyle);
		saveButton.setText(state.saveLabel);
		// This dialog listens for clicks on both buttons, and onClick tells them apart by view id,
		// covering the ids of both layout variants.
		saveButton.setOnClickListener(this);
		ViewStyler.styleDialogButton(saveButton);
		cancelButton.setText(state.cancelLabel);
		cancelButton.setOnClickListener(this);
		ViewStyler.styleDialogButton(cancelButton);
	}
}
