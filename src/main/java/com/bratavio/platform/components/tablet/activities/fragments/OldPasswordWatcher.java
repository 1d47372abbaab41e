package com.bratavio.platform.components.tablet.activities.fragments;

import android.text.Editable;
import android.text.TextWatcher;

final class OldPasswordWatcher implements TextWatcher{
	
    final FrgGSPasswordProtection fragment;
	
	OldPasswordWatcher(FrgGSPasswordProtection frggspasswordprotection)
	{
     super();
     fragment = frggspasswordprotection;
	}
	
	/**
	 * Validates the old password (clearing its highlight) only when protection is on and a password exists.
	 * Otherwise typing leaves it untouched.
	 */
	public final void afterTextChanged(Editable editable)
    {
    	if(fragment.protectionEnabled && fragment.passwordSet)
    	    FrgGSPasswordProtection.validateInput(fragment, fragment.oldPasswordField);
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    	
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    	
    }

}
