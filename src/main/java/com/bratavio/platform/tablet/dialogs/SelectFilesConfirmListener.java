/*
 * Confirm handler for the file picker that sends the chosen paths to the hosting TabletActivity
 * and closes the dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

final class SelectFilesConfirmListener
	implements android.view.View.OnClickListener
{

	SelectFilesConfirmListener(DlgFrgSelectFilesnFolders dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final void onClick(View view)
	{
		ArrayList selected = fragment.getSelectedPaths();
		// With nothing selected the dialog stays open and only shows msg_atleast_one_file, so the
		// activity never receives an empty list.
		if(selected.size() > 0)
		{
			// Selected paths go through removeNestedPaths before they reach the activity under the
			// selectionLimit key.
			ArrayList filteredSelected = DlgFrgSelectFilesnFolders.removeNestedPaths(selected);
			TabletActivity activityRef = (TabletActivity)fragment.getActivity();
			activityRef.setFragmentList(fragment.selectionLimit, filteredSelected);
			fragment.getDialog().dismiss();
		} else
		{
			UiHelper.showCenteredText(fragment.getActivity().getString(R.string.msg_atleast_one_file), 0);
		}
	}

	final DlgFrgSelectFilesnFolders fragment;
}
