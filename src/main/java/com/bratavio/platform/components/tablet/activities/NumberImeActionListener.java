/*
 * Lets the keyboard's next action or the enter key submit the SMS activation screen, but only
 * while confirmEmailEdit is disabled.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class NumberImeActionListener
	implements android.widget.TextView.OnEditorActionListener
{

	final ScrSmsActivation activation;

    NumberImeActionListener(ScrSmsActivation scrsmsactivation)
    {
        super();
        activation = scrsmsactivation;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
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
