package com.bratavio.platform.components.activities;

import android.view.View;

final class ActivationDetailsFocusListener
    implements android.view.View.OnFocusChangeListener
{

    final ScrActivationDetailsBase details;

    ActivationDetailsFocusListener(ScrActivationDetailsBase scrActivationDetailsBase)
    {
        super();
        details = scrActivationDetailsBase;
    }

    @Override
    public final void onFocusChange(View view, boolean flag)
    {
        String text1 = details.primaryInput.getText().toString();
		CharSequence text2 = details.clearableInput.getText();
		// On any focus change, the clipboard is cleared if its non-empty text occurs inside the
		// first. For example, "abc123" and "123" clears it.
		if(text2!=null && text2.length()>0 && text1.contains(text2))
		{
			details.clearableInput.setText("");
		}
    }
}
