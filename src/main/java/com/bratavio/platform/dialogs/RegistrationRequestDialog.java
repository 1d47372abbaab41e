/*
 * Shows a registration request with a title and up to two message lines. It is launched through
 * DialogManager with request code 13. The constructor reads the title, message1 and message2
 * extras back, and show places them in the dlg_registration_request body inside the base frame. A
 * null message hides its line.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.market.R;

public final class RegistrationRequestDialog extends RegistrationBaseDialog
{
	private String title;
    private String message1;
    private String message2;
    
	public RegistrationRequestDialog(final Activity activity, final Intent intent)
	{
		super(activity);
		
		this.title = intent.getStringExtra("title");
		this.message1 = intent.getStringExtra("message1");
		this.message2 = intent.getStringExtra("message2");
	}
	
	public static final void showRequestDialog(final Activity activity, final String title, final String message1, final String message2)
	{
		Intent intent = new Intent(activity, DialogManager.class);
		intent.putExtra("title", title);
		intent.putExtra("message1", message1);
		intent.putExtra("message2", message2);
		
		// Code 13 keeps this request apart from the code 14 used by the outcome and result
		// dialogs.
		DialogManager.startDialogWithIntent(activity, intent, 13);
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void show()
	{
		// The base frame must exist before the title and body are set below.
		super.show();
		this.setTitle(title);
		this.setContentView(R.layout.dlg_registration_request);
		
		final TextView msg1 = (TextView) this.findViewById(R.id.dlg_registration_request_msg1);
		if (null == message1)
		{
			msg1.setVisibility(View.GONE);
		}
		else
		{
			msg1.setText(message1);
		}
		
		final TextView msg2 = (TextView) this.findViewById(R.id.dlg_registration_request_msg2);
		// Only null hides the line. An empty string still leaves a visible, blank line.
		if (null == message2)
		{
			msg2.setVisibility(View.GONE);
		}
		else
		{
			msg2.setText(message2);
		}
	}
}
