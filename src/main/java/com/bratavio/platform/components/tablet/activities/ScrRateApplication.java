/*
 * Opens this package's store listing, then on return runs a RateExtensionTask and reports its
 * result. onStart drives the flow. On the first pass it checks the network, opens the store and
 * sets marketLaunched. A later onStart with that flag set and no task starts the task behind a
 * please-wait dialog. onDetach takes the final ScanResult and shows either a result dialog or an
 * error, closing with RESULT_CANCELED on failure. The task is retained across configuration
 * changes, which also stops onStart from starting a second one.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.activation.RateExtensionTask;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationResult;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.platform.util.Observer;

public class ScrRateApplication extends TabletActivity implements Observer {

	private DlgFrgPleaseWait pleaseWaitDialog;
	int productCode;
	private int serviceType;
	private RateExtensionTask registrationTask;
	/**
	 * This is a plain field, so a recreated instance starts with it false.
	 */
	private boolean marketLaunched;

	@Override
	public final void onAttach(ScanResult result) {}
	
	@Override
	public final void onDetach(ScanResult result) {
		boolean activated = result.getEnabled();
		RegistrationError reg_error = (RegistrationError) result.getPayload();
		RateDialogStrings str = new RateDialogStrings(this);
		// Recovers the dialog fragment when this instance never held it, then dismisses it while
		// allowing state loss.
		if (pleaseWaitDialog == null) {
			pleaseWaitDialog = DlgFrgPleaseWait.find(this);
		}
		if(pleaseWaitDialog != null) {
			pleaseWaitDialog.dismissAllowingStateLoss();
		}
		if (activated) {
			RegistrationIntents.clearActivationFlag(productCode);
			String title = str.title;
			String message = str.message;
			String bodyPrefix = getString(R.string.msg_dlg_registration_result_body1);
			String bodyPostfix = RegistrationIntents.reformatDate(LicenseManager.getInstance().getSerialNumber());
			
			DlgFrgRegistrationResult dlg = new DlgFrgRegistrationResult();
			dlg.setTitle(title);
			dlg.setHeader(message);
			dlg.setBody(bodyPrefix + bodyPostfix);
			
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(dlg, DlgFrgRegistrationResult.class.getName());
			transaction.commitAllowingStateLoss();
		} else {
			// Status 1000 also clears the activation flag. Every failure shows the error and
			// closes with RESULT_CANCELED.
			if(reg_error != null &&  reg_error.getStatusCode() == 1000) {
				RegistrationIntents.clearActivationFlag(productCode);
			}
			RegistrationIntents.showRegistrationError(reg_error,
					productCode);
			setResult(RESULT_CANCELED);
			finish();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only request code 14 is handled; it reports RESULT_OK and closes.
		if(requestCode == 14) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LicenseManager licenseManager = LicenseManager.getInstance();
		productCode = licenseManager.isRenewable() ? 
				109
				: 110;

		serviceType = 2;
		registrationTask = (RateExtensionTask) getLastCustomNonConfigurationInstance();

		if (registrationTask != null) {
			registrationTask.setListener(ScrRateApplication.this);
		}
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(registrationTask != null){
			registrationTask.clearListener();
		}
		
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Unlike the promote screen, the task is handed over whatever its status. Its listener is
		// cleared until onCreate re-binds it.
		if(registrationTask == null){
			return null;
		}
		registrationTask.clearListener();
		return registrationTask;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A retained or already started task skips this whole block, so each instance starts at
		// most one task.
		if (registrationTask == null) {
			if (marketLaunched) {
				registrationTask = new RateExtensionTask(this,
						productCode,
						serviceType);
				if(pleaseWaitDialog == null) {
					pleaseWaitDialog = DlgFrgPleaseWait.getOrCreate(this);
				}
				pleaseWaitDialog.setMessage(registrationTask == null ? "" : registrationTask.getMessage());
				pleaseWaitDialog.show(this);
				registrationTask.execute();
			} else {
				// show Google Play page
				int errorCode = CommunicationManager.getNetworkError();
				// A nonzero network error is shown as a toast and ends the screen without opening
				// the store.
				if (errorCode != 0) {
					UiHelper.showCenteredText(
							UiHelper.getNetworkMessage(errorCode),
							Toast.LENGTH_LONG);
					finish();
				} else {
					String appPkgName = getPackageName();
					try {
						Intent marketIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + appPkgName));
						startActivityForResult(marketIntent, 0);
					} catch (ActivityNotFoundException e) {
						Intent webIntent = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ appPkgName));
						startActivity(webIntent);
					}
					// Set on either path, so the next onStart, such as on return from the store,
					// starts the task.
					marketLaunched = true;
				}
			}
		}

	}

}
