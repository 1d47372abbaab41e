/*
 * Runs a license extension check in the background for the rating screen, then passes the outcome
 * and the license manager's last status back to that screen. The extension type picks both the
 * progress text and which license call runs. The screen reference can be cleared or replaced while
 * the task runs.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

final class RateExtendTask extends AsyncTask {
	private boolean extended;
	private int extensionType;
	private int accountId;
	private String progressMessage;
	private ScrRateApplication screen;

	/**
	 * progressMessage is fixed here from the type and only read back through getProgressMessage.
	 */
	public RateExtendTask(final ScrRateApplication scr, final int extType,
			final int accId) {
		this.screen = scr;
		this.extensionType = extType;
		this.accountId = accId;
		// 109: free-trial extension
		if (this.extensionType == 109)
			this.progressMessage = Main.appContext
					.getString(R.string.msg_promote_extending_free_trial);
		else
			this.progressMessage = Main.appContext
					.getString(R.string.msg_promote_extending);
	}

	/**
	 * After this, onPostExecute skips the callback, so the result is dropped unless setScreen
	 * attaches a screen before the task finishes.
	 */
	public final void clearScreen() {
		this.screen = null;
	}

	public final void setScreen(final ScrRateApplication scr) {
		this.screen = scr;
	}

	public final String getProgressMessage() {
		return (this.progressMessage);
	}

	@Override
	protected final Object doInBackground(final Object[] arg) {
		final int validity;

		// The month count comes from an integer resource and goes, with the account id, to
		// whichever license call the type selects.
		validity = Main.appContext.getResources().getInteger(
				R.integer.extension_months_rate);
		// Type 109 uses checkLicenseFlag and every other type uses checkCode. The boolean is kept
		// in extended for onPostExecute.
		if (this.extensionType == 109)
			this.extended = LicenseManager.getInstance().checkLicenseFlag(
					this.accountId, validity);
		else
			this.extended = LicenseManager.getInstance().checkCode(
					this.accountId, validity);
		return (null);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// getLastStatus is read on the UI thread after the check, so it reflects the last call the
		// license manager made at that moment.
		if (this.screen != null) {
			this.screen.onExtensionFinished(
					this.extended,
					LicenseManager.getInstance().getLastStatus());
		}
	}
}
