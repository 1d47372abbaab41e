/*
 * Holds the six web-security flags in a lazily created singleton, loading them through
 * BrowserSettingsReader at construction and writing all six as one JSON record whenever a setter
 * runs. The four protection setters also push the new value to WebSecurityService and save a
 * WebSecurityReport with the matching reason constant; the notification and reset setters only
 * save. isEnabled and isAvailable ask the settings store and the service manager about service 8
 * instead of reading these flags.
 */
package com.bratavio.platform.websec;

import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.LogFile;
import com.bratavio.platform.util.ResourceUtil;

import org.json.JSONObject;

public final class WebSecurityManager extends Settings2 {
	private static WebSecurityManager instance = null;
	
	/**
	 * Resolved when the class loads; reading and writing both use this name.
	 */
	static final String settingsFileName = ResourceUtil.getResourceString(R.string.WEBSECURITY_SETTINGS_FILENAME);
	
	final private int offset;

	final private int limit;
	
	/**
	 * Package-private so the reader built on this manager can fill them; each stays false if
	 * loading fails.
	 */
	boolean browsingProtection;  
	
	boolean phishingProtection;
	
	boolean restrictCategory;

	boolean restrictWebsites;

	boolean otherBrowserNotification ;
	
	boolean resetCategories;
	
	private WebSecurityManager() {
		limit = 100;
		offset = 0;
		loadSettings();
		
	}

	/**
	 * Created on the first call; the constructor loads the settings, so that first caller pays for
	 * the file read.
	 */
	public static WebSecurityManager getInstance() {
		if (instance == null) {
			instance = new WebSecurityManager();
		}
		return instance;
	}
	
	/** The settings file opened for reading; BrowserSettingsReader passes the manager it fills. */
	static LogFile getSettings(WebSecurityManager owner) {
		return openFile(1, settingsFileName);
	}

	/** Web security (service 8) is switched on in the main settings. */
	public boolean isEnabled() {
		return SettingsStore.getInstance().isServiceEnabled(8);
	}

	/** Service 8 has been started. */
	public boolean isAvailable() {
		return ServiceManager.getInstance().isEnabled(8);
	}

	/** At least one protection is switched on. */
	public boolean isActive() {
		return browsingProtection || phishingProtection || restrictCategory || restrictWebsites;
	}

	/** The categories are the user's own choice, not the reset defaults (getCategories takes the opposite). */
	public boolean isAllCategoriesAllowed() {
		return !resetCategories;
	}

	/**
	 * Any exception from reading is swallowed, leaving the flags at their defaults, and the
	 * constructor ignores the boolean result.
	 */
	private boolean loadSettings() {
	boolean result = false;
	try {
		BrowserSettingsReader browserSettingsReader = new BrowserSettingsReader(this);
		result = browserSettingsReader.load();
	} catch (Exception e) {
	}
	return result;
	}

	/**
	 * Writes every flag, not just the changed one, so each setter must assign its field before
	 * calling this. If the reader cannot be built nothing is written; a failed file write is
	 * logged with tag SETTINGS, and a failure while building the JSON is logged after the outer
	 * catch.
	 */
	void saveSettings(){
		BrowserSettingsReader browserSettingsWriter;
		try {
			browserSettingsWriter = new BrowserSettingsReader(this);
		} catch (Exception e) {
			return;
		}
		Exception failure;
		try {
			JSONObject document = new JSONObject();
			document.put(browserSettingsWriter.browsingProtectionKey, browserSettingsWriter.owner.browsingProtection);
			document.put(browserSettingsWriter.phishingProtectionKey, browserSettingsWriter.owner.phishingProtection);
			document.put(browserSettingsWriter.restrictCategoriesKey, browserSettingsWriter.owner.restrictCategory);
			document.put(browserSettingsWriter.restrictWebsitesKey, browserSettingsWriter.owner.restrictWebsites);
			document.put(browserSettingsWriter.otherBrowserNotificationKey, browserSettingsWriter.owner.otherBrowserNotification);
			document.put(browserSettingsWriter.resetCategoriesKey, browserSettingsWriter.owner.resetCategories);
			try {
				// Mode 2 here, against mode 1 in getSettings, gives the file that writeRecord
				// stores the document in.
				browserSettingsWriter.owner.openFile(2,
						settingsFileName).writeRecord(document);
				return;
			} catch (Exception e) {
				Logger.log("SETTINGS", 5, "write()", e);
				return;
			}
		} catch (Exception e) {
			// building the document or logging a write failure failed
			failure = e;
		}
		try {
			Logger.log("SETTINGS", 5, "write()", failure);
		} catch (Exception e) {
		}
	}

