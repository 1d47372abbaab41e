/*
 * Lets the keyboard's next action or the enter key submit the free-trial activation screen, but
 * only while confirmEmailEdit is disabled. Otherwise nothing is clicked and false is returned.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class TrialNumberImeActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    final ScrSmsFreeTrialActivation activation;

    TrialNumberImeActionListener(ScrSmsFreeTrialActivation scrsmsfreetrialactivation)
    {
        super();
        activation = scrsmsfreetrialactivation;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // Defaults to false so unmatched actions fall through to the field's normal handling.
        boolean flag = false;
        // 5 is the IME "next" action, 66 the enter key
        if((i == 5 || keyevent != null && keyevent.getKeyCode() == 66) && !activation.confirmEmailEdit.isEnabled())
        {
            flag = true;
            activation.submitButton.performClick();
        }
        return flag;
    }
}
