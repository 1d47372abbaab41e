/*
 * Notice dialog for activation through SMS, with a heading, two message lines and an OK button.
 * The activity is stored in activity16 before SmsActivationState is built, because the state reads
 * its strings through that field. showActivationDialog passes the two texts as extras under
 * request code 30. onCreate fills the views from the state, and any click clears the activity
 * reference and dismisses.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;

public final class SmsActivationDialog extends com.bratavio.platform.dialogs.BaseDialog implements View.OnClickListener
{
	
	private SmsActivationState state;
	private Button okButton;
	private TextView messageView1;
	private TextView messageView2;
	/**
	 * Package-private so SmsActivationState can read it while the constructor runs.
	 */
	Activity activity16=null;
	
	public SmsActivationDialog(final Activity activity,final Intent intent)
	{
		super(activity, (byte) 0);
		// Must be set before the state is created below.
		activity16=activity;
		this.state = new SmsActivationState(this, intent);
	}
	
	public static final void showActivationDialog(final Activity activity, final String text_message1,final String text_message2)
	{
		final Intent intent = new Intent();
		// The key names, including their spaces, must match the ones SmsActivationState reads.
		intent.putExtra("text message1", text_message1);
		intent.putExtra("text message2", text_message2);
		DialogManager.startDialogWithIntent(activity, intent, 30);
	}
	
	@Override
	public final void onClick(final View view)
	{
		// OK is the only listener, so any click lands here. onCreate has already used activity16
		// by the time it is cleared.
		activity16 = null;
		this.dismiss();
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dlg_notification_activation_through_sms);
		
		// Uses activity16, so this must run before onClick clears it.
		UiHelper.setDialogTextViewStyle(activity16,this,R.id.tvNotification,state.title,R.style.DialogHeadingText);
		
		messageView1 = (TextView) findViewById(R.id.tvNotificationMsg1);
		messageView1.setText(this.state.message1);

		messageView2 = (TextView) findViewById(R.id.tvNotificationMsg2);
		messageView2.setText(this.state.message2);
		
		
		okButton = (Button) findViewById(R.id.btnOk);
		ViewStyler.applyStyle(okButton);
		// Enabled right away, so the dialog can be closed as soon as it appears.
		UiHelper.enableButton(okButton);
		okButton.setText(this.state.okLabel);
		okButton.setOnClickListener(this);
	}
	
}
