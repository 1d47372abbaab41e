/*
 * Drives the backup, restore and delete flows from the UI, and writes a BackupReport for settings
 * changes and connection failures. A start method sets mode. Delete then dispatches at once; the
 * others start a chain of AsyncTasks: BackupInfoFetchTask, then HistoryFetchTask, then
 * syncBackupData. syncBackupData either dispatches or first runs LastBackupDateTask, whose success
 * calls resumeAction. runPendingAction then hands the work to BackupRestoreManager, or for mode 1
 * (reached through setListener) to the listener. The tasks share this object's busy flag, progress
 * dialog and settings preferences.
 */
package com.bratavio.platform.backup;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;

import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.data.DataBackupTask;
import com.bratavio.platform.media.BackupProgress;
import com.bratavio.platform.backup.sms.SmsBackup;
import com.bratavio.platform.components.tablet.activities.helper.BackupProgressUIHandler;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

public final class BackupManager {
	/**
	 * The failure reports below write the literal text "50 MB" as their size text instead of
	 * calling this.
	 */
	public static long getBackupSizeLimit() {
		return 50;
	}

	public static BackupReport[] getReports() {
		return BackupReportStore.getInstance().loadReports();
	}

	public boolean busy;

	private Observer listener;
	public SpinnerProgressDialog progressDialog;

	private BackupSettings prefs;
	/**
	 * Selection flags read by getSelectedDataNames, where slot 0 is contacts, 1 calendar and 2
	 * SMS, and a value of 1 means selected; the other three slots are not read in this class.
	 */
	public static int[] selectedData = new int[6];

	public static int getBackupSchedule() {
		return BackupPreferences.open().getBackupDays();
	}

	/**
	 * Removes the stored report with this event id; BackupReportStore does the delete in its
	 * onProgress callback.
	 */
	public static void deleteReport(int eventId) {
		BackupReportStore.getInstance().onProgress(eventId);
	}

	/**
	 * Turns on service 7 in SettingsStore and records a type 5 settings report with schedule 0. No
	 * schedule label is derived from 0 when the report is reloaded.
	 */
	public static void enableAutoBackup() {
		SettingsStore.getInstance().enableService(7);
		BackupReport report;

		report = new BackupReport(5, 
				System.currentTimeMillis(), 
				BackupReport.settingsChangedMsg, 
				BackupReport.autoBackupOnMsg, 
				"", 
				"", 
				"", 
				0);
		BackupReportStore.getInstance();
		BackupReportStore.saveReport(report);
	}

	public static void disableAutoBackup() {
		SettingsStore.getInstance().disableService(7);
		BackupReport report;

		report = new BackupReport(5, 
				System.currentTimeMillis(), 
				BackupReport.settingsChangedMsg, 
				BackupReport.autoBackupOffMsg, 
				"", 
				"", 
				"", 
				0);
		BackupReportStore.getInstance();
		BackupReportStore.saveReport(report);
	}

	public static boolean isAutoBackupEnabled() {
		return SettingsStore.getInstance().isServiceEnabled(7);
	}

	/**
	 * The schedule is stored and then read back for the report, so the report holds what the
	 * preferences kept. On reload BackupReport turns 1, 7, 15 or 30 into a schedule label.
	 */
	public static void logSettingsChange(int backupDays) {
		BackupPreferences.open().setBackupDays(backupDays);
		long now = System.currentTimeMillis();
		String settingsMsg = BackupReport.settingsChangedMsg;
		String scheduleMsg = BackupReport.autoBackupScheduleMsg;
		int schedule = BackupPreferences.open().getBackupDays();
		BackupReport report = new BackupReport(5, 
				now, 
				settingsMsg, 
				scheduleMsg, 
				"", 
				"", 
				"", 
				schedule);
		BackupReportStore.getInstance();
		BackupReportStore.saveReport(report);
	}

	public static void resetPendingFlag() {
		BackupPreferences.open().setBackupDays(1);
	}

