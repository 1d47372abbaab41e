/*
 * Cancel button handler for the add-apps dialog: it has the hosting TabletActivity reset the
 * details fragment for the dialog's detailsLayoutId, then closes the dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class AddAppsCancelListener implements android.view.View.OnClickListener
{

	AddAppsCancelListener(DlgFrgPfAddAppsToSafeList dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final void onClick(View view)
	{
		((TabletActivity)fragment.getActivity()).resetFragment(fragment.detailsLayoutId);
		fragment.getDialog().dismiss();
	}

	final DlgFrgPfAddAppsToSafeList fragment;
}
