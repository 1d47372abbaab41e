/*
 * Click handler that only closes the report details dialog, telling the activity nothing.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

final class FwReportDetailsDismissListener implements View.OnClickListener
{

	FwReportDetailsDismissListener(DlgFrgFwReportDetails dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final void onClick(View v)
	{
		fragment.getDialog().dismiss();
	}

	final DlgFrgFwReportDetails fragment;
}
