package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class RegistrationResultBackKeyListener implements DialogInterface.OnKeyListener
{

	RegistrationResultBackKeyListener(DlgFrgRegistrationResult dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Back key released
		if(keyCode == 4 && event.getAction() == 1)
		{
			// -1 is Activity.RESULT_OK, so Back here still reports RESULT_OK to the caller before
			// finishing.
			fragment.getActivity().setResult(-1);
			fragment.getActivity().finish();
		}
		return false;
	}

	final DlgFrgRegistrationResult fragment;
}
