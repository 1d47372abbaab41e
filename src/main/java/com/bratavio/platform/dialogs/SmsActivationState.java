/*
 * Holds the texts for SmsActivationDialog. The title and OK label come from the activity16
 * resources, and the two message lines come from the intent extras, which are null when absent.
 */
package com.bratavio.platform.dialogs;

import android.content.Intent;

import com.bratavio.platform.market.R;

final class SmsActivationState
{
	final SmsActivationDialog	owner;

	final String				title;
	final String				okLabel;
	final String				message1;
	final String message2;

	SmsActivationState(final SmsActivationDialog dialog, final Intent intent)
	{
		this.owner = dialog;
		this.title = dialog.activity16.getString(R.string.lbl_sms_activation_notification);

		// to transfer parameterized text from DialogManager Start activity
		message1 = intent.getStringExtra("text message1");
		message2 = intent.getStringExtra("text message2");
		this.okLabel = dialog.activity16.getString(R.string.btn_ok);
	}
}
