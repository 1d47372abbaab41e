/*
 * Tracks power saving seek bar moves: it marks the dialog as changed, stores the value and shows
 * it in a label positioned over the thumb.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.widget.SeekBar;

import com.bratavio.platform.market.R;

final class FrgPfPowerSavingSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final FrgPfPowerSaving.DlgFrgHelper	helper;

	FrgPfPowerSavingSeekListener(FrgPfPowerSaving.DlgFrgHelper helper)
	{
		this.helper = helper;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		helper.changed = true;
		// The value comes from the fragment's getValue on the helper's seek bar, not from the
		// progress argument.
		helper.value = helper.fragment.getValue(helper.seekBar);
		helper.valueText.setText((String.format(helper.getResources().getString(R.string.power_saving_default_value), helper.value)));
		// The left padding scales the value to the bar's width plus 5 pixels. With value 50, width
		// 400 and max 100, this gives 50*400/100+5 = 205. Multiplying before dividing keeps
		// integer precision, and getMax must be above zero.
		int x = helper.value * (helper.seekBar.getRight() - helper.seekBar.getLeft()) / helper.seekBar.getMax() + 5;
		helper.valueText.setPadding(x, 0, 0, 0);

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{

	}
}
