/*
 * Key handler for the settings password dialog that finishes the whole activity when back is
 * released, unless generalPassword is set.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class GsPasswordBackKeyListener implements DialogInterface.OnKeyListener
{

	GsPasswordBackKeyListener(DlgFrgGSPasswordProtection dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Back key released
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !fragment.generalPassword)
			fragment.getActivity().finish();
		// Returning false leaves the key unconsumed, so the dialog's own back handling still runs.
		return false;
	}

	final DlgFrgGSPasswordProtection fragment;
}
