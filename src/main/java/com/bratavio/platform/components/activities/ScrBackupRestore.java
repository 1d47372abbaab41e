/*
 * Drives the backup screen, where the user starts a backup, restore or delete and then sees its
 * progress, success or failure. The int field stage picks the action and screen: 1 is idle, 2
 * backup, 3 restore, 4 delete, 5 success and 8 failure, and checkStage reloads it from
 * BackupRestoreManager on each resume. A backup button or menu entry sets stage and the last
 * operation, checks storage and starts LastBackupInfoTask; checkDataAvailability and onResumeStage
 * then reach runStageAction, which starts the manager's operation. showScreen records screenState
 * and shows one of four layouts, and the back key and options menu depend on that state.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.license.ResponseHandler;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.backup.BackupPreferences;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.backup.sms.SmsBackup;
import com.bratavio.platform.backup.data.DataBackupTask;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DateUtils;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Also acts as the MessageHandler for ResponseHandler and Main.settingsStore events and as the
 * listener for its own MenuManager rows.
 */
public class ScrBackupRestore extends Activity implements View.OnClickListener, MessageHandler, MenuItemListener
{
	// /////////////////////////////////////////////////
	// Data Members
	// /////////////////////////////////////////////////

	public SpinnerProgressDialog	progressDialog;
	/**
	 * Last state given to showScreen; onPrepareOptionsMenu and onBackPressed branch on it, and it
	 * stays null until the first showScreen call.
	 */
	private BackupState		screenState;

	BackupPreferences		backupManager		= BackupPreferences.open();

	private View			firstTimeLayout;
	private View			existingBackupLayout;
	private View			progressLayout;
	private View			completedLayout;
	ProgressBar				progressBar;
	TextView				statusText;
	/**
	 * checkTask, verifyTask and backgroundTask hold the running AsyncTasks so that a network error
	 * in handle can cancel them and set them to null.
	 */
	private AsyncTask		checkTask;
	AsyncTask				verifyTask;
	private AsyncTask		backgroundTask;
	private long			startTimeMillis;
	/**
	 * Seconds from the alarm time set in runStageAction to the first success screen, shown in
	 * tvInfo4.
	 */
	private float			elapsedSeconds;

	/**
	 * Starts at 1; checkStage overwrites it from BackupRestoreManager.getOperation() unless it is
	 * 4, and both result screens set it back to 1.
	 */
	int						stage				= 1;
	public boolean			pending;
	private int				displayOrientation;
	/**
	 * Set true in onResume and false in onPause, so other code can tell whether this screen is in
	 * the foreground.
	 */
	public static boolean	resumed;
	/**
	 * Set when BackupRestoreManager.startDelete returns false in runStageAction, and cleared by
	 * the next checkStage in stage 4.
	 */
	private boolean			deleteDeferred;
	/**
	 * Set when the delete confirmation dialog is shown; onActivityResult acts on the result code
	 * only while it is set.
	 */
	private boolean			deleteConfirmPending;
	/**
	 * Replaced with a new RestoreHandler on each resume and passed to BackupRestoreManager and to
	 * the start calls in runStageAction.
	 */
	public Handler			handler				= null;

	// UI
	private MenuManager		optionsMenu;

	private BackupManager	backupState;

	// /////////////////////////////////////////////////
	// Core implementation
	// /////////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Calls to findViewById below need the backuprestore layout, so setContentView must come
		// first.
		backupState = new BackupManager();
		setContentView(R.layout.backuprestore);
		setTitle(R.string.title_backup);

		progressLayout = findViewById(R.id.backup_progress_layout);
		firstTimeLayout = findViewById(R.id.backup_first_time);
		existingBackupLayout = findViewById(R.id.backup_existing_layout);
		completedLayout = findViewById(R.id.backup_interrupted_completed_layout);
		progressBar = (ProgressBar) findViewById(R.id.pbBackupProgress);
		progressBar.setProgress(0);

