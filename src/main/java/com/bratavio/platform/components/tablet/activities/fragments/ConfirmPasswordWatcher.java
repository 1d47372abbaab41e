package com.bratavio.platform.components.tablet.activities.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class ConfirmPasswordWatcher implements TextWatcher{
	
	final FrgGSPasswordProtection fragment;
	
	ConfirmPasswordWatcher(FrgGSPasswordProtection frggspasswordprotection)
	{
	    super();
	    fragment = frggspasswordprotection;
	}
	
	/**
	 * Validates the confirm field (resetting its background) on each edit while protection is enabled. The other
	 * two callbacks do nothing.
	 */
	public final void afterTextChanged(Editable editable)
    {
        if(fragment.protectionEnabled)
            FrgGSPasswordProtection.validateInput(fragment, fragment.confirmPasswordField);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    	
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    	
    }

}
