/*
 * Lets the user enter a new email twice and submit it. On OK both fields are validated, a
 * ProductKeyActivationTask starts with this dialog as observer, and a non-cancelable wait dialog
 * is shown. onDetach gets the outcome and first closes the wait dialog. Success shows a toast and
 * dismisses. Failure shows a network-unavailable toast when the last license status has type 1,
 * otherwise an update-failed toast. The dialog stays open after a failure, so the user can retry.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bratavio.filescan.Logger;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.Main;
import com.bratavio.platform.activation.ProductKeyActivationTask;
import com.bratavio.platform.activation.RegistrationException;
import com.bratavio.platform.activation.RegistrationValidator;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

public final class UpdateEmailDialog extends BaseDialog implements Observer, View.OnClickListener
{
	public UpdateEmailDialog(Activity activity)
	{
		super(activity, (byte) 0);
	}
	
	@Override
	public final void onAttach(final ScanResult result)
	{
	}

	@Override
	public final void onDetach(final ScanResult result)
	{
		// getEnabled is treated as success of the update.
		if (result.getEnabled())
		{
			UiHelper.showCenteredResToast(R.string.msg_help_email_update_successful, Toast.LENGTH_LONG);
			// Closes the wait dialog opened in onClick, which works because both use request code
			// 17.
			ConfirmDialog3.finishDialog(getActivity());
			this.dismiss();
		}
		else
		{
			// Closed before the error is checked, so the spinner never outlives a failure.
			ConfirmDialog3.finishDialog(getActivity());
			
			final RegistrationError error = LicenseManager.getInstance().getLastStatus();
			// type 1 means the network was unavailable
			if (null != error && 1 == error.getType())
			{
				UiHelper.showCenteredResToast(R.string.msg_network_unavailable, Toast.LENGTH_LONG);
			}
			else
			{
				// Logs the customer name currently held by LicenseManager when the failure is not
				// a network one.
				Logger.log("PUSH NOTIFICATION",1,"Alex:DlgFrgHelpUpdateEmail.onAsyncTaskCompleted:oldEmail"+LicenseManager.getInstance().getCustomerName());
				UiHelper.showCenteredResToast(R.string.msg_help_email_update_failed, Toast.LENGTH_LONG);
			}
		}
	}

	@Override
	public final void onClick(final View view)
	{
		switch (view.getId())
		{
		case R.id.btn_ok:
			try
			{
				final String email = ((EditText) findViewById(R.id.et_email)).getText().toString();
				final String confirmEmail = ((EditText) findViewById(R.id.et_confirm_email)).getText().toString();
				
				// Either check throws RegistrationException, so a bad or mismatched email shows
				// its message and starts no task.
				new RegistrationValidator().validateEmail(email);
				RegistrationValidator.validateEmailMatch(email, confirmEmail);
				
				// The email is the task's only argument, and this dialog receives the result as
				// its Observer.
				new ProductKeyActivationTask(this).execute(new String [] { email });
				// Passing false makes the wait dialog ignore back presses until onDetach closes
				// it.
				ConfirmDialog3.showCancelableDialog(this.getActivity(), Main.appContext.getString(R.string.msg_please_wait), false);
			}
			catch (final RegistrationException e)
			{
				UiHelper.showCenteredText(e.getMessage(), Toast.LENGTH_SHORT);
			}
			break;

		case R.id.btn_cancel:
			this.dismiss();
			break;
		}
	}

	@Override
	public final void show()
	{ 
		super.show();
		
		// Set after super.show, so the buttons below exist only from here on and must be wired
		// after this line.
		this.setContentView(R.layout.dlg_help_update_email);
		
		final Button okButton = (Button) this.findViewById(R.id.btn_ok);
		ViewStyler.applyButtonStyle(okButton);
		okButton.setOnClickListener(this);
		
		final Button cancelButton = (Button) this.findViewById(R.id.btn_cancel);
		ViewStyler.applyButtonStyle(cancelButton);
		cancelButton.setOnClickListener(this);
	}
}
