/*
 * OK handler for the deactivation-success dialog: it calls the dialog's uninstallApp, asks the
 * hosting TabletActivity to update its fragment with the dialog's resultCode, then dismisses the
 * dialog.
 */
package com.bratavio.platform.tablet.dialogs;

import android.view.View;

import com.bratavio.platform.components.tablet.activities.TabletActivity;

final class DeactivationSuccessOkListener implements View.OnClickListener
{

	DeactivationSuccessOkListener(DlgFrgDeactivationSuccess dialogFragment)
	{
		success = dialogFragment;
	}

	@Override
	public final void onClick(View v)
	{
		success.uninstallApp();
		((TabletActivity)success.getActivity()).updateFragment(success.resultCode);
		success.getDialog().dismiss();
	}

	final DlgFrgDeactivationSuccess success;
}
