/*
 * Runs a license deactivation job off the UI thread and reports progress through ConfirmDialog3
 * and static callbacks on ScrDeactivation2. The job type comes from the screen's
 * deactivationMethod. The stored serial key is cleared before the job is checked and recorded, and
 * progress updates replace the wait dialog with a cancelable one. onPostExecute sends method 1 to
 * onDeactivationRequested and method 2 to onDeactivationResult.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.dialogs.ConfirmDialog3;
import com.bratavio.platform.market.R;

final class DeactivationTask extends AsyncTask {

	/** Parent Activity */
	final ScrDeactivation2 screen;

	/** Flag to determine the alert to be displayed */
	private boolean showingStatus;

	private LicenseManager deactivationEngine;

	private String deactivationKey;

	/**
	 * Constructor
	 * 
	 * @param parentActivity
	 *            Parent Activity
	 */
	public DeactivationTask(final ScrDeactivation2 parentActivity) {
		super();
		deactivationEngine = LicenseManager.getInstance();
		// The serial number is read at construction, before the background job clears the key, so
		// method 2 can still report it.
		deactivationKey = deactivationEngine.getSerialNumber();
		this.screen = parentActivity;
	}

	public final boolean isShowingStatus() {
		return showingStatus;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		// Creates a job
		final int productCode = (BuildInfo.getBuildTarget() == 2) ? 108
				: 101;
		// Build target 2 selects product code 108; any other target uses 101.
		final DeviceProfile dJob = deactivationEngine.createJob(productCode);
		dJob.setType(screen.deactivationMethod);

		// reads the serial key
		final String serialnumber = deactivationEngine.getSerialKey();
		// If clearing fails, the key is overwritten with null instead; if that also fails, the
		// task ends with false and no job is recorded.
		if (!deactivationEngine.clearSerialKey()) {
			if (serialnumber != null) {
				// showingStatus is set before publishing so that onProgressUpdate shows the status
				// variant of the dialog.
				showingStatus = true;
				publishProgress(new String[] { serialnumber });
			}
			if (!deactivationEngine.saveSerialKey(null)) {
				return false;
			}
			if (serialnumber != null) {
				showingStatus = false;
				publishProgress(new String[] { screen.getString(R.string.msg_please_wait) });
			}
		}

		return deactivationEngine.checkAndRecordJob(dJob);
	}

	@Override
	protected final void onCancelled() {
		// Cancelling only closes the dialog; no ScrDeactivation2 callback runs.
		ConfirmDialog3.finishDialog(screen);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final boolean success = (Boolean) result;
		// A method other than 1 or 2 triggers no callback.
		switch (screen.deactivationMethod) {
			case 1:
				ScrDeactivation2.onDeactivationRequested(screen, success,
						deactivationEngine.getLastStatus());
				break;
			case 2:
				ScrDeactivation2.onDeactivationResult(screen, success,
						deactivationEngine.getLastStatus(), deactivationKey);
				break;
		}
	}

	@Override
	protected final void onPreExecute() {
		ConfirmDialog3.showDialog(screen, screen
				.getString(R.string.msg_please_wait));
	}

	@Override
	protected final void onProgressUpdate(final Object[] values) {
		final String[] message = (String[]) values;
		ConfirmDialog3.finishDialog(screen);
		ConfirmDialog3.showCancelableDialog(screen, message[0], showingStatus);
	}
}
