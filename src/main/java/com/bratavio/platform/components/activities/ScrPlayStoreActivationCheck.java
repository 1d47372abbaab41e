/*
 * Retrieves Play Store activation data in the background behind a cancellable spinner. It then
 * either shows a license status message or starts ScrActivation2 with that data. A
 * PlayStoreActivationTask is started in onCreate, or taken back after a configuration change and
 * reattached, so the lookup is not repeated. onRetainNonConfigurationInstance detaches the task
 * before handing it over. handleActivationResult takes the outcome, and cancelling the dialog
 * cancels the task.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.bratavio.license.ActivationData;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;

public class ScrPlayStoreActivationCheck extends Activity implements DialogInterface.OnCancelListener{

	private PlayStoreActivationTask activationTask;
	private ProgressDialog progressDialog;
	
	/**
	 * Request code checked in onActivityResult; a result for it relaunches activation with the
	 * data the task already holds.
	 */
	private static final int PLAYSTORE_PURCHASE = 8;
	
	/**
	 * Builds the ScrActivation2 intent with activation method 2, registration type 5, the
	 * activation details and the user identifier taken from data.
	 */
	private void launchActivation(final String data,final ActivationData activationData) {
		final Intent intent = new Intent(this, ScrActivation2.class);
		RegistrationIntents.putActivationMethod(intent, 2);
		RegistrationIntents.putRegistrationType(intent, 5);
		RegistrationIntents.putRegistrationDetails(intent, activationData);
		RegistrationIntents.putUserIdentifier(intent, data);
		startActivity(intent);
	}	

	
	public final void handleActivationResult(final String data, final ActivationData activationData, final RegistrationError registrationError) {
		if(activationData != null) {
			final RegistrationError err = LicenseManager.getInstance().getStatus();
			// A license status of type 4 stops the flow with a one-button dialog showing its
			// description, and this screen stays open.
			if(err != null && err.getType() == 4) {
				ConfirmDialog.showSingleButtonDialog(this, getString(R.string.app_name), err.getDescription(), getString(R.string.btn_ok));
			} else {			
				launchActivation(data, activationData);
				this.finish();
			}
		} else {
			// A null activationData means the lookup failed: the error is shown with code 106 and
			// the screen closes.
			RegistrationIntents.showRegistrationError(registrationError, 106);
			this.finish();
		}
	}
	
	@Override
	protected void onCreate(final Bundle data) {
	
		super.onCreate(data);
		
		progressDialog = new SpinnerProgressDialog(this);
		progressDialog.setMessage(getString(R.string.msg_playstore_activation_retrieving));
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(this);
		progressDialog.show();
		
		activationTask = (PlayStoreActivationTask)this.getLastNonConfigurationInstance();
		if(activationTask == null) {
			activationTask = new PlayStoreActivationTask(this);
			activationTask.execute();
		}
		else {
			// A retained task is pointed at this new instance, so its result reaches the live
			// activity, not the destroyed one.
			activationTask.setActivity(this);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch(requestCode) {
			case PLAYSTORE_PURCHASE : {
				launchActivation(activationTask.getLicenseData(), activationTask.getLicenseResult());
				this.finish();
				break;
			}
		}
	}	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog window is not left attached to an activity that has been
		// destroyed.
		progressDialog.dismiss();
		progressDialog = null;
	}
	
	@Override
	public void onCancel(final DialogInterface dialog) {
		activationTask.cancel(true);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		activationTask.detachActivity();
		return activationTask;
	}
}
