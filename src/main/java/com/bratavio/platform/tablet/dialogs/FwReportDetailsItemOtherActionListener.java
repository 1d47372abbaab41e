/*
 * Click handler that asks the hosting TabletActivity to start the scan for the dialog's
 * detailsLayoutId and then closes the dialog; the cast requires a TabletActivity host.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class FwReportDetailsItemOtherActionListener implements View.OnClickListener
{

	FwReportDetailsItemOtherActionListener(DlgFrgFwReportDetails dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final void onClick(View v)
	{
		((TabletActivity)fragment.getActivity()).startFragmentScan(fragment.detailsLayoutId);
		fragment.getDialog().dismiss();
	}

	final DlgFrgFwReportDetails fragment;
}
