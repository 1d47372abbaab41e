/*
 * Cancel handler for the file picker: it asks the hosting TabletActivity to reset the fragment
 * keyed by the dialog's selectionLimit value, then closes the dialog without passing any paths.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class SelectFilesCancelListener implements android.view.View.OnClickListener
{

	SelectFilesCancelListener(DlgFrgSelectFilesnFolders dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final void onClick(View view)
	{
		TabletActivity activityRef = (TabletActivity)fragment.getActivity();
		activityRef.resetFragment(fragment.selectionLimit);
		fragment.getDialog().dismiss();
	}

	final DlgFrgSelectFilesnFolders fragment;
}
