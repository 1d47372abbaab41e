/*
 * Dialog fragment showing the result of a backup operation: a title, a status message and a time,
 * set through the setters before it is shown and read only in onCreateDialog. It is retained
 * across configuration changes, so those values survive a rebuild.
 */
package com.bratavio.platform.components.tablet.activities.helper;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.TabletDialog;

public class BackupProgressUIHandler$BackupStatusDialog extends DialogFragment
{
	private String statusMessage = "";
	Dialog dialog;
	private String backupTime = "";
	private String title = "";

	public final void setStatusMessage(String backupStatusMsg)
	{
		statusMessage = backupStatusMsg;
	}

	public final void setBackupTime(String time)
	{
		backupTime = time;
	}

	public final void setTitle(String titleMsg)
	{
		title = titleMsg;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		dialog = new TabletDialog(getActivity());
		dialog.setContentView(R.layout.tablet_backup_status_dialog);
		dialog.setTitle(title);
		((TextView) dialog.findViewById(R.id.backup_status_message)).setText(statusMessage);
		((TextView) dialog.findViewById(R.id.backup_time)).setText(backupTime);
		return dialog;
	}

	public void onDestroyView()
	{
		if ((getDialog() != null) && (getRetainInstance()))
		{
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}

		// This runs on every view teardown, a rotation included, and calls onResume directly on
		// the fragment registered with the shared handler; getInstance creates that handler if
		// none exists.
		Fragment currentFragment = BackupProgressUIHandler.getInstance().getFragment();
		if (currentFragment != null)
			currentFragment.onResume();
		super.onDestroyView();
	}
}
