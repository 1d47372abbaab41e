/*
 * Submit handler for the settings password dialog. It reads the trimmed text from etPassword and
 * checks it with SettingsAccessor.matchesKey; a match either shows the protected details fragment
 * or, when generalPassword is false, switches on the static SettingsAccessor.testMode, then hides
 * the keyboard and closes the dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SettingsAccessor;

final class GsPasswordSubmitListener
	implements android.view.View.OnClickListener
{

	GsPasswordSubmitListener(DlgFrgGSPasswordProtection dialogFragment, Dialog dialog)
	{
		protection = dialogFragment;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		EditText text = (EditText)dialog.findViewById(R.id.etPassword);
		EditText passwordInput = (EditText)dialog.findViewById(R.id.etPassword);
		String data = passwordInput.getText().toString().trim();
		// Input that is empty after trimming, such as "   ", is handled the same as a wrong
		// password.
		if(data != null && data.length() > 0)
		{
			SettingsAccessor sa = new SettingsAccessor();
			// On a mismatch the error label is set and the field cleared so the user retypes from
			// scratch, and the dialog stays open.
			if(sa.matchesKey(data))
			{
				if(protection.generalPassword)
					((TabletActivity)protection.getActivity()).showFragment(protection.detailsLayoutId);
				else
					SettingsAccessor.testMode = true;
				((InputMethodManager)protection.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(text.getWindowToken(), 0);
				// The keyboard is hidden before the password dialog is dismissed.
				ProgressDialogs.dismissDialog(protection.getActivity(), "dlgSettingsProtection");
				return;
			} else
			{
				((TextView)dialog.findViewById(R.id.tv_error_message)).setText(protection.getActivity().getString(R.string.lbl_gs_error_wrong_password));
				((EditText)dialog.findViewById(R.id.etPassword)).setText("");
				return;
			}
		} else
		{
			((TextView)dialog.findViewById(R.id.tv_error_message)).setText(protection.getActivity().getString(R.string.lbl_gs_error_wrong_password));
			((EditText)dialog.findViewById(R.id.etPassword)).setText("");
		}
	}

	/**
	 * protection supplies generalPassword, detailsLayoutId and the activity; dialog is searched
	 * for the input and error views.
	 */
	final DlgFrgGSPasswordProtection protection;
	final Dialog dialog;
}
