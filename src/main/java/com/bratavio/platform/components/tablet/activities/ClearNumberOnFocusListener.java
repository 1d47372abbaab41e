/*
 * On any focus change, gained or lost, empties the clipboard when its text already appears inside
 * the confirmEmailEdit field.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class ClearNumberOnFocusListener
	implements android.view.View.OnFocusChangeListener
{
	final ScrSmsActivation activation;

	ClearNumberOnFocusListener(ScrSmsActivation scrsmsactivation)
	{
		super();
		activation = scrsmsactivation;
	}

	@Override
	public final void onFocusChange(View view, boolean flag)
	{
		String confirmNumber = activation.confirmEmailEdit.getText().toString();
		CharSequence clipContent = activation.clipboard.getText();
		// Null or empty clips are skipped before the contains test.
		if (clipContent != null && clipContent.length() > 0 && confirmNumber.contains(clipContent))
			activation.clipboard.setText("");
	}
}
