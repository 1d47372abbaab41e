/*
 * For the free-trial activation screen, a long click makes smsToRow visible (setVisibility(0) is
 * View.VISIBLE) and returns true to consume the press.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class ShowTrialHelpLongClickListener
    implements android.view.View.OnLongClickListener
{

    final ScrSmsFreeTrialActivation activation;

    ShowTrialHelpLongClickListener(ScrSmsFreeTrialActivation scrsmsfreetrialactivation)
    {
        super();
        activation = scrsmsfreetrialactivation;
    }

    @Override
    public final boolean onLongClick(View view)
    {
        activation.smsToRow.setVisibility(0);
        return true;
    }
}
