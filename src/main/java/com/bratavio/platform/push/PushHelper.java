package com.bratavio.platform.push;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.core.SettingsStore;
import com.bratavio.devicerequest.AntiTheftSettingsRequest;
import com.bratavio.devicerequest.PushCommandHandler;
import com.bratavio.filescan.Logger;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.backup.BackupSettings;
import com.bratavio.platform.components.receivers.PushReceiver;
import com.bratavio.platform.websec.WebSecurityManager;
import com.bratavio.platform.websec.WebSecurityPrefs;
import com.bratavio.platform.websec.WebSecurityService;
import com.bratavio.platform.websec.WebsiteExclusionList;
import com.bratavio.websec.WSCategory;

import java.util.Arrays;

/**
 * The settings the web console reads and sets, over the stores that own them: anti-theft,
 * virus protection (service 10), backup (data types 0 contacts, 1 calendar, 2 SMS, and the
 * backup, restore and delete requests) and web security.
 */
public final class PushHelper {

	private static PushHelper instance;

	private PushHelper() {
	}

	public static synchronized PushHelper getInstance() {
		if (instance == null) {
			instance = new PushHelper();
		}
		return instance;
	}

	/** The device holds a push registration id, so the console can reach it. */
	public boolean hasCredentials() {
		return PushReceiver.getRegistrationId() != null;
	}

	/** Anti-theft is licensed and switched on. */
	public boolean isAtCapable() {
		return LicenseManager.getInstance().isFeatureEnabled(2) && SettingsStore.getInstance().isServiceEnabled(2);
	}

	/** The device is blocked by anti-theft. */
	public boolean isAtEnabled() {
		return AntitheftSettings.getInstance().isPhoneBlocked();
	}

	/** Applies the console's anti-theft settings; false when anti-theft is off or the code does not decrypt. */
	public boolean processAtSettings(AntiTheftSettingsRequest request) {
		String code = request.getCode();
		if (!isAtCapable() || code == null) {
			return false;
		}
		try {
			AntitheftSettings settings = AntitheftSettings.getInstance();
			settings.setNumberOnBlockedDevice(request.getAltNum());
			settings.setBlockMessage(request.getMsg());
			settings.setBlockOnSimChangeEnabled(request.isNotifySc());
			settings.setSecretCode(code);
			return true;
		} catch (Exception e) {
			Logger.log("PUSH NOTIFICATION", 5, "PushHelper.processAtSettings", e);
			return false;
		}
	}

	/** Starts a backup of the selected data for the console's command; false when it cannot start. */
	public boolean requestScreenLock(String token) {
		return BackupRestoreManager.startBackup(false, null);
	}

	/** Starts a restore of the selected data types. */
	public boolean requestAlert(String token) {
		selectStoredData();
		return BackupRestoreManager.startRestore(null, null);
	}

	/** Starts deleting the backup of the selected data types. */
	public boolean requestAlarm(String token) {
		selectStoredData();
		return BackupRestoreManager.startDelete(null, null);
	}

	/** Restore and delete take the data types of the backup settings, as no screen picks them. */
	private static void selectStoredData() {
		for (int i = 0; i < BackupManager.selectedData.length; i++) {
			BackupManager.selectedData[i] = BackupSettings.getInstance().getSelection(i) ? 1 : 0;
		}
	}

	/** Virus protection is on. */
	public boolean isFeatureEnabled() {
		return SettingsStore.getInstance().isServiceEnabled(10);
	}

	public void setPushEnabled(boolean on) {
		if (on) {
			SettingsStore.getInstance().enableService(10);
		} else {
			SettingsStore.getInstance().disableService(10);
		}
	}

	public boolean isLevelZeroEnabled() {
		return BackupSettings.getInstance().getSelection(0);
	}

	public boolean isLevelOneEnabled() {
		return BackupSettings.getInstance().getSelection(1);
	}

	public boolean isLevelTwoEnabled() {
		return BackupSettings.getInstance().getSelection(2);
	}

	/** Selects backup data type 0, 1 or 2 (contacts, calendar, SMS) or not. */
	public void setPreference(int type, boolean on) {
		BackupSettings.getInstance().setSelection(type, on);
	}

	/** Browsing protection. */
	public boolean isAlertsEnabled() {
		return WebSecurityManager.getInstance().isBrowsingProtection();
	}

	public void setAlertsEnabled(boolean on) {
		WebSecurityManager.getInstance().setBrowsingProtection(on);
	}

	/** Phishing protection. */
	public boolean isSoundEnabled() {
		return WebSecurityManager.getInstance().isPhishingProtection();
	}

	public void setSoundEnabled(boolean on) {
		WebSecurityManager.getInstance().setPhishingProtection(on);
	}

	/** The console manages backup and web security where the licence holds both. */
	public static boolean isPushSupported() {
		LicenseManager licence = LicenseManager.getInstance();
		return licence.isFeatureEnabled(7) && licence.isFeatureEnabled(8);
	}

	/** The restricted websites (sent as restWsList). */
	public static String[] getSubscribedCategories() {
		return WebSecurityPrefs.getRestrictedWebsites();
	}

	public static String[] getExclusionList() {
		return new WebSecurityPrefs().getExcludedWebsites();
	}

	/** Replaces the excluded websites with the console's list; null empties it. */
	public static void setExclusionList(String[] websites) {
		WebsiteExclusionList list = WebsiteExclusionList.getInstance();
		for (int i = list.getCount() - 1; i >= 0; i--) {
			list.removeEntry(list.getWebsite(i));
		}
		if (websites != null) {
			for (String website : websites) {
				list.addOrUpdateWebsite(0, "", website);
			}
		}
	}

	/**
	 * Blocks the web categories whose ids are listed and allows the others; false when the
	 * categories cannot be read or one cannot be set.
	 */
	public static boolean processCategoryAccessList(String[] blockedIds) {
		WebSecurityService service = WebSecurityService.getInstance();
		WSCategory[] categories = service.getCategories(false);
		if (categories == null) {
			return false;
		}
		boolean done = true;
		for (WSCategory category : categories) {
			boolean allow = blockedIds == null
					|| !Arrays.asList(blockedIds).contains(String.valueOf(category.m_iCategoryID));
			if (category.m_bAllow != allow) {
				done &= service.setCategory(category.m_iCategoryID, allow);
			}
		}
		return done;
	}

	/** The date of the last remote wipe (its DATA_WIPED_REMOTELY report), null if none. */
	public static String getWipeCommandPayload() {
		for (AntiTheftReport report : AntitheftReportStore.loadReports()) {
			if (AntiTheftReport.DATA_WIPED_REMOTELY.equals(report.getMessage())) {
				return PushCommandHandler.formatTimestamp(report.getTimestamp());
			}
		}
		return null;
	}
}
