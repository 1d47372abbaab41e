/*
 * Lets the keyboard's done action or an enter key press submit the SMS activation screen by
 * clicking its submitButton, and reports the event as handled only in that case.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class CodeImeActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    final ScrSmsActivation activation;

    CodeImeActionListener(ScrSmsActivation scrsmsactivation)
    {
        super();
        activation = scrsmsactivation;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag;
        // 6 is the IME "done" action, 66 the enter key
        if(i == 6 || keyevent != null && keyevent.getKeyCode() == 66)
        {
            flag = true;
            // performClick runs the button's own click listener, so submitting from the keyboard
            // follows the same path as a tap.
            activation.submitButton.performClick();
        }
        else
        {
            flag = false;
        }
        return flag;
    }
}
