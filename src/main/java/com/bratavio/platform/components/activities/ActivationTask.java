/*
 * Runs one license check off the UI thread. It shows a wait dialog first, then builds a
 * DeviceProfile job from the activation screen and passes it to LicenseManager.checkJob. The
 * Boolean result is then handed back to the screen by request type.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.PushReceiver;
import com.bratavio.platform.dialogs.ConfirmDialog3;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SettingsAccessor;
import com.bratavio.platform.util.TextUtil;

final class ActivationTask extends AsyncTask {
	private LicenseManager dataStore;
	final ScrActivation2 activation;
	private boolean pushEnabled = false;

	public ActivationTask(final ScrActivation2 screen) {
		super();

		this.dataStore = LicenseManager.getInstance();
		this.activation = screen;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		final DeviceProfile job = LicenseManager
				.createJob(this.activation.activationType);
		job.setType(this.activation.requestType);
		// Setter names differ from the getters feeding them; checkJob receives the pairing exactly
		// as written.
		job.setActivationTime(this.activation.details.getProductKey());
		job.setImsi(this.activation.details.getUserName());
		job.setMobileNumber(this.activation.details.getMobileNumber());
		job.setUserName(this.activation.details.getEmailAddress());
		job.setPendingSync(this.activation.details.isPushEnabled());
		job.setCarrierName(this.activation.carrierName);
		// Kept for onPostExecute, which stores it on success.
		this.pushEnabled = this.activation.details.isPushEnabled();
		job.setServerUrl(PushReceiver.getRegistrationId());
		Logger.log("PUSH NOTIFICATION", 1,
				"ActivationAsyncTask: Registration Id being sent:"
						+ job.getServerUrl());
		return this.dataStore.checkJob(job);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// Unboxed below, so checkJob must return a non-null Boolean.
		final Boolean result_bool = (Boolean) result;


		// A system setting is written only on success of type 3, which ActivationDialogTexts
		// treats as free trial, and only when multiple_free_trial_allowed is false; the package
		// name's MD5 hex is both its key and its value.
		if (!Main.appContext.getResources().getBoolean(
				R.bool.multiple_free_trial_allowed)
				&& result_bool && (this.activation.activationType == 3)) {
			{

				android.provider.Settings.System.putString(
						this.activation.getContentResolver(),
						TextUtil.md5Hex(Main.appContext.getPackageName()),
						TextUtil.md5Hex(Main.appContext.getPackageName()));
			}


		}

		// Type 1 updates the registration view and 2 the renewal view, which also gets the serial
		// number; other types update nothing.
		switch (this.activation.requestType) {
			case 1: {
				this.activation.updateRegistrationFormula(result_bool,
						this.dataStore.getLastStatus());
				break;
			}

			case 2: {
				this.activation.updateRenewalFormula(result_bool,
						this.dataStore.getLastStatus(),
						this.dataStore.getSerialNumber());
				break;
			}
		}

		if (result_bool == true) {
			SettingsAccessor settingsaccessor = new SettingsAccessor();
			settingsaccessor.setPaused(this.pushEnabled);
		}
	}

	@Override
	protected final void onPreExecute() {
		ConfirmDialog3.showDialog(this.activation,
				this.activation.getString(R.string.msg_please_wait));
	}
}
