package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SelectFilesBackKeyListener implements DialogInterface.OnKeyListener
{

	SelectFilesBackKeyListener(DlgFrgSelectFilesnFolders dialogFragment)
	{
		fragment = dialogFragment;
	}

	/**
	 * On Back release, the result of popDirectory decides whether the key is consumed. Other keys
	 * fall through.
	 */
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Back key released
		if(keyCode == 4 && event.getAction() == 1)
			return fragment.popDirectory();
		else
			return false;
	}

	final DlgFrgSelectFilesnFolders fragment;
}
