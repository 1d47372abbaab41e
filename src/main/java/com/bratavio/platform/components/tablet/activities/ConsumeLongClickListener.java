/*
 * Long-click listener that always returns true, consuming the long press so the view's default
 * long-click handling does not run.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class ConsumeLongClickListener
    implements View.OnLongClickListener
{
	final ScrSmsActivation activation;

	ConsumeLongClickListener(ScrSmsActivation scrsmsactivation)
    {
        super();
        activation = scrsmsactivation;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        return true;
    }
}
