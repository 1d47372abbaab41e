/*
 * Builds a license job from the renewal screen's fields, checks it in the background, and reports
 * the outcome to the screen's online or offline handler. A wait dialog is shown through
 * ConfirmDialog3 before the work starts.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.dialogs.ConfirmDialog3;
import com.bratavio.platform.market.R;

final class RenewalTask extends AsyncTask {
	final ScrRenewal2 screen;
	private LicenseManager api;

	public RenewalTask(final ScrRenewal2 scrRenewal) {
		this.api = LicenseManager.getInstance();
		this.screen = scrRenewal;
	}

	@Override
	protected final Object doInBackground(final Object[] arg) {
		DeviceProfile job;

		// The screen's fields are read when doInBackground runs, not when the task is created. The
		// job's type is the screen's renewalType.
		job = LicenseManager.createJob(2);
		job.setActivationTime(this.screen.activationTime);
		job.setDeviceId(this.screen.deviceIdField.getText().toString());
		job.setMobileNumber(this.screen.mobileNumberField.getText().toString());
		job.setType(this.screen.renewalType);

		return (this.api.checkJobFlag(job));
	}

	@Override
	protected final void onPostExecute(final Object arg) {
		final Boolean renewed;

		renewed = (Boolean) arg;
		// Only renewal types 1 and 2 have a handler, so any other value leaves the result
		// unreported. The offline handler also receives the license manager's serial number.
		switch (this.screen.renewalType) {
		case 1:
			this.screen
					.onOnlineRenewalFinished(renewed, this.api.getLastStatus());
			break;
		case 2:
			this.screen.onOfflineRenewalFinished(renewed,
					this.api.getLastStatus(), this.api.getSerialNumber());
			break;
		}
		return;
	}

	@Override
	protected final void onPreExecute() {
		ConfirmDialog3.showDialog(this.screen,
				this.screen.getString(R.string.msg_please_wait));
	}
}