	/**
	 * Example: with selectedData {1,0,1,...} the builder holds " Contacts, SMS," and the trailing
	 * comma is dropped, giving " Contacts, SMS" with its leading space. With nothing selected, the
	 * length check keeps charAt off an empty builder and "" is returned.
	 */
	public static String getSelectedDataNames() {
		StringBuilder b = new StringBuilder();
		if (selectedData[0] == 1) {
			b.append(" Contacts,");
		}
		if (selectedData[1] == 1) {
			b.append(" Calendar,");
		}
		if (selectedData[2] == 1) {
			b.append(" SMS,");
		}
		if ((b.length() > 1) && (b.charAt(b.length() - 1) == ',')) {
			b.deleteCharAt(b.length() - 1);
		}
		return b.toString();
	}

	/**
	 * Formats the stored last backup time with DateUtils style 2, reading it through a new
	 * no-argument BackupManager; the failure reports use the result as their last backup text.
	 */
	public static String getBackupSizeText() {
		return DateUtils.formatDate(new BackupManager().getLastBackupDate(), 2);
	}

	private AsyncTask backupTask;
	/**
	 * Field initializers run in textual order, so resources is set before countEnabledData runs
	 * for enabledDataCount below; moving these two fields after it would break that call.
	 */
	private Context context = Main.appContext;
	private Resources resources = this.context.getResources();

	/**
	 * Chooses what runPendingAction does: 1 notifies the listener (the default, used by
	 * setListener), 2 backup, 3 restore, 4 delete.
	 */
	private int mode = 1;
	private ScanResult pendingAction;
	/**
	 * Counted once per instance from the six boolean resources, so it is between 0 and 6.
	 */
	public final int enabledDataCount = countEnabledData();
	AsyncTask restoreTask;
	private AsyncTask lastDateTask;
	BackupPreferences settings = BackupPreferences.open();
	private BackupProgressUIHandler progressHandler;
	private Handler handler;
	private Activity activity;

	public BackupManager(Activity activity, BackupProgressUIHandler progressHandler, Handler handler) {
		this.activity = activity;
		this.progressHandler = progressHandler;
		this.handler = handler;
		this.prefs = BackupSettings.getInstance();
	}

	private int countEnabledData() {
		int count = 0;
		if (isContactsEnabled()) {
			count++;
		}
		if (isCalendarEnabled()) {
			count++;
		}
		if (isSmsEnabled()) {
			count++;
		}
		if (isPicturesEnabled()) {
			count++;
		}
		if (isMusicEnabled()) {
			count++;
		}
		if (isVideosEnabled()) {
			count++;
		}
		return count;
	}

	/**
	 * These constructors leave progressHandler and handler null, so runPendingAction skips
	 * startOperation. The no-argument form also has no activity for the progress dialog.
	 */
	public BackupManager(Activity activity) {
		this.activity = activity;
		this.prefs = BackupSettings.getInstance();
	}

	public BackupManager() {
		this.prefs = BackupSettings.getInstance();
	}

	public final void setDataSelected(int dataType, boolean enabled) {
		this.prefs.setSelection(dataType, Boolean.valueOf(enabled));
	}

	public final boolean isDataSelected(int dataType) {
		return this.prefs.getSelection(dataType);
	}

	/**
	 * Counts live in BackupPreferences and are keyed by the types 1 to 6 used by syncBackupData;
	 * HistoryFetchTask writes -1 into all of them when the server reports no files.
	 */
	public final int getDataCount(int dataType) {
		return this.settings.getLocalCount(dataType);
	}

	public final int getPendingCount(int dataType) {
		return this.settings.getRemoteCount(dataType);
	}

	public final boolean isContactsEnabled() {
		return this.resources.getBoolean(R.bool.backup_data_contacts);
	}

	public final boolean isSmsEnabled() {
		return this.resources.getBoolean(R.bool.backup_data_sms);
	}

	public final boolean isCalendarEnabled() {
		return this.resources.getBoolean(R.bool.backup_data_calendar);
	}

	public final boolean isPicturesEnabled() {
		return this.resources.getBoolean(R.bool.backup_data_picture);
	}

	public final boolean isMusicEnabled() {
		return this.resources.getBoolean(R.bool.backup_data_music);
	}

	public final boolean isVideosEnabled() {
		return this.resources.getBoolean(R.bool.backup_data_videos);
	}

	public final boolean hasPendingBackup() {
		return this.settings.isDataBackedUp();
	}

	public final long getLastBackupDate() {
		return this.settings.getLastBackupTime();
	}

	public final long getLastBackupTime() {
		return this.settings.getDeviceId();
	}

