/*
 * Shows a registration result with a title and up to three message lines. showResultDialog packs
 * them as extras for DialogManager under request code 14, and the constructor reads them back.
 * show then fills the dlg_registration_result body inside the base frame. Each null message hides
 * its line. For example, passing only message1 leaves one visible line.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.market.R;

public final class RegistrationResultDialog extends RegistrationBaseDialog
{
	private String title;
    private String message1;
    private String message2;
    private String message3;
    
	public RegistrationResultDialog(final Activity activity, final Intent intent)
	{
		super(activity);
		
		this.title = intent.getStringExtra("title");
		this.message1 = intent.getStringExtra("message1");
		this.message2 = intent.getStringExtra("message2");
		this.message3 = intent.getStringExtra("message3");
	}
	
	public static final void showResultDialog(final Activity activity, final String title, final String message1, final String message2, final String message3)
	{
		Intent intent = new Intent(activity, DialogManager.class);
		intent.putExtra("title", title);
		intent.putExtra("message1", message1);
		intent.putExtra("message2", message2);
		intent.putExtra("message3", message3);
		
		// Shares request code 14 with RegistrationOutcomeDialog, so results for the two cannot be
		// told apart by code.
		DialogManager.startDialogWithIntent(activity, intent, 14);
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void show()
	{
		// The order matters: the base show installs the frame, then the title goes in, then the
		// body is inflated into the stub.
		super.show();
		this.setTitle(title);
		this.setContentView(R.layout.dlg_registration_result);
		
		final TextView msg1 = (TextView) this.findViewById(R.id.dlg_registration_result_msg1);
		if (null == message1)
		{
			msg1.setVisibility(View.GONE);
		}
		else
		{
			msg1.setText(message1);
		}
		
		final TextView msg2 = (TextView) this.findViewById(R.id.dlg_registration_result_msg2);
		if (null == message2)
		{
			msg2.setVisibility(View.GONE);
		}
		else
		{
			msg2.setText(message2);
		}
		
		final TextView msg3 = (TextView) this.findViewById(R.id.dlg_registration_result_msg3);
		// The three lines are handled the same way, and none depends on another being present.
		if (null == message3)
		{
			msg3.setVisibility(View.GONE);
		}
		else
		{
			msg3.setText(message3);
		}
	}
}
