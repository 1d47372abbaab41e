/*
 * Turns backup, restore and delete messages into UI updates on the shared
 * BackupProgressUIHandler's dialogs and into saved BackupReport entries. On completion or error it
 * dismisses the progress dialog, chooses title and detail text from BackupRestoreManager's last
 * operation, stores a report and opens a status dialog through its owner. States 2, 3, 102, 103
 * and 1000 only log a tag, and unlisted states do nothing. The title, detail and time fields hold
 * their last values between messages.
 */
package com.bratavio.platform.components.tablet.activities.helper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.backup.BackupRecord;
import com.bratavio.platform.backup.BackupReportStore;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.backup.BackupReport;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.DateUtils;

/**
 * Handles BackupRecord messages for the shared handler's dialogs. State 100 carries a percentage
 * in version, 101 ends an operation with success and 104 with an error. Any exception is logged,
 * and the message is dropped.
 */
final class BackupHandler extends Handler
{
	/**
	 * Supplies the progress dialog to dismiss, the fragment whose resources give the texts, and
	 * showStatusDialog.
	 */
	final BackupProgressUIHandler owner;
	String title = "";
	String detail = "";
	String time = "";

	BackupHandler(BackupProgressUIHandler progressUIHandler)
	{
		owner = progressUIHandler;
	}