	/**
	 * Starts the fetch chain in the current mode, which stays 1 unless a start method changed it;
	 * in that case the chain ends by handing the listener an enabled ScanResult.
	 */
	public final void setListener(Observer listener) {
		this.listener = listener;
		startFetchTask();
	}

	private void startFetchTask() {
		this.backupTask = new BackupInfoFetchTask(this, (byte) 0).execute(new Void[0]);
	}

	/**
	 * One dialog is reused until hideProgress clears it. It cannot be cancelled, so it stays until
	 * hideProgress runs, which each task does in onPostExecute. Errors are logged under BACKUP at
	 * level 5, not thrown.
	 */
	public final void showProgress(String text) {
		try {
			if (this.progressDialog == null) {
				this.progressDialog = new SpinnerProgressDialog(this.activity);
			}
			this.progressDialog.setMessage(text);
			this.progressDialog.setCancelable(false);
			this.progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
	}

	/**
	 * When checkStorage returns false, this shows a network message and saves a failed type 1
	 * report listing the pending data names, and no task is started.
	 */
	public final void startBackup() {
		this.mode = 2;
		BackupRestoreManager.setLastOperation(2);
		if (!BackupRestoreManager.checkStorage()) {
			UiHelper.showCenteredText(" Network connection not available ", 0);
			long timeStamp = System.currentTimeMillis();
			String statusMsg = BackupReport.failedMsg;
			String message = Main.appContext.getResources().getString(R.string.msg_bkup_backup_connection_failure);
			String command = getPendingDataNames();
			String param = getBackupSizeText();
			BackupPreferences.open();
			int log = BackupPreferences.getBackupDays();
			BackupReport report = new BackupReport(1, 
					timeStamp, 
					statusMsg, 
					message, 
					command, 
					"50 MB", 
					param, 
					log);
			BackupReportStore.getInstance();
			BackupReportStore.saveReport(report);
			return;
		}
		startFetchTask();
	}

	/**
	 * Unlike backup and restore, delete skips the fetch chain and goes straight to
	 * runPendingAction; its failure report has type 3 and uses the static selection names.
	 */
	public final void startDeleteBackup() {
		this.mode = 4;
		BackupRestoreManager.setLastOperation(4);
		if (!BackupRestoreManager.checkStorage()) {
			UiHelper.showCenteredText(" Network connection not available ", 0);
			long time = System.currentTimeMillis();
			String dt = BackupReport.failedMsg;
			String deleteConnectionFailureMsg = Main.appContext.getResources().getString(R.string.msg_bkup_delete_connection_failure);
			String smsCount = getSelectedDataNames();
			String reportType = getBackupSizeText();
			BackupPreferences.open();
			int status = BackupPreferences.getBackupDays();
			BackupReport rpt = new BackupReport(3, 
					time, 
					dt, 
					deleteConnectionFailureMsg, 
					smsCount, 
					"50 MB", 
					reportType, 
					status);
			BackupReportStore.getInstance();
			BackupReportStore.saveReport(rpt);
			return;
		}
		runPendingAction();
	}

	/**
	 * Failure handling matches startBackup, but with report type 4 and the static selection names;
	 * on success the fetch chain ends in runPendingAction case 3.
	 */
	public final void startRestore() {
		this.mode = 3;
		BackupRestoreManager.setLastOperation(3);
		if (!BackupRestoreManager.checkStorage()) {
			UiHelper.showCenteredText(" Network connection not available ", 0);
			long ts = System.currentTimeMillis();
			String failed = BackupReport.failedMsg;
			String rc = Main.appContext.getResources().getString(R.string.msg_bkup_restore_connection_failure);
			String term = getSelectedDataNames();
			String message = getBackupSizeText();
			BackupPreferences.open();
			int prcId = BackupPreferences.getBackupDays();
			BackupReport item = new BackupReport(4, 
					ts, 
					failed, 
					rc, 
					term, 
					"50 MB", 
					message, 
					prcId);
			BackupReportStore.getInstance();
			BackupReportStore.saveReport(item);
			return;
		}
		startFetchTask();
	}

	/**
	 * Selection indexes 0, 1 and 2 pair with local count types 1, 2 and 3. A type is listed only
	 * if it is selected and its count is above 0, so the -1 written for an empty history leaves it
	 * out.
	 */
	public final String getPendingDataNames() {
		StringBuilder s = new StringBuilder();
		if (BackupSettings.getInstance().getSelection(0)
				&& (this.settings.getLocalCount(1) > 0)) {
			s.append(" Contacts,");
		}
		if (BackupSettings.getInstance().getSelection(1)
				&& (this.settings.getLocalCount(2) > 0)) {
			s.append(" Calendar,");
		}
		if (BackupSettings.getInstance().getSelection(2)
				&& (this.settings.getLocalCount(3) > 0)) {
			s.append(" SMS,");
		}

		if ((s.length() > 1) && (s.charAt(s.length() - 1) == ',')) {
			s.deleteCharAt(s.length() - 1);
		}
		return s.toString();
	}

	/**
	 * For each type 1 to 6 whose remote count is 0 or less (including -1), this starts the
	 * matching local job. Types 1 and 2 use DataBackupTask, type 3 uses SmsBackup.resetDatabase,
	 * and types 4 to 6 use BackupProgress. These jobs are started before the dispatch below.
	 */
	public final void syncBackupData() {
		if (this.settings.getRemoteCount(1) <= 0) {
			new DataBackupTask(1).start();
		}
		if (this.settings.getRemoteCount(2) <= 0) {
			new DataBackupTask(2).start();
		}
		if (this.settings.getRemoteCount(3) <= 0) {
			new SmsBackup();
			SmsBackup.resetDatabase();
		}
		if (this.settings.getRemoteCount(4) <= 0) {
			new BackupProgress(4).start();
		}
		if (this.settings.getRemoteCount(5) <= 0) {
			new BackupProgress(5).start();
		}
		if (this.settings.getRemoteCount(6) <= 0) {
			new BackupProgress(6).start();
		}
		// Only when no data type has a remote count left is the last backup date skipped
		if ((this.settings.getRemoteCount(3) <= 0)
				&& (this.settings.getRemoteCount(2) <= 0)
				&& (this.settings.getRemoteCount(1) <= 0)
				&& (this.settings.getRemoteCount(4) <= 0)
				&& (this.settings.getRemoteCount(5) <= 0)
				&& (this.settings.getRemoteCount(6) <= 0)) {
			runPendingAction();
		} else {
			// LastBackupDateTask calls resumeAction when it succeeds, which continues to
			// runPendingAction.
			this.lastDateTask = new LastBackupDateTask(this, (byte) 0).execute(new Void[0]);
		}
	}

	/**
	 * Clearing the field after dismiss makes the next showProgress build a new dialog.
	 */
	public final void hideProgress() {
		try {
			if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
				this.progressDialog.dismiss();
				this.progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
	}

	private void runPendingAction() {
		// The time is passed to BackupRestoreManager before any branch, so it is recorded even
		// when a start call returns false or mode is 1.
		BackupRestoreManager.setAlarmTime(System.currentTimeMillis());
		switch (this.mode) {
		case 1: {
			pendingAction = new ScanResult();
			pendingAction.setEnabled(true);
			// Relies on setListener having run; this branch has no null check on listener.
			this.listener.onDetach(this.pendingAction);
			break;

		}
		case 2: {
			BackupRestoreManager.setActivity(this.activity);
			boolean started = BackupRestoreManager.startBackup(false, this.handler);
			// A false start or a missing progress handler skips the UI update; startOperation gets
			// 0 for backup, 1 for delete and 2 for restore.
			if ((!started) || (this.progressHandler == null)) {
				break;
			}
			this.progressHandler.startOperation(0);
			break;
		}
		case 4: {
			boolean started = BackupRestoreManager.startDelete(this.activity, this.handler);
			if ((!started) || (this.progressHandler == null)) {
				break;
			}
			this.progressHandler.startOperation(1);
			break;
		}
		case 3: {
			boolean started = BackupRestoreManager.startRestore(this.activity, this.handler);
			if ((!started) || (this.progressHandler == null))
				break;
			this.progressHandler.startOperation(2);
		}
		}
	}

	/**
	 * Called by LastBackupDateTask to continue the flow once the last backup date is known.
	 */
	public final void resumeAction() {
		runPendingAction();
	}

	/**
	 * Only starts the AutoBackupScheduler backup thread.
	 */
	public static void clearCachedReports() {
		AutoBackupScheduler.getInstance().startBackupThread();
	}

}
