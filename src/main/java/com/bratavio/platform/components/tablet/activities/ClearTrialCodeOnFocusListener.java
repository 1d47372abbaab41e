/*
 * For the free-trial activation screen, empties the clipboard on any focus change when its
 * non-empty text is already contained in the emailEdit field.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class ClearTrialCodeOnFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final ScrSmsFreeTrialActivation activation;

    ClearTrialCodeOnFocusListener(ScrSmsFreeTrialActivation scrsmsfreetrialactivation)
    {
        super();
        activation = scrsmsfreetrialactivation;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        String number = activation.emailEdit.getText().toString();
        CharSequence clipContent = activation.clipboard.getText();
        // The flag is ignored, so this runs on focus gain and on focus loss alike.
        if(clipContent != null && clipContent.length() > 0 && number.contains(clipContent))
            activation.clipboard.setText("");
    }
}
