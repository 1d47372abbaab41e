package com.bratavio.platform.components.tablet.activities.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class NewPasswordWatcher implements TextWatcher
{
    
    final FrgGSPasswordProtection fragment;
    
	NewPasswordWatcher(FrgGSPasswordProtection frggspasswordprotection)
	{
	   super();
	   fragment = frggspasswordprotection;
	}
	
	/**
	 * Validates the new-password field (resetting its background) on every edit while protection is on, whether
	 * or not a password exists.
	 */
	public final void afterTextChanged(Editable editable)
    {
		if(fragment.protectionEnabled)
		    FrgGSPasswordProtection.validateInput(fragment, fragment.newPasswordField);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    	
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    	
    }

}