	public final void handleMessage(Message msg)
	{
		try
		{
			// msg.obj must be a BackupRecord; anything else ends in the catch below.
			BackupRecord rec = (BackupRecord) msg.obj;
			switch (rec.state)
			{
			case 2:
				Log.v("Backup", "CALENDAR");
				break;
			case 3:
				Log.v("Backup", "SMS");
				break;
			case 100:
				// progressBar and progressText are set by the progress dialog's onCreateDialog;
				// before that they are null and the exception is caught below. Example: version 40
				// sets the bar to 40 and the text to "40% Complete".
				BackupProgressUIHandler.progressBar.setProgress(rec.version);
				BackupProgressUIHandler.progressText.setText(rec.version + "% Complete");
				break;
			case 101:
			{
				Log.v("Backup", "TASK_COMPLETE");
				BackupRestoreManager.resetOperation();

				// If startOperation never ran, progressDialog is null, and the exception ends this
				// message before any report or status dialog.
				owner.progressDialog.dismissAllowingStateLoss();

				if (!BackupRestoreManager.isSilent())
				{
					BackupRestoreManager.setSilent(true);

					long now = System.currentTimeMillis();
					Logger.log("BACKUP", 3, "TIMEStart time=" + BackupRestoreManager.getAlarmTime() + " End time=" + now);

					// Example: alarm time 1,000,000 and now 1,012,500 give 12,500 ms, stored as
					// 12.0 because the long division drops the remainder before the float cast.
					long elapsedMillis = now - BackupRestoreManager.getAlarmTime();

					// Elapsed time in whole seconds
					BackupRestoreManager.setProgressFraction((float) (elapsedMillis / 1000L));
				}
				else
				{
					BackupRestoreManager.getProgressFraction();
				}

				// Operations 2, 3 and 4 pick a string; any other value leaves -1, getString
				// throws, and the catch logs it with no report or dialog.
				int stringID = -1;
				switch (BackupRestoreManager.getLastOperation())
				{
				case 2:
					stringID = R.string.lbl_backup_upload_successful;
					break;
				case 3:
					stringID = R.string.lbl_restore_backup_successful;
					break;
				case 4:
					stringID = R.string.lbl_delete_backup_successful;
					break;
				}
				title = owner.fragment.getResources().getString(stringID);

				// The second switch sets stringID to the same strings as the title, so for
				// operations 2 to 4 detail repeats the title text.
				stringID = 0;
				BackupManager backupManager = new BackupManager();
				// Save a report entry for the completed operation
				switch (BackupRestoreManager.getLastOperation())
				{
				// The report's first argument differs per operation: 1 for operation 2, 4 for
				// operation 3 and 3 for operation 4. Backup takes pending names from the new
				// BackupManager and leaves the seventh argument empty.
				case 2:
				{
					String sizeLimit = BackupManager.getBackupSizeLimit() + " MB";
					long timestamp = System.currentTimeMillis();
					String status = BackupReport.successMsg;
					String dataNames = backupManager.getPendingDataNames();
					BackupPreferences.open();
					int backupDays = BackupPreferences.getBackupDays();
					BackupReport report = new BackupReport(1, timestamp, status, "", dataNames, sizeLimit, "", backupDays);
					BackupReportStore.getInstance();
					BackupReportStore.saveReport(report);
					stringID = R.string.lbl_backup_upload_successful;
					break;
				}
				case 3:
				{
					String sizeLimit = BackupManager.getBackupSizeLimit() + " MB";
					long timestamp = System.currentTimeMillis();
					String status = BackupReport.successMsg;
					String dataNames = BackupManager.getSelectedDataNames();
					String lastBackupDate = BackupManager.getBackupSizeText();
					BackupPreferences.open();
					int backupDays = BackupPreferences.getBackupDays();
					BackupReport report = new BackupReport(4, timestamp, status, "", dataNames, sizeLimit, lastBackupDate, backupDays);
					BackupReportStore.getInstance();
					BackupReportStore.saveReport(report);
					stringID = R.string.lbl_restore_backup_successful;
					break;
				}
				// Delete passes a fixed "50 MB" rather than the configured size limit.
				case 4:
				{
					String sizeLimit = "50 MB";
					long timestamp = System.currentTimeMillis();
					String status = BackupReport.successMsg;
					String dataNames = BackupManager.getSelectedDataNames();
					String lastBackupDate = BackupManager.getBackupSizeText();
					BackupPreferences.open();
					int backupDays = BackupPreferences.getBackupDays();
					BackupReport report = new BackupReport(3, timestamp, status, "", dataNames, sizeLimit, lastBackupDate, backupDays);
					BackupReportStore.getInstance();
					BackupReportStore.saveReport(report);
					stringID = R.string.lbl_delete_backup_successful;
					break;
				}
				}
				Logger.log("BACKUP", 3, " ** Bakup getStatusForComplete  **");
				// Both switches above read getLastOperation, so reset comes after them.
				BackupRestoreManager.reset();
				detail = owner.fragment.getResources().getString(stringID);

				BackupPreferences.open();
				long lastBackupTime = BackupPreferences.getLastBackupTime();
				// The shown time is the stored last backup time, formatted with style 2, not the
				// time this message arrived.
				time = DateUtils.formatDate(lastBackupTime, 2);

				owner.showStatusDialog(title, detail, time);
				break;
			}
			case 102:
				Log.v("Backup", "BACKUP_DISABLED_OR_NOTHING_TO_BACKUP");
				break;
			case 103:
				Log.v("Backup", "REFRESH_SCREEN");
				break;
			case 104:
			{
				Log.v("Backup", "UPLOAD_RESTORE_ERROR");
				BackupRestoreManager.resetOperation();

				owner.progressDialog.dismissAllowingStateLoss();

				// A null last message makes the equals call below throw, which the catch logs, and
				// no dialog is shown.
				detail = BackupRestoreManager.getLastMessage();

				String nothingToBackup = owner.fragment.getActivity().getResources().getString(R.string.msg_nothing_to_backup);

				int stringID = 0;
				// Nothing to back up: the title says up to date, BackupRestoreManager.reset is not
				// called and no report is saved.
				if (detail.equals(nothingToBackup))
				{
					stringID = R.string.lbl_backup_up_to_date;
					title = owner.fragment.getActivity().getResources().getString(stringID);
				}
				else
				{
					stringID = -1;

					switch (BackupRestoreManager.getLastOperation())
					{
					case 2:
						stringID = R.string.lbl_backup_failed;
						break;
					case 3:
						stringID = R.string.lbl_restore_backup_failed;
						break;
					case 4:
						stringID = R.string.lbl_delete_backup_failed;
						break;
					}

					BackupRestoreManager.reset();
					title = owner.fragment.getResources().getString(stringID);
				}

				// The check below compares ignoring case against the string from Main.appContext,
				// whereas the branch above used exact equality on the activity's string. Failure
				// reports carry detail as their fourth argument, where success reports pass an
				// empty string.
				BackupManager backupManager = new BackupManager();
				// Save a failure report unless there was nothing to back up
				if (!detail.equalsIgnoreCase(Main.appContext.getString(R.string.msg_nothing_to_backup)))
					switch (BackupRestoreManager.getLastOperation())
					{
					case 2:
					{
						String sizeLimit = BackupManager.getBackupSizeLimit() + " MB";
						long timestamp = System.currentTimeMillis();
						String status = BackupReport.failedMsg;
						String dataNames = backupManager.getPendingDataNames();
						BackupPreferences.open();
						int backupDays = BackupPreferences.getBackupDays();
						BackupReport report = new BackupReport(1, timestamp, status, detail, dataNames, sizeLimit, "", backupDays);
						BackupReportStore.getInstance();
						BackupReportStore.saveReport(report);
						break;
					}
					case 3:
					{
						String sizeLimit = BackupManager.getBackupSizeLimit() + " MB";
						long timestamp = System.currentTimeMillis();
						String status = BackupReport.failedMsg;
						String dataNames = BackupManager.getSelectedDataNames();
						String lastBackupDate = BackupManager.getBackupSizeText();
						BackupPreferences.open();
						int backupDays = BackupPreferences.getBackupDays();
						BackupReport report = new BackupReport(4, timestamp, status, detail, dataNames, sizeLimit, lastBackupDate, backupDays);
						BackupReportStore.getInstance();
						BackupReportStore.saveReport(report);
						break;
					}
					case 4:
					{
						String sizeLimit = "50 MB";
						long timestamp = System.currentTimeMillis();
						String status = BackupReport.failedMsg;
						String dataNames = BackupManager.getSelectedDataNames();
						String lastBackupDate = BackupManager.getBackupSizeText();
						BackupPreferences.open();
						int backupDays = BackupPreferences.getBackupDays();
						BackupReport report = new BackupReport(3, timestamp, status, detail, dataNames, sizeLimit, lastBackupDate, backupDays);
						BackupReportStore.getInstance();
						BackupReportStore.saveReport(report);
						break;
					}
					}
				// Error dialogs show no time.
				owner.showStatusDialog(title, detail, "");
				break;
			}
			case 1000:
				Log.v("Backup", "DELETEALL");
				break;
			default:
			}
		}
		catch (Exception e)
		{
			// The handler stays usable; the next message is handled normally.
			Logger.logException("BACKUP", 5, e.getMessage(), e);
		}
	}
}
