/*
 * Confirm button handler for the add-apps dialog: it hands the checked apps to the hosting
 * TabletActivity for the details layout and closes the dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

final class AddAppsConfirmListener
	implements android.view.View.OnClickListener
{

	AddAppsConfirmListener(DlgFrgPfAddAppsToSafeList dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final void onClick(View view)
	{
		// With nothing checked, only a centered message is shown and the dialog stays open so the
		// user can pick again.
		if(fragment.getCheckedItems().size() == 0)
			UiHelper.showCenteredText(fragment.getString(R.string.msg_at_least_one_app), 0);
		else
		{
			((TabletActivity)fragment.getActivity()).setFragmentList(fragment.detailsLayoutId, fragment.getCheckedItems());
			fragment.getDialog().dismiss();
		}
	}

	final DlgFrgPfAddAppsToSafeList fragment;
}
