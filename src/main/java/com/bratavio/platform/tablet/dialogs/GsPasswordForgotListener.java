/*
 * Forgot-password handler: it closes the password dialog and opens a DlgFrgAtRecoveryCode dialog
 * with request code 17, using its class name as the fragment tag.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

final class GsPasswordForgotListener implements android.view.View.OnClickListener
{

	GsPasswordForgotListener(DlgFrgGSPasswordProtection dialogFragment)
	{
		fragment = dialogFragment;
	}

	@Override
	public final void onClick(View v)
	{
		fragment.getDialog().dismiss();
		DlgFrgAtRecoveryCode recoveryCode = new DlgFrgAtRecoveryCode();
		recoveryCode.setRequestCode(17);
		recoveryCode.show(fragment.getActivity().getSupportFragmentManager(), "DlgFrgAtRecoveryCode");
	}

	final DlgFrgGSPasswordProtection fragment;
}
