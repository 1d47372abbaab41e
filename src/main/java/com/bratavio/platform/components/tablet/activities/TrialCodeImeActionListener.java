/*
 * Lets the keyboard's done action or the enter key submit the free-trial activation screen through
 * its submitButton. Other actions return false and are left to the default handling.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class TrialCodeImeActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    final ScrSmsFreeTrialActivation activation;

    TrialCodeImeActionListener(ScrSmsFreeTrialActivation scrsmsfreetrialactivation)
    {
        super();
        activation = scrsmsfreetrialactivation;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag;
        // 6 is the IME "done" action, 66 the enter key
        if(i != 6 && (keyevent == null || keyevent.getKeyCode() != 66))
        {
            flag = false;
        } else
        {
            flag = true;
            // performClick runs the button's click listener, just as a tap would.
            activation.submitButton.performClick();
        }
        return flag;
    }
}
