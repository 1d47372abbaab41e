/*
 * Builds the anti-theft settings tabs by mapping localized titles, in order, to the fragment
 * classes for each tab and handing both to the TabletFragment base. The SIM-change tab is included
 * only when SettingsStore reports SIM support, so the title array has either eight or seven
 * entries.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.LinkedHashMap;

public class FrgAntitheftTitles extends TabletFragment {
	
	/**
	 * The titles are static, so every construction replaces the titles seen by all instances.
	 */
	private static String[] tabTitles;
	
	public static LinkedHashMap tabFragments;
	
	public FrgAntitheftTitles() {
	    if (SettingsStore.getInstance().isSimSupported()) 
	    {
	        tabTitles = new String[] {
			    Main.appContext.getString(R.string.lbl_at_menu_notify_sim_change),
			    Main.appContext.getString(R.string.lbl_at_menu_track_device),
			    Main.appContext.getString(R.string.lbl_at_menu_lock_remotely),
			    Main.appContext.getString(R.string.lbl_at_menu_wipe_remotely),
			    Main.appContext.getString(R.string.lbl_at_menu_blocked_screen_settings),
			    Main.appContext.getString(R.string.lbl_at_menu_secret_code),
			    Main.appContext.getString(R.string.lbl_at_menu_security_question),
				Main.appContext.getString(R.string.lbl_uninstallation_protection),
			};
	    } 
	    else 
	    {
	        tabTitles = new String[] {
			    Main.appContext.getString(R.string.lbl_at_menu_track_device),
			    Main.appContext.getString(R.string.lbl_at_menu_lock_remotely),
			    Main.appContext.getString(R.string.lbl_at_menu_wipe_remotely),
			    Main.appContext.getString(R.string.lbl_at_menu_blocked_screen_settings),
			    Main.appContext.getString(R.string.lbl_at_menu_secret_code),
			    Main.appContext.getString(R.string.lbl_at_menu_security_question),
				Main.appContext.getString(R.string.lbl_uninstallation_protection),
			};
		}
		// count walks the title array in step with the puts and moves to 1 after the optional SIM
		// entry. With SIM support, track device takes index 1 and uninstall protection takes index
		// 7; without it, they take 0 and 6.
		int count = 0;
		tabFragments = new LinkedHashMap(tabTitles.length);
		// This second isSimSupported check must give the same answer as the first, or the title
		// indexes and the puts would fall out of step.
		if (SettingsStore.getInstance().isSimSupported())
		{
			tabFragments.put(tabTitles[count], FrgAtSimChangeContacts.class);
			count++;
		} 
		tabFragments.put(tabTitles[count], FrgAtTrackDevice.class);
		count++;
		tabFragments.put(tabTitles[count], FrgAtLockDevice.class);
		count++;
		tabFragments.put(tabTitles[count], FrgAtRemoteWipe.class);		
		count++;
		tabFragments.put(tabTitles[count], FrgAtBlockedScreenSettings.class);
		count++;
		tabFragments.put(tabTitles[count], FrgAtSecretCode.class);
		count++;
		tabFragments.put(tabTitles[count], FrgAtSecurityQuestion.class);
		count++;
		tabFragments.put(tabTitles[count],FrgAtUninstallProtection.class);
		
		setFragmentMap(tabFragments);
		setFragmentNames(tabTitles);
	}
}
