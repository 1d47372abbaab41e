/*
 * Keeps the save button of the alternate contact screen in step with the contact field: after each
 * edit, the button is enabled only when the input has text other than whitespace.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.bratavio.platform.market.R;

final class FrgAtAlternateContactWatcher implements TextWatcher
{
	final FrgAtAlternateContactNumber	fragment;

	FrgAtAlternateContactWatcher(FrgAtAlternateContactNumber fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		// The button is looked up again on each edit through the fragment's root view, so the
		// fragment's rootView must be set before any text changes.
		Button btnSave = (Button) fragment.rootView.findViewById(R.id.btn_at_alternate_contact_save);

		// The input is trimmed before the length test, so "   " disables the button and " 5 "
		// enables it.
		if (fragment.contactInput.getText().toString().trim() != null && fragment.contactInput.getText().toString().trim().length() != 0)
		{
			btnSave.setEnabled(true);
		}
		else
		{
			btnSave.setEnabled(false);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}
}
