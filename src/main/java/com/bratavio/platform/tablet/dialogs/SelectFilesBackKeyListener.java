/*
 * Back-key handler for the file picker that calls popDirectory on release and returns its result,
 * so back is consumed only when that call returns true.
 */
package com.bratavio.platform.tablet.dialogs;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SelectFilesBackKeyListener implements DialogInterface.OnKeyListener
{

	SelectFilesBackKeyListener(DlgFrgSelectFilesnFolders dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		// Back key released
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
			return fragment.popDirectory();
		else
			return false;
	}

	final DlgFrgSelectFilesnFolders fragment;
}
