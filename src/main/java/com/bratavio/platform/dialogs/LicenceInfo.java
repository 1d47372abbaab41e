/*
 * Reads the licence and activation state from LicenseManager and prepares the labels, values and
 * text styles the About dialog shows. Everything is computed once in the constructor, and the
 * fields hold plain values afterwards.
 */
package com.bratavio.platform.dialogs;

import android.text.SpannableStringBuilder;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.activation.ProductKeyFormatter;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

/**
 * Fetches details to display in AboutDialog
 */
final class LicenceInfo {

	final AboutDialog owner;

	String licenceTillLabel;
	String licenceToLabel;
	String okLabel;
	String productLabel;
	String productKey;
	String registrationId;
	String validityText;
	String licenseTypeText;
	boolean activated;
	boolean trialLicense;
	int keyInfoStyle;
	int infoValueStyle;
	int keysStyle;
	int licenseToStyle;
	int textStyle;

	public LicenceInfo(AboutDialog aboutdialog1) {
		owner = aboutdialog1;
		// isActivated and isRenewable are static. The instance is fetched first and then kept for
		// the registration id, serial and install time.
		LicenseManager.getInstance();
		activated = LicenseManager.isActivated();
		LicenseManager licensemanager = LicenseManager.getInstance();
		trialLicense = LicenseManager.isRenewable();
		licenceToLabel = aboutdialog1.activity
				.getString(R.string.lbl_about_licence_to_key);
		registrationId = licensemanager.getRegistrationId();
		licenceTillLabel = aboutdialog1.activity
				.getString(R.string.lbl_about_licence_till_key);
		productLabel = aboutdialog1.activity
				.getString(R.string.lbl_about_product_key);
		productKey = licensemanager.getSecondarySerial();
		// ProductKeyFormatter is applied as a text watcher. afterTextChanged edits the builder in
		// place, and the formatted key is read back from it.
		SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(
				productKey);
		new ProductKeyFormatter(null).afterTextChanged(spannablestringbuilder);
		productKey = spannablestringbuilder.toString();
		// An activated licence shows the install time as a date only. Otherwise a not-activated
		// label takes its place.
		if (activated) {
			validityText = UiHelper.formatDateOnly(licensemanager
					.getInstallTime());
		} else {
			validityText = aboutdialog1.activity
					.getString(R.string.lbl_about_licence_not_activated);
		}
		// A renewable licence is labelled as trial and any other as registered.
		if (trialLicense) {
			licenseTypeText = aboutdialog1.activity
					.getString(R.string.lbl_about_license_type_trial);
		} else {
			licenseTypeText = aboutdialog1.activity
					.getString(R.string.lbl_about_license_type_registered);
		}
		okLabel = aboutdialog1.activity.getString(R.string.btn_ok);
		keyInfoStyle = R.style.AboutHeaderKeyInfo;
		licenseToStyle = R.style.LicenseToValue;
		keysStyle = R.style.AboutDlgKeys;
		infoValueStyle = R.style.AboutInfoValue;
		textStyle = R.style.WhiteNormal13;
	}
}
