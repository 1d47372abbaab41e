/*
 * Turns the edition code from LicenseManager into a severity level, a message and a detail line
 * for display, and records a status code that may be refined. resolve() reads the code first. For
 * codes 2002/2003 and 2011/2012 it then checks service setting 10 and the whole days elapsed since
 * the LicenseManager2 timestamp before picking texts. Every non-default branch writes through
 * setState and returns this same object, so each call overwrites the previous result.
 */
package com.bratavio.platform.ui;

import com.bratavio.core.SettingsStore;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Resolves the current license/trial state into UI-displayable information.
 */
public final class LicenseStatus {

	/**
	 * resolve sets 0 in its expired, not-registered and service-off branches, 1 in the 8–15 day
	 * band, and 2 when days remain or for 2003/2012 within 7 days.
	 */
	public int level = 0;
	/**
	 * Starts as the edition code. Some branches replace it with a derived code (2015, 2004, 2005,
	 * 2016, 2013, 2014) so callers can tell which sub-case was chosen.
	 */
	public int statusCode;
	public String message = "";
	public String detail = "";

	private LicenseStatus setState(int level, String message, String detail) {
		this.level = level;
		this.message = message;
		this.detail = detail;
		return this;
	}

	private static boolean hasLicense() {
		return SettingsStore.getInstance().isServiceEnabled(10);
	}

	private static int daysSinceStart() {
		long startTime = LicenseManager2.getInstance().getTimeStamp();
		// Integer division by 86,400,000 ms truncates to whole days. A timestamp 7.9 days old
		// yields 7, which does not pass the "> 7" test.
		return (int) ((System.currentTimeMillis() - startTime) / (1000 * 60 * 60 * 24));
	}

	public final LicenseStatus resolve() {
		LicenseManager.getInstance();
		int editionCode = LicenseManager.getEditionCode();
		statusCode = editionCode;
		LicenseStatus result = null;

		switch (editionCode) {
			case 2000:
				result = setState(0, StatusStrings.registrationNotDone, "");
				return result;

			case 2001:
				result = setState(0, StatusStrings.trialExpired, "");
				return result;

			case 2002:
			case 2003:
				if (hasLicense()) {
					// The >15 test must come before the >7 test, or ages over 15 would land in the
					// level-1 band. For example, 20 days gives level 0 and 10 days gives level 1,
					// both with code 2015.
					if (daysSinceStart() > 15) {
						statusCode = 2015;
						result = setState(0, StatusStrings.deviceNotSecure, StatusStrings.virusDatabaseNotUpdated);
					} else if (daysSinceStart() > 7) {
						statusCode = 2015;
						result = setState(1, StatusStrings.deviceNotSecure, StatusStrings.virusDatabaseNotUpdated);
					} else {
						int remainingDays = LicenseManager.getInstance().getRemainingDays();
						String daysText;
						// Zero or negative remaining days switch to the "expires today" text, and
						// for 2002 to level 0.
						if (remainingDays > 0) {
							// Fills the count and the matching plural form of the day word, for
							// example 3 with the plural resource chosen for 3.
							daysText = String.format(StatusStrings.trialPeriodToExpire, remainingDays,
									Main.appContext.getResources().getQuantityString(R.plurals.day, remainingDays));
						} else {
							daysText = StatusStrings.trialPeriodToExpireToday;
						}

						if (editionCode == 2002) {
							int level = (remainingDays > 0) ? 2 : 0;
							result = setState(level, daysText, "");
						} else {
							// For 2003 the daysText above is not shown: the state is secure at
							// level 2 with the validity text, even when remainingDays is 0 or
							// less.
							statusCode = 2004;
							result = setState(2, StatusStrings.deviceSecure,
									String.format(StatusStrings.licenseValidityInDays, remainingDays,
											Main.appContext.getResources().getQuantityString(R.plurals.day, remainingDays)));
						}
					}
				} else {
					// Service setting 10 is off, so the age and remaining days are not consulted.
					statusCode = 2005;
					result = setState(0, StatusStrings.deviceNotSecure, StatusStrings.virusProtectionTurnedOff);
				}
				return result;

			case 2006:
				return setState(0, UiHelper.getPurchaseStatusMessage(), "");

			case 2010:
				// Build pack 1 gets the new-license detail and any other pack gets the renewal
				// detail.
				if (BuildInfo.getBuildPack() == 1) {
					result = setState(0, StatusStrings.licenseExpired, StatusStrings.newLicenseRequired);
				} else {
					result = setState(0, StatusStrings.licenseExpired, StatusStrings.renewalRequired);
				}
				return result;

			case 2011:
			case 2012:
				// Mirrors the 2002/2003 branch with license strings and the codes 2016, 2013 and
				// 2014.
				if (hasLicense()) {
					if (daysSinceStart() > 15) {
						statusCode = 2016;
						result = setState(0, StatusStrings.deviceNotSecure, StatusStrings.virusDatabaseNotUpdated);
					} else if (daysSinceStart() > 7) {
						statusCode = 2016;
						result = setState(1, StatusStrings.deviceNotSecure, StatusStrings.virusDatabaseNotUpdated);
					} else {
						int remainingDays = LicenseManager.getInstance().getRemainingDays();
						String daysText;
						if (remainingDays > 0) {
							daysText = String.format(StatusStrings.licenseToExpireIn, remainingDays,
									Main.appContext.getResources().getQuantityString(R.plurals.day, remainingDays));
						} else {
							daysText = StatusStrings.licensePeriodToExpireToday;
						}

						if (editionCode == 2011) {
							int level = (remainingDays > 0) ? 2 : 0;
							result = setState(level, daysText, "");
						} else {
							statusCode = 2013;
							result = setState(2, StatusStrings.deviceSecure,
									String.format(StatusStrings.licenseValidityInDays, remainingDays,
											Main.appContext.getResources().getQuantityString(R.plurals.day, remainingDays)));
						}
					}
				} else {
					statusCode = 2014;
					result = setState(0, StatusStrings.deviceNotSecure, StatusStrings.virusProtectionTurnedOff);
				}
				return result;

			default:
				// An unrecognised code returns null and leaves level, message and detail from any
				// earlier call, while statusCode already holds the new code.
				return result;
		}
	}
}
