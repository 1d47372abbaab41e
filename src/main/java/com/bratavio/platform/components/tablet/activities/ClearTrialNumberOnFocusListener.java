/*
 * For the free-trial activation screen, empties the clipboard on any focus change when its
 * non-empty text is already contained in the confirmEmailEdit field.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class ClearTrialNumberOnFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final ScrSmsFreeTrialActivation activation;

    ClearTrialNumberOnFocusListener(ScrSmsFreeTrialActivation scrsmsfreetrialactivation)
    {
        super();
        activation = scrsmsfreetrialactivation;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        String number = activation.confirmEmailEdit.getText().toString();
        CharSequence clipContent = activation.clipboard.getText();
        // The null and length checks come first, so contains never gets an empty or absent clip.
        if(clipContent != null && clipContent.length() > 0 && number.contains(clipContent))
            activation.clipboard.setText("");
    }
}
