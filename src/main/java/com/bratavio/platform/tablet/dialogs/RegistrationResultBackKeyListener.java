/*
 * Back-key handler for the registration result dialog: on release it reports RESULT_OK to the
 * caller and finishes the activity.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.app.Activity;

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
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
		{
			fragment.getActivity().setResult(Activity.RESULT_OK);
			fragment.getActivity().finish();
		}
		// The key is not consumed, so the dialog still receives it.
		return false;
	}

	final DlgFrgRegistrationResult fragment;
}
