/*
 * Click handler that asks the hosting TabletActivity to stop the scan for the dialog's
 * detailsLayoutId, then dismisses the scan report dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class ScanReportFirstActionListener
	implements android.view.View.OnClickListener
{

	ScanReportFirstActionListener(DlgFrgScanReportDetails dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final void onClick(View v)
	{
		((TabletActivity)fragment.getActivity()).stopFragmentScan(fragment.detailsLayoutId);
		fragment.getDialog().dismiss();
	}

	final DlgFrgScanReportDetails fragment;
}
