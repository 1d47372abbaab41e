/*
 * Non-cancelable dialog fragment that shows the progress of a running backup operation, titled by
 * the message set before it is shown. onCreateDialog publishes its progress bar and text through
 * BackupProgressUIHandler's static fields, where BackupHandler writes percentages. The retained
 * instance keeps its message across configuration changes.
 */
package com.bratavio.platform.components.tablet.activities.helper;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.TabletDialog;

public class BackupProgressUIHandler$BackupProgressDialog extends DialogFragment
{
	String message;
	final BackupProgressUIHandler owner;

	public BackupProgressUIHandler$BackupProgressDialog()
	{
		// Used when the framework re-creates the fragment; such an instance has no owner.
		this(null);
	}

	public BackupProgressUIHandler$BackupProgressDialog(BackupProgressUIHandler outer)
	{
		owner = outer;
	}

	public final void setMessage(String message)
	{
		this.message = message;
	}

	/**
	 * support-v4 r7 has no dismissAllowingStateLoss: the dialog is closed and the fragment removed
	 * without a state check, so it may run after onSaveInstanceState.
	 */
	public final void dismissAllowingStateLoss()
	{
		if (getDialog() != null)
			getDialog().dismiss();
		getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new TabletDialog(getActivity());
		dialog.setContentView(R.layout.tablet_dlg_backup_progress);
		dialog.setTitle(message);
		dialog.setCancelable(false);
		// Each new dialog, including one rebuilt after rotation, re-points the shared static
		// fields at its own views.
		BackupProgressUIHandler.progressBar = (ProgressBar) dialog.findViewById(R.id.pb_dlg_backup_progress);
		BackupProgressUIHandler.progressText = (TextView) dialog.findViewById(R.id.tv_dlg_backup_in_progress);
		return dialog;
	}

	public void onDestroyView()
	{
		if ((getDialog() != null) && (getRetainInstance()))
		{
			// DialogFragment.onDestroyView dismisses the dialog; clearing the dismiss message and
			// listener keeps that from also removing the retained fragment.
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}
}
