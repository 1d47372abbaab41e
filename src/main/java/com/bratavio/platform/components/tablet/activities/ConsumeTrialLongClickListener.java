/*
 * Long-click listener for the free-trial activation screen that always returns true, consuming the
 * long press so the view's default handling never runs.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class ConsumeTrialLongClickListener
    implements View.OnLongClickListener
{

    final ScrSmsFreeTrialActivation activation;

    ConsumeTrialLongClickListener(ScrSmsFreeTrialActivation scrsmsfreetrialactivation)
    {
        super();
        activation = scrsmsfreetrialactivation;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        return true;
    }
}
