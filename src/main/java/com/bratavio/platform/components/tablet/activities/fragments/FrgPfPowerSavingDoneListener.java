/*
 * Handles the power saving dialog's done button by saving the seek bar value on the fragment and
 * closing the dialog.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;

final class FrgPfPowerSavingDoneListener implements View.OnClickListener
{
	final FrgPfPowerSaving.DlgFrgHelper	helper;

	FrgPfPowerSavingDoneListener(FrgPfPowerSaving.DlgFrgHelper helper)
	{
		this.helper = helper;
	}

	@Override
	public final void onClick(View v)
	{
		// The value is read from the seek bar at click time, not from the helper's cached value.
		helper.fragment.savedValue = helper.fragment.getValue(helper.seekBar);
		helper.getDialog().dismiss();
	}
}
