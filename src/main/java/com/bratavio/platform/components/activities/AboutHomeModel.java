/*
 * Gathers, once at construction, everything an about screen shows: localized labels read from the
 * given screen, the app version, the engine timestamp as a date, license state from
 * LicenseManager, and style resource ids. There is no logic after the constructor, so code in this
 * package reads the fields directly. The values are a snapshot and do not follow later license
 * changes.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DisplayUtil;
import com.bratavio.platform.util.SystemInfo;

final class AboutHomeModel {
	int aboutCopyrightStyle;

	int aboutHeaderKeyAltStyle;

	int aboutHeaderKeyStyle;

	int aboutInfoValueStyle;

	String copyright;

	String expiredMessage;

	String expiryText;

	final ScrAboutHome home;

	int licenseInfoStyle;

	String licenceTillLabel;

	String licenceToLabel;

	int licenseTillKeyStyle;

	int licenseToValueStyle;

	String title;

	final String updateResultMessage;

	final String updateResultTitle;

	private boolean expired;

	String licenceType;

	String licensee;

	boolean licensed;

	String productVersion;

	boolean registered;

	String updateLicenseLabel;

	String updateNowLabel;

	String versionLabel;

	String virusDbVersion;

	String virusDbVersionLabel;

	public AboutHomeModel(final ScrAboutHome aboutHome) {
		this.home = aboutHome;

		final LicenseManager license = LicenseManager.getInstance();
		final LicenseManager2 engine = LicenseManager2.getInstance();
		LicenseManager.getInstance();
		
		this.licensed = LicenseManager.isActivated();
        //is registered
        this.registered = LicenseManager.isRenewable();
        // expired comes from isTrial(), and its only use is deciding whether expiredMessage gets
        // text below.
        this.expired = LicenseManager.isTrial();


		this.title = aboutHome.getString(R.string.title_about);

		this.versionLabel = aboutHome.getString(R.string.lbl_report_product_version_key);
		this.productVersion = SystemInfo.getAppVersionName();

		this.virusDbVersionLabel = aboutHome
				.getString(R.string.lbl_report_virus_db_version_key);
		// The engine's timestamp is shown as the database version, formatted as a date only.
		this.virusDbVersion = UiHelper.formatDateOnly(engine.getTimeStamp());
		this.licenceToLabel = aboutHome.getString(R.string.lbl_about_licence_to_key);
		this.licenceTillLabel = aboutHome.getString(R.string.lbl_about_licence_till_key);
		// expiredMessage stays null when isTrial() is false, so whatever displays it must accept a
		// null message.
		this.expiredMessage = (expired ? aboutHome
		                .getString(R.string.lbl_about_license_expired) : null);

		// When activated, licensee holds the formatted install time and licenceType the
		// registration id; otherwise both hold the not-activated and not-registered labels.
		if (this.licensed) {
			this.licensee = UiHelper.formatDateOnly(license.getInstallTime());
			this.licenceType = license.getRegistrationId();
		} else {
			this.licensee = aboutHome.getString(R.string.lbl_about_licence_not_activated);
			this.licenceType = aboutHome
					.getString(R.string.lbl_about_license_type_not_registered);
		}

		this.updateNowLabel = aboutHome.getString(R.string.btn_update_now);

		// expiryText comes from DisplayUtil given two string ids, not from the screen's getString.
		this.expiryText = DisplayUtil.getLocalizedString(R.string.btn_expiry_lifetime,
				R.string.btn_expiry_freedom);

		
		this.copyright = aboutHome.getString(R.string.product_copyright);
		this.updateLicenseLabel = aboutHome.getString(R.string.btn_update_license_now);

		this.licenseInfoStyle = R.style.LicenseInfo;
		// Both header key styles get the same AboutHeaderKeyInfo style.
		this.aboutHeaderKeyStyle = R.style.AboutHeaderKeyInfo;
		this.aboutHeaderKeyAltStyle = R.style.AboutHeaderKeyInfo;

		this.licenseToValueStyle = R.style.LicenseToValue;
		this.licenseTillKeyStyle = R.style.LicenseTillKey;
		this.aboutInfoValueStyle = R.style.AboutInfoValue;
		this.aboutCopyrightStyle = R.style.AboutCopyright;

		this.updateResultTitle = aboutHome.getString(R.string.title_dlg_update_license_result);
		this.updateResultMessage = aboutHome
				.getString(R.string.msg_dlg_update_license_result_head);
	}
}