	public void setBrowsingProtection(boolean browsingProtection) {
		this.browsingProtection = browsingProtection;
		// Saving comes before the service call, so the file already holds the new value even if
		// that call throws.
		saveSettings();
		WebSecurityService.getInstance().setBrowsingProtection(browsingProtection);
		// The report carries the current time and the reason; the remaining arguments are the same
		// fixed values used by every setting-change report here.
		WebSecurityReport setting = new WebSecurityReport(
				System.currentTimeMillis(), WebSecurityReport.reasonBrowsingSettingChanged,
				100, 0, "", 0);
		WebSecurityReportStore repstore = WebSecurityReportStore.getInstance();
		repstore.saveReport(setting);		
	}

	public boolean isBrowsingProtection(){
		return this.browsingProtection;
	}
	
	public void setPhishingProtection(boolean phishingProtection) {
		this.phishingProtection = phishingProtection;
		saveSettings();
		WebSecurityService.getInstance().
		setPhishingProtection(phishingProtection);
		WebSecurityReport setting = new WebSecurityReport(
				System.currentTimeMillis(), WebSecurityReport.reasonPhishingSettingChanged,
				100, 0, "", 0);
		WebSecurityReportStore repstore = WebSecurityReportStore.getInstance();
		repstore.saveReport(setting);
	}

	public boolean isPhishingProtection(){
		return this.phishingProtection;
	}

	public void setRestrictCategory(boolean restrictCategory) {
		this.restrictCategory = restrictCategory;
		saveSettings();
		WebSecurityService.getInstance().setRestrictCategory(restrictCategory);
		WebSecurityReport setting = new WebSecurityReport(
				System.currentTimeMillis(), WebSecurityReport.reasonCategorySettingChanged,
				100, 0, "", 0);
		WebSecurityReportStore repstore = WebSecurityReportStore.getInstance();
		repstore.saveReport(setting);	
	}

	public boolean isRestrictCategory(){
		return this.restrictCategory;
	}

	public void setRestrictWebsites(boolean restrictWebsites) {
		this.restrictWebsites = restrictWebsites;
		saveSettings();
		WebSecurityService.getInstance().setRestrictWebsites(restrictWebsites);
		WebSecurityReport setting = new WebSecurityReport(
				System.currentTimeMillis(), WebSecurityReport.reasonRestrictSettingChanged,
				100, 0, "", 0);
		WebSecurityReportStore repstore = WebSecurityReportStore.getInstance();
		repstore.saveReport(setting);
	}

	public boolean isRestrictWebsites() {
		return this.restrictWebsites;
	}
	
	/**
	 * Only persisted; unlike the four protection setters it neither updates WebSecurityService nor
	 * saves a report.
	 */
	public void setOtherBrowserNotification(boolean otherBrowserNotification) {	
		this.otherBrowserNotification = otherBrowserNotification;
		saveSettings();		
	}
	
	/**
	 * Persisted the same way; LoadCategoriesTask reads this flag through WebSecurityPrefs to
	 * choose the loadAllCategories value.
	 */
	public void setResetCategories(boolean resetCategories){
		this.resetCategories = resetCategories;
		saveSettings();
	}

	public boolean isResetCategories(){
		return this.resetCategories;
	}
}
