/*
 * Gives the settings screens one entry point to web security: flag getters and setters forwarding
 * to WebSecurityManager, snapshots of the excluded and restricted website lists, and methods that
 * start AddWebsiteTask, RemoveWebsitesTask and LoadCategoriesTask, whose results reach the given
 * Observer. The static manager field is set only by the constructor, so a WebSecurityPrefs must be
 * built before any static flag method runs, including the isResetCategories call inside
 * LoadCategoriesTask.
 */
package com.bratavio.platform.websec;

import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.TextUtil;
import com.bratavio.websec.WSCategory;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public final class WebSecurityPrefs {
	private static WebSecurityManager manager = null;
	
	private WebsiteExclusionList excludedWebsites = null;
	
	private static RestrictedWebsites restrictedWebsites = null;
	
	private InputValidator validator;

	private WaitUntilReadyTask waitTask;
	
	/**
	 * Written by LoadCategoriesTask before it calls getCategories and passed to that call as its
	 * argument.
	 */
	static boolean loadAllCategories;
	
	public WebSecurityPrefs() {
		manager = WebSecurityManager.getInstance();
		validator = InputValidator.getInstance();
	}
	
	static public void notifyProgress(int totalLocations){
			WebSecurityReportStore.getInstance().onProgress(totalLocations);		

	}
	
	public static void setBrowsingProtection(boolean browsingProtection) {
		manager.setBrowsingProtection(browsingProtection);
	}

	public static boolean isBrowsingProtection(){
		return manager.isBrowsingProtection();
	}
	
	/**
	 * A checked box sends false to setCategory, matching toProtectionItems, which builds each item
	 * from the inverse of m_bAllow.
	 */
	public static boolean setCategoryAllowed(boolean ischecked, int position){
		 
		return WebSecurityService.getInstance().setCategory(position, !ischecked);
	}
	
	/**
	 * Also refreshes the static restrictedWebsites reference as a side effect; an empty array
	 * yields an empty result, and a category with m_bAllow true becomes an item with false as its
	 * third argument.
	 */
	public static ProtectionItem[] toProtectionItems(WSCategory websites[]) {
		restrictedWebsites = RestrictedWebsites.getInstance();
		int websiteCount = websites.length;
		ProtectionItem[] categoryItems = new ProtectionItem[websiteCount];
		for (int i = 0; i < websiteCount; i++) {
			categoryItems[i] = new ProtectionItem(websites[i].m_iCategoryID, 
												websites[i].m_strCategoryname, 
												!websites[i].m_bAllow);
		}
		return categoryItems;
	}

	public static void setPhishingProtection(boolean phishingProtection) {
		manager.setPhishingProtection(phishingProtection);
	}

	public static boolean isPhishingProtection(){
		return manager.isPhishingProtection();
	}

	public static boolean isEmptyText(String text){
		// text must be non-null, since toLowerCase runs before TextUtil sees it.
		return TextUtil.isNullOrEmpty(text.toLowerCase());
	}
	
	public static void setRestrictCategory(boolean restrictCategory) {
		manager.setRestrictCategory(restrictCategory);
	}

	public static boolean isRestrictCategory(){
		return manager.isRestrictCategory();
	}
	
	public static void setRestrictWebsites(boolean restrictWebsites) {
		manager.setRestrictWebsites(restrictWebsites);			
	}

	public static boolean isRestrictWebsites() {
		return manager.isRestrictWebsites();
	}
	
	public static void setResetCategories(boolean resetCategories){
		manager.setResetCategories(resetCategories);
	}
	
	public static boolean isResetCategories(){
		return manager.isResetCategories();
	}

	/** Writes the six flags again; each setter has already saved its own. */
	public final void save() {
		manager.saveSettings();
	}
	
	public final void loadCategories(Observer observer) {
		// A new task is built on every call because an AsyncTask instance can be executed only
		// once.
		LoadCategoriesTask task = new LoadCategoriesTask(this, observer);
		task.execute();
	}
	
	public final void addWebsite(String url, Observer observer, boolean addToExclusionList) {
		AddWebsiteTask task = new AddWebsiteTask(this, url, observer, addToExclusionList);
		task.execute();
	}

	public final void removeWebsites(String[] websites, Observer observer,
			boolean fromExclusionList) {
		RemoveWebsitesTask task = new RemoveWebsitesTask(this, websites, observer, fromExclusionList);
		task.execute();
	}

	public final boolean isValidUrl(String url){
		try {
			// URLs without a known scheme default to http
			String formattedUrl = !url.startsWith("http://") && !url.startsWith("HTTP://")
					&& !url.startsWith("ftp://") && !url.startsWith("https://")
					&& !url.startsWith("FTP://") && !url.startsWith("HTTPS://")
					? "http://".concat(url) : url;
			if (new URL(formattedUrl).toURI() != null){
				return true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (NullPointerException ne){
			ne.printStackTrace();
		} catch (URISyntaxException ue){
			ue.printStackTrace();
		}
		return false;
	}

	public final String[] getExcludedWebsites(){
		excludedWebsites = WebsiteExclusionList.getInstance();
		int websiteCount = excludedWebsites.getCount();
		String [] website = new String[websiteCount];
		// Copies entries by index from 0 to count-1, so the returned array is a snapshot that
		// later list changes do not alter.
		for (int i = 0; i < websiteCount; i++) {
			website[i] = excludedWebsites.getWebsite(i);
		}
		return website;
	}
	
	public final void cancelWaitTask(){
		waitTask.cancel(true);
	}

	public final static String[] getRestrictedWebsites() {
		restrictedWebsites = RestrictedWebsites.getInstance();
		int websiteCount = restrictedWebsites.getWebsiteCount();
		String[] accessWebsites = new String[websiteCount];
		for (int i = 0; i < websiteCount; i++) {
			accessWebsites[i] = restrictedWebsites.getWebsite(i);
		}
		return accessWebsites;
	}
	
	public final static WebSecurityReport[] getReports() {
		WebSecurityReportStore reportdb = WebSecurityReportStore.getInstance();
		return reportdb.loadReports();
	}
	
	public final int getExcludedWebsiteCount() {
		excludedWebsites = WebsiteExclusionList.getInstance();
		return excludedWebsites.getCount();
	}
	
	public final static int getRestrictedWebsiteCount() {
		restrictedWebsites = RestrictedWebsites.getInstance();
		return restrictedWebsites.getWebsiteCount();
	}

}
