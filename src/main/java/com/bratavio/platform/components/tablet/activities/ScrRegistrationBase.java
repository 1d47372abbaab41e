/*
 * Abstract base for registration screens. Subclasses must supply onRegistrationResult and also the
 * text-watcher and click callbacks it declares but leaves unimplemented.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;

import com.bratavio.license.RegistrationError;

public abstract class ScrRegistrationBase extends TabletActivity implements 
	TextWatcher,
	View.OnClickListener 
	{
		
	public abstract void onRegistrationResult(boolean activated, RegistrationError reg_error, String extra);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
