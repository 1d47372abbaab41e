/*
 * Opens backup progress and result dialogs on a registered fragment's activity. setFragment must
 * come before startOperation or showStatusDialog, since both reach the activity through that
 * fragment, and both commit with commitAllowingStateLoss, which goes through even after the
 * activity saved its state. startOperation keeps its progress dialog in a field so BackupHandler
 * can dismiss it. The Handler is built with its no-argument constructor, so messages run on the
 * looper of the thread whose getInstance call creates the instance.
 */
package com.bratavio.platform.components.tablet.activities.helper;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.market.R;

/**
 * Single shared instance that shows progress and result dialogs on the fragment passed to
 * setFragment. Its handler receives the BackupRecord messages that drive those dialogs.
 */
public final class BackupProgressUIHandler
{
	private Handler handler;
	BackupProgressUIHandler$BackupProgressDialog progressDialog;
	Fragment fragment;
	private OperationType operation;
	/**
	 * Set by the progress dialog's onCreateDialog and written by BackupHandler; null until a
	 * progress dialog is created.
	 */
	static TextView progressText;
	static ProgressBar progressBar;
	private static BackupProgressUIHandler instance = null;

	private BackupProgressUIHandler()
	{
		handler = new BackupHandler(this);
	}

	public static BackupProgressUIHandler getInstance()
	{
		if (instance == null)
			instance = new BackupProgressUIHandler();
		return instance;
	}

	public final void startOperation(int selectedOperation)
	{
		switch (selectedOperation)
		{
		// Codes map 0 to BACKUP, 1 to DELETE_BACKUP and 2 to RESTORE; any other code keeps the
		// previous operation, and if none was ever set the enum switch below throws a
		// NullPointerException.
		case 0:
			operation = OperationType.BACKUP;
			break;
		case 1:
			operation = OperationType.DELETE_BACKUP;
			break;
		case 2:
			operation = OperationType.RESTORE;
			break;
		default:
			break;
		}

		int id = 0;
		switch (operation)
		{
		case BACKUP:
			id = R.string.lbl_backup_in_progress;
			break;
		case RESTORE:
			id = R.string.lbl_restoring_backup;
			break;
		case DELETE_BACKUP:
			id = R.string.lbl_deleting_backup;
			break;
		}

		String message = fragment.getActivity().getResources().getString(id);
		progressDialog = new BackupProgressUIHandler$BackupProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);

		FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
		transaction.add(progressDialog, "DlgFrgRegistrationResult");
		transaction.commitAllowingStateLoss();
	}

	public final void setFragment(Fragment fragment)
	{
		this.fragment = fragment;
	}

	public final void showStatusDialog(String title, String detail, String time)
	{
		Logger.log("BACKUP", 3, " ** Bakup showBackupStatusDialog  **");
		BackupProgressUIHandler$BackupStatusDialog statusDialog = new BackupProgressUIHandler$BackupStatusDialog();
		statusDialog.setTitle(title);
		statusDialog.setStatusMessage(detail);
		statusDialog.setBackupTime(time);
		FragmentTransaction transaction = fragment.getActivity().getSupportFragmentManager().beginTransaction();
		transaction.add(statusDialog, "DlgFrgRegistrationResult");
		transaction.commitAllowingStateLoss();
	}

	public final Fragment getFragment()
	{
		return fragment;
	}

	public final Handler getHandler()
	{
		return handler;
	}
}
