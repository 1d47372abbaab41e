/*
 * Click handler that only closes the scan report details dialog, leaving the activity's scan state
 * untouched.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

final class ScanReportDismissListener implements View.OnClickListener
{

	ScanReportDismissListener(DlgFrgScanReportDetails dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final void onClick(View v)
	{
		fragment.getDialog().dismiss();
	}

	final DlgFrgScanReportDetails fragment;
}
