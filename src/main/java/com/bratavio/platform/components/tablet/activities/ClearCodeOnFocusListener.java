/*
 * On any focus change, empties the clipboard when its text already appears inside the screen's
 * emailEdit contents, so that text cannot be pasted again.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class ClearCodeOnFocusListener
    implements android.view.View.OnFocusChangeListener
{
	final ScrSmsActivation activation;

    ClearCodeOnFocusListener(ScrSmsActivation scrsmsactivation)
    {
        super();
        activation = scrsmsactivation;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        String number = activation.emailEdit.getText().toString();
        CharSequence clipContent = activation.clipboard.getText();
        // A null or empty clip skips the check, and gaining and losing focus both run it.
        if(clipContent != null && clipContent.length() > 0)
            if(number.contains(clipContent))
                activation.clipboard.setText("");
    }
}
