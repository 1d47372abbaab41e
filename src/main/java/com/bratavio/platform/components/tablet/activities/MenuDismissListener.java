/*
 * Unticks the tablet menu screen's scanNowCheckBox whenever the popup window this listener is
 * attached to is dismissed.
 */
package com.bratavio.platform.components.tablet.activities;

import android.widget.PopupWindow;

final class MenuDismissListener
    implements PopupWindow.OnDismissListener
{
	final TabletMenuActivity activity;

	MenuDismissListener(TabletMenuActivity tabletmenuactivity)
	{
		super();
		activity = tabletmenuactivity;
	}

	@Override
	public final void onDismiss()
	{
		activity.scanNowCheckBox.setChecked(false);
	}
}
