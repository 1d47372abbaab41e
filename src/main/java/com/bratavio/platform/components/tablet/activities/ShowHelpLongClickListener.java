/*
 * Long-click handler that makes the SMS activation screen's smsToRow visible and consumes the
 * event by returning true.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class ShowHelpLongClickListener
    implements android.view.View.OnLongClickListener
{
	final ScrSmsActivation activation;

	ShowHelpLongClickListener(ScrSmsActivation scrsmsactivation)
	{
		super();
		activation = scrsmsactivation;
	}

	@Override
	public final boolean onLongClick(View view)
	{
		activation.smsToRow.setVisibility(0);
		return true;
	}
}