		optionsMenu = new MenuManager(this, this);

		if (MenuManager.isShown())
			populateOptionsMenu();
		// Both registrations use channel 0 and must match the unregister calls in onDestroy, or
		// events keep arriving at a destroyed activity.
		ResponseHandler.getInstance().register(this, 0);
		Main.settingsStore.register(this, 0);
		BackupRestoreManager.setActivity(this);
	}

	/**
	 * Undoes the two registrations made in onCreate.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		ResponseHandler.getInstance().unregister(this, 0);
		Main.settingsStore.unregister(this, 0);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// A fresh handler on each resume, passed to the manager, makes progress messages reach
		// this instance and not one that was paused.
		handler = new RestoreHandler(this);
		BackupRestoreManager.setUiHandler(handler);
		BackupRestoreManager.setActivity(this);

		ScrBackupRestore.resumed = true;
		Logger.log("BACKUP", 3, "CURRENT_STAGE" + stage);
		// Rebuilds the screen from the manager's state, so returning while an operation runs shows
		// its progress again.
		checkStage();
	}

	/**
	 * Stage 4 is kept as it is, since onActivityResult sets it before the manager knows of the
	 * delete; any other value comes from the manager. For example, a resume with stage 1 while the
	 * manager reports 2 shows the backup progress layout and calls notifyProgress to refresh the
	 * bar.
	 */
	final void checkStage()
	{
		if (stage != 4)
			stage = BackupRestoreManager.getOperation();
		BackupRestoreManager.setActivity(this);
		Logger.log("BACKUP", 3, "Core CURRENT_STAGE" + stage);

		switch (stage)
		{

			case 1:
				prepareScreen();
				// A device id of -1 triggers LastBackupInfoTask right away while the idle screen
				// is prepared.
				if (BackupPreferences.getDeviceId() == -1L)
				{
					startWorkTask();
				}
				break;
			case 2:
				showScreen(BackupState.BACKUP_PROGRESS);
				BackupRestoreManager.notifyProgress();
				break;

			case 3:
				showScreen(BackupState.RESTORING_BACKUP_PROGRESS);
				BackupRestoreManager.notifyProgress();
				break;

			// When the last delete could not start, deleteDeferred is set. This resume then only
			// clears the flag, sets stage back to 1 and leaves the current screen as it is,
			// without showing delete progress.
			case 4:
				if (!deleteDeferred)
				{
					showScreen(BackupState.DELETING_BACKUP_PROGRESS);
					BackupRestoreManager.notifyProgress();
				}
				else
				{
					deleteDeferred = false;
					stage = 1;
				}
				break;
			case 5:
				showScreen(BackupState.BACKUP_SUCCESS);
				break;

			case 8:
				showScreen(BackupState.BACKUP_FAILED);
				break;
		}
	}

	/**
	 * Starts the last backup info task.
	 */
	private void startWorkTask()
	{
		// The handle is kept in backgroundTask so that handle can cancel the task on a network
		// error.
		backgroundTask = new LastBackupInfoTask(this).execute();
	}

	/**
	 * Once the device id and password are stored, fetches the backup history.
	 */
	static void onBackupInitialized(ScrBackupRestore a)
	{
		// The task handle goes into verifyTask so that a network error in handle can cancel it.
		a.verifyTask = new BackupHistoryTask(a).execute();
	}

	/**
	 * Resets the screen to idle: posts RestoreCheckRunnable, hides and styles the settings row,
	 * clears the silent flag so that the next success screen measures its time again, and resets
	 * the manager's operation.
	 */
	private void prepareScreen()
	{
		try
		{
			// runOnUiThread runs the runnable at once when called on the UI thread and posts it
			// otherwise.
			runOnUiThread(new RestoreCheckRunnable(this));
			View settingsView = findViewById(R.id.layoutBackupSettings);
			settingsView.setVisibility(View.GONE);
			ViewStyler.applyViewStyle(settingsView);
			settingsView.setOnClickListener(this);
			if (BackupRestoreManager.isSilent())
				BackupRestoreManager.setSilent(false);
			BackupRestoreManager.resetOperation();
			clearInfoTexts();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Repeated after the try so that the reset and cleared texts still happen when a step
		// inside it throws.
		BackupRestoreManager.resetOperation();
		clearInfoTexts();
	}

	/**
	 * Clears all four info lines, which the result screens fill and hide in different
	 * combinations.
	 */
	void clearInfoTexts()
	{
		UiHelper.setTextViewText(this, R.id.tvInfo1, "");
		UiHelper.setTextViewText(this, R.id.tvInfo2, "");
		UiHelper.setTextViewText(this, R.id.tvInfo3, "");
		UiHelper.setTextViewText(this, R.id.tvInfo4, "");
	}

	/**
	 * Toggles the options menu with the restore and delete entries.
	 */

	private boolean populateOptionsMenu()
	{
		// Works as a toggle: a visible menu is hidden, otherwise the restore (18) and delete (19)
		// rows are added and the menu shown. reset runs first so that rows are never added twice.
		optionsMenu.reset();
		if (optionsMenu.isVisible())
		{
			optionsMenu.hide();
		}
		else
		{
			optionsMenu.addRow(18, RecoveryStrings.getString(R.string.menu_restore)).setIconResource(R.drawable.ic_menu_restore);

			optionsMenu.addRow(19, RecoveryStrings.getString(R.string.menu_delete)).setIconResource(R.drawable.ic_menu_remove);

			optionsMenu.show();
		}
		return true;
	}

	/**
	 * Always hides the menu first and returns false. Restore follows the same route as the backup
	 * button with stage and last operation 3; delete only opens a confirmation, and
	 * onActivityResult continues it.
	 */
	@Override
	public final boolean onMenuItemClicked(MenuEntry item)
	{
		if (optionsMenu.isVisible())
			optionsMenu.hide();

		switch (item.getIndex())
		{
			case 18:
				stage = 3;
				BackupRestoreManager.setLastOperation(3);
				// If storage fails the check, stage stays 3 but no task starts.
				if (BackupRestoreManager.checkStorage())
				{
					startWorkTask();
				}
				break;

			case 19:

				ConfirmDialog.showTwoButtonDialog(	this,
													this.getString(R.string.lbl_delete),
													this.getString(R.string.msg_sure_delete_backup),
													this.getString(R.string.btn_yes),
													this.getString(R.string.btn_no));
				deleteConfirmPending = true;
				break;
			default:
				break;
		}
		return false;
	}


	/**
	 * The custom menu opens only on the first-time and existing-backup screens; on progress and
	 * result screens the call returns true and does nothing.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (screenState == BackupState.EXISTING_BACKUP || screenState == BackupState.BACKUP_FIRSTTIME)
			return populateOptionsMenu();
		else
			return true;
	}

	/**
	 * Runs the task of the current stage.
	 */
	private void runStageAction()
	{
		// This timestamp is the start point for elapsedSeconds on the success screen.
		BackupRestoreManager.setAlarmTime(System.currentTimeMillis());
		switch (stage)
		{
			case 2:
				if (BackupRestoreManager.startBackup(false, handler))
					showScreen(BackupState.BACKUP_PROGRESS);
				break;
			case 3:
				// Restore and delete both clear every entry of the shared selectedData array and
				// then mark the first three with 1; the array needs at least three entries.
				Arrays.fill(BackupManager.selectedData, 0);
				for (int count = 0; count < 3; BackupManager.selectedData[count++] = 1);
				if (BackupRestoreManager.startRestore(this, handler))
					showScreen(BackupState.RESTORING_BACKUP_PROGRESS);
				break;
			case 4:
				Arrays.fill(BackupManager.selectedData, 0);
				for (int count = 0; count < 3; BackupManager.selectedData[count++] = 1);
				if (BackupRestoreManager.startDelete(this, handler))
					showScreen(BackupState.DELETING_BACKUP_PROGRESS);
				else
				{
					// Nothing is shown when the delete cannot start; the flag makes the next
					// checkStage in stage 4 reset stage to 1.
					deleteDeferred = true;
				}
				break;
			case 1:
				// Stage 1 has no operation to start, so the idle screen is prepared again.
				prepareScreen();
				break;
		}
	}

	/**
	 * Handles data update and network update events.
	 */
	@Override
	public final int handle(int eventType, Object data)
	{
		// The default result is 2; event 22 with a status other than 101, 102 or 103 returns 3, as
		// does any other event type.
		int result = 2;

		switch (eventType)
		{
			// Event 35 acts only while the progress dialog is showing and the network error code
			// is nonzero: it cancels up to three tasks, closes the dialog and shows a long toast
			// with the matching message.
			case 35:
				if (CommunicationManager.getNetworkError() != 0
					&& progressDialog != null && progressDialog.isShowing())
				{
					int networkError = CommunicationManager.getNetworkError();
					if (networkError != 0)
					{
						if (backgroundTask != null)
						{
							backgroundTask.cancel(true);
							backgroundTask = null;
						}
						if (verifyTask != null)
						{
							verifyTask.cancel(true);
							verifyTask = null;
						}

						if (checkTask != null)
						{
							checkTask.cancel(true);
							checkTask = null;
						}
						dismissProgressDialog();
						String nwError = UiHelper.getNetworkMessage(networkError);
						UiHelper.showCenteredText(nwError, Toast.LENGTH_LONG);
					}
				}
				break;
			case 22:

				// data must be an Integer for this event, or the cast throws.
				int status = ((Integer) data).intValue();
				Logger.log("BACKUP", 3, "ScrBackupRestore eventNofity called");
				// Statuses 101, 102 and 103 close the screen, and finish also closes the progress
				// dialog.
				if (status == 101 || status == 103 || status == 102)
				{
					finish();
					break;
				}
				else if (status == 102)
					break;
				result = 3;
				break;
			default:
				result = 3;
				break;
		}
		return result;
	}

	/**
	 * Types 1 and 2 with no remote count run a DataBackupTask on the calling thread, and type 3
	 * resets the SmsBackup database. When all three remote counts are zero or less, runStageAction
	 * starts at once; otherwise LastBackupDateTask is started. For example, counts 0, 5 and 0 for
	 * types 1, 2 and 3 run task 1, reset the SMS database and then start LastBackupDateTask,
	 * because type 2 has 5.
	 */
	public final void checkDataAvailability()
	{
		if (BackupPreferences.getRemoteCount(1) <= 0)
		{
			DataBackupTask task = new DataBackupTask(1);
			task.run();
		}

		if (BackupPreferences.getRemoteCount(2) <= 0)
		{
			DataBackupTask task = new DataBackupTask(2);
			task.run();
		}

		if (BackupPreferences.getRemoteCount(3) <= 0)
		{
			SmsBackup smsBackup = new SmsBackup();
			smsBackup.resetDatabase();
		}

		if (BackupPreferences.getRemoteCount(3) <= 0
			&& BackupPreferences.getRemoteCount(2) <= 0
			&& BackupPreferences.getRemoteCount(1) <= 0)
		{

			runStageAction();
		}
		else
			checkTask = new LastBackupDateTask(this).execute();
	}

	/**
	 * Lets code outside this class start the action for the current stage.
	 */
	public final void onResumeStage()
	{
		runStageAction();
	}

	/**
	 * Shows the progress dialog with the given message.
	 */
	public final void showProgressDialog(String message)
	{
		try
		{
			// The dialog is created lazily and reused while it exists; dismissProgressDialog sets
			// it back to null.
			if (progressDialog == null)
			{
				progressDialog = new SpinnerProgressDialog(this);
			}
			progressDialog.setMessage(message);
			// Not cancelable, so the back key cannot close it while a task runs; only
			// dismissProgressDialog, handle or finish does.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
	}

	/**
	 * Function to assure proper dismissal of the progress dialog *
	 */
	public final void dismissProgressDialog()
	{
		try
		{
			// Only a showing dialog is closed and dropped; a dialog that exists but is hidden
			// stays for reuse. Errors are logged at level 5 and never thrown.
			if ((progressDialog != null) && (progressDialog.isShowing()))
			{
				progressDialog.dismiss();
				progressDialog = null;

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			Logger.log("BACKUP", 5, e.getMessage(), e);
		}
	}

	/**
	 * Acts on the result only after the delete confirmation. RESULT_OK sets stage 4 and, if
	 * storage passes the check, starts the delete and clears the flag. When storage fails it
	 * returns early and the flag stays set. RESULT_CANCELED sets stage 1, and any other code just
	 * clears the flag.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (deleteConfirmPending)
		{
			switch (resultCode)
			{
				case Activity.RESULT_OK:
					stage = 4;
					BackupRestoreManager.setActivity(this);
					BackupRestoreManager.setLastOperation(4);

					if (BackupRestoreManager.checkStorage())
					{
						runStageAction();
						break;
					}
					return;
				case Activity.RESULT_CANCELED:
					stage = 1;
					break;
			}
			deleteConfirmPending = false;
		}
	}

	/**
	 * On the first-time or existing-backup screen back leaves the activity; on any result screen
	 * it goes back to the idle screen. On progress screens back does nothing, because the super
	 * call is skipped.
	 */
	@Override
	public void onBackPressed()
	{

		if (screenState == BackupState.BACKUP_FIRSTTIME || screenState == BackupState.EXISTING_BACKUP)
			super.onBackPressed();
		if (screenState == BackupState.BACKUP_FAILED || screenState == BackupState.BACKUP_SUCCESS || screenState == BackupState.RESTORE_BACKUP_FAILED || screenState == BackupState.RESTORE_BACKUP_SUCCESS|| screenState == BackupState.DELETE_BACKUP_FAILED ||screenState == BackupState.DELETE_BACKUP_SUCCESS)
			prepareScreen();


	}

	// /////////////////////////////////////////////////
	// Screen Management
	// /////////////////////////////////////////////////
	void showScreen(BackupState stateType)
	{
		// Each call hides all four layouts and the settings row, then shows only the one for the
		// new state. The orientation is read first because the result image has one drawable for
		// ROTATION_0 and another for ROTATION_90 or ROTATION_270; at ROTATION_180 the image keeps
		// its old background.
		screenState = stateType;
		WindowManager windowManager = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null)
		{
			displayOrientation = windowManager.getDefaultDisplay().getOrientation();
		}
		progressLayout.setVisibility(View.GONE);
		firstTimeLayout.setVisibility(View.GONE);
		existingBackupLayout.setVisibility(View.GONE);
		completedLayout.setVisibility(View.GONE);
		findViewById(R.id.layoutBackupSettings).setVisibility(View.GONE);

		switch (stateType)
		{
			case RESTORING_BACKUP_PROGRESS:
			case BACKUP_PROGRESS:
			case DELETING_BACKUP_PROGRESS:
				progressBar.setProgress(0);
				progressLayout.setVisibility(View.VISIBLE);
				statusText = (TextView) findViewById(R.id.tvBackupRestoreStatus);
				statusText.setText("");
				// With all three progress states listed below, headingResId is always replaced
				// before setText.
				int headingResId = -1;
				switch (stateType)
				{
					case BACKUP_PROGRESS:
						headingResId = R.string.lbl_backup_in_progress;
						break;
					case RESTORING_BACKUP_PROGRESS:
						headingResId = R.string.lbl_restoring_backup;
						break;
					case DELETING_BACKUP_PROGRESS:
						headingResId = R.string.lbl_deleting_backup;
						break;
				}
				((TextView) findViewById(R.id.tvProgressHeading)).setText(headingResId);
				break;
			case BACKUP_FAILED:
			case RESTORE_BACKUP_FAILED:
			case DELETE_BACKUP_FAILED:
				try
				{
					completedLayout.setVisibility(View.VISIBLE);
					if (displayOrientation == Surface.ROTATION_0)
						findViewById(R.id.backup_interrupted_completed_image).setBackgroundResource(R.drawable.ic_ui_interrupted);
					else if (displayOrientation == Surface.ROTATION_90 || displayOrientation == Surface.ROTATION_270)
						findViewById(R.id.backup_interrupted_completed_image).setBackgroundResource(R.drawable.ic_ui_interrupted_l);
					// If the last operation is not 2, 3 or 4, failedResId stays -1 and getString
					// throws NotFoundException. The catch below logs it, and stage is still reset
					// to 1.
					int failedResId = -1;
					switch (BackupRestoreManager.getLastOperation())
					{
						case 2:
							failedResId = R.string.lbl_backup_failed;
							break;
						case 3:
							failedResId = R.string.lbl_restore_backup_failed;
							break;
						case 4:
							failedResId = R.string.lbl_delete_backup_failed;
							break;
					}
					String failedText = getResources().getString(failedResId);
					// The manager's last message goes into tvInfo1 as the reason, and tvInfo2 and
					// tvInfo3 are hidden.
					String failureMessage = BackupRestoreManager.getLastMessage();
					((TextView) findViewById(R.id.backup_interrupted_completed_text)).setText(failedText);
					TextView infoView = (TextView) findViewById(R.id.tvInfo1);
					infoView.setText(failureMessage);
					infoView.setVisibility(View.VISIBLE);
					findViewById(R.id.tvInfo2).setVisibility(View.GONE);
					findViewById(R.id.tvInfo3).setVisibility(View.GONE);
				}
				catch (Resources.NotFoundException ne)
				{
					ne.printStackTrace();
					Logger.log("BACKUP", 5, ne.getMessage(), ne);
				}
				stage = 1;
				break;
			case BACKUP_SUCCESS:
			case RESTORE_BACKUP_SUCCESS:
			case DELETE_BACKUP_SUCCESS:
				try
				{
					long lastBackupTime;
					// The first time a success screen appears, the elapsed time is measured from
					// the alarm time and stored through setProgressFraction, and the silent flag
					// is set. Later calls, such as a resume, reuse the stored value until
					// prepareScreen clears the flag. For example, an alarm time of 10,000 ms and a
					// current time of 12,500 ms give 2,500 ms, then 2.5 seconds.
					if (!BackupRestoreManager.isSilent())
					{
						BackupRestoreManager.setSilent(true);

						startTimeMillis = System.currentTimeMillis();
						Logger.log("BACKUP", 3, "TIMEStart time=" + BackupRestoreManager.getAlarmTime() + " End time=" + startTimeMillis);
						elapsedSeconds = startTimeMillis - BackupRestoreManager.getAlarmTime();
						elapsedSeconds = elapsedSeconds / 1000;
						BackupRestoreManager.setProgressFraction(elapsedSeconds);
					}
					else
					{
						elapsedSeconds = BackupRestoreManager.getProgressFraction();
					}

					lastBackupTime = BackupPreferences.getLastBackupTime();
					completedLayout.setVisibility(View.VISIBLE);
					if (displayOrientation == Surface.ROTATION_0)
						findViewById(R.id.backup_interrupted_completed_image).setBackgroundResource(R.drawable.ic_ui_complete);
					else if (displayOrientation == Surface.ROTATION_90 || displayOrientation == Surface.ROTATION_270)
						findViewById(R.id.backup_interrupted_completed_image).setBackgroundResource(R.drawable.ic_ui_complete_l);
					int resId = -1;
					String completedText = null;
					String infoHeading = null;
					String infoDate = null;
					String infoMessage = null;

					// A backup success shows only the date, in tvInfo2, while restore and delete
					// also fill a heading and a closing line. An operation other than 2, 3 or 4
					// leaves resId at -1, so getString throws and the catch logs it.
					switch (BackupRestoreManager.getLastOperation())
					{
						case 2:
							resId = R.string.lbl_backup_upload_successful;
							infoHeading = "";
							infoDate   = DateUtils.formatDate(lastBackupTime, 2);
							infoMessage = "";
							findViewById(R.id.tvInfo1).setVisibility(View.GONE);
							findViewById(R.id.tvInfo2).setVisibility(View.VISIBLE);
							findViewById(R.id.tvInfo3).setVisibility(View.GONE);
							break;
						case 3:
							resId = R.string.lbl_restore_backup_successful;
							infoHeading = getResources().getString(R.string.lbl_last_backup_taken);
							infoDate = DateUtils.formatDate(lastBackupTime, 2);
							infoMessage = getResources().getString(R.string.lbl_is_restored_to_your_device);
							findViewById(R.id.tvInfo1).setVisibility(View.VISIBLE);
							findViewById(R.id.tvInfo2).setVisibility(View.VISIBLE);
							findViewById(R.id.tvInfo3).setVisibility(View.VISIBLE);
							break;
						case 4:
							resId = R.string.lbl_delete_backup_successful;
							infoHeading = getResources().getString(R.string.lbl_last_backup_taken);
							infoDate = DateUtils.formatDate(lastBackupTime, 2);
							infoMessage = getResources().getString(R.string.lbl_is_deleted_permenantly);
							findViewById(R.id.tvInfo1).setVisibility(View.VISIBLE);
							findViewById(R.id.tvInfo2).setVisibility(View.VISIBLE);
							findViewById(R.id.tvInfo3).setVisibility(View.VISIBLE);
							break;
					}
					completedText = this.getResources().getString(resId);
					UiHelper.setTextViewText(this, R.id.backup_interrupted_completed_text, completedText);
					UiHelper.setTextViewText(this, R.id.tvInfo1, infoHeading);
					UiHelper.setTextViewText(this, R.id.tvInfo2, infoDate);
					UiHelper.setTextViewText(this, R.id.tvInfo3, infoMessage);

					((TextView) findViewById(R.id.tvInfo4)).setText("Time in secs: " + new DecimalFormat("#.##").format(elapsedSeconds));

				}
				catch (Resources.NotFoundException ne)
				{
					ne.printStackTrace();
					Logger.log("BACKUP", 5, ne.getMessage(), ne);

				}
				stage = 1;
				break;
			case EXISTING_BACKUP:
				existingBackupLayout.setVisibility(View.VISIBLE);
				String bDate = DateUtils.formatDate(BackupPreferences.getLastBackupTime(), 2);
				UiHelper.setTextViewStyle(this, R.id.tvLastBackupTaken, this.getResources().getString(R.string.lbl_last_backup_taken), R.style.UnreadTimestamp);
				UiHelper.setTextViewStyle(this, R.id.tvBackupDate, bDate, R.style.BoldHeadingText);
				UiHelper.setTextViewStyle(this, R.id.tvSMS, this.getResources().getString(R.string.lbl_sms), R.style.Text14ccbold);
				UiHelper.setTextViewStyle(this, R.id.tvCalendar, this.getResources().getString(R.string.lbl_calendar), R.style.Text14ccbold);
				UiHelper.setTextViewStyle(this, R.id.tvContacts, this.getResources().getString(R.string.lbl_contacts), R.style.Text14ccbold);
				View smsView = findViewById(R.id.layout1);
				View calView = findViewById(R.id.layout2);
				View contactsView = findViewById(R.id.layout3);

				// Each row is shown only for a positive count: SMS for type 3, calendar for 2 and
				// contacts for 1. Local counts apply when isDataBackedUp is true and remote counts
				// when it is false.
				if (BackupPreferences.isDataBackedUp())
				{
					if (BackupPreferences.getLocalCount(3) <= 0)
						smsView.setVisibility(View.GONE);
					else
						smsView.setVisibility(View.VISIBLE);
					if (BackupPreferences.getLocalCount(2) <= 0)
						calView.setVisibility(View.GONE);
					else
						calView.setVisibility(View.VISIBLE);
					if (BackupPreferences.getLocalCount(1) <= 0)
						contactsView.setVisibility(View.GONE);
					else
						contactsView.setVisibility(View.VISIBLE);
				}
				else
				{
					if (BackupPreferences.getRemoteCount(3) <= 0)
						smsView.setVisibility(View.GONE);
					else
						smsView.setVisibility(View.VISIBLE);
					if (BackupPreferences.getRemoteCount(2) <= 0)
						calView.setVisibility(View.GONE);
					else
						calView.setVisibility(View.VISIBLE);
					if (BackupPreferences.getRemoteCount(1) <= 0)
						contactsView.setVisibility(View.GONE);
					else
						contactsView.setVisibility(View.VISIBLE);
				}

				// The first-time and existing layouts each have their own backup button, and
				// setupButton connects either one to onClick.
				setupButton(R.id.btnBackupNow);
				break;
			case BACKUP_FIRSTTIME:

				firstTimeLayout.setVisibility(View.VISIBLE);
				UiHelper.setTextViewStyle(this, R.id.tvNoBackupStored, this.getResources().getString(R.string.lbl_no_backup_stored), R.style.ValidationSuccessText);
				setupButton(R.id.btnBackupNow2);
				break;

		}

	}

	// /////////////////////////////////////////////////
	// OnClick Listener and related Methods
	// /////////////////////////////////////////////////

	@Override
	public void onClick(View v)
	{
		// The settings row opens ScrBackup. Both backup buttons set stage and last operation 2,
		// and if storage passes the check they start LastBackupInfoTask; otherwise nothing starts.
		if (optionsMenu.isVisible())
		{
			optionsMenu.hide();
		}
		switch (v.getId())
		{
			case R.id.layoutBackupSettings:
				startActivity(new Intent(ScrBackupRestore.this, ScrBackup.class));
				break;
			case R.id.btnBackupNow2:
			case R.id.btnBackupNow:
				stage = 2;
				BackupRestoreManager.setLastOperation(2);
				if (BackupRestoreManager.checkStorage())
				{
					startWorkTask();
				}
				break;
		}
	}

	/**
	 * Sets the shared backup-now label, this activity as listener and the common button style.
	 */
	private void setupButton(int buttonId)
	{
		Button button = (Button) findViewById(buttonId);
		button.setText(RecoveryStrings.getString(R.string.btn_backup_now));
		button.setOnClickListener(this);
		ViewStyler.applyButtonStyle(button);
	}


	// /////////////////////////////////////////////////
	// Override Default Activity Behaviour
	// /////////////////////////////////////////////////

	@Override
	protected void onPause()
	{
		// Hides the custom menu so it is not left open over a paused screen, and clears the
		// resumed flag.
		super.onPause();
		optionsMenu.hide();
		ScrBackupRestore.resumed = false;
	}

	/**
	 * Back closes an open custom menu and consumes the key; otherwise the key gets default
	 * handling, which can reach onBackPressed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (optionsMenu.isVisible()))
		{
			optionsMenu.hide();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, msg);
		}
	}

	@Override
	public void finalize()
	{
	}

	/**
	 * Also closes a showing progress dialog when the activity finishes, including the finish
	 * called from handle for event 22.
	 */
	@Override
	public void finish()
	{
		super.finish();
		dismissProgressDialog();
	}

}
