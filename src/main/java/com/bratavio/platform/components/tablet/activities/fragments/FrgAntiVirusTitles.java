/*
 * Builds the antivirus settings tab set by mapping five localized titles, in order, to the
 * fragment classes that render each tab, then hands the map and the titles to the TabletFragment
 * base. Tab selection goes through the base class, with one exception. Switching into the
 * exclusion tab at index 4 mounts that tab here in its own container, and switching away from it
 * removes it first.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.LinkedHashMap;

public class FrgAntiVirusTitles extends TabletFragment {
	
	/**
	 * These strings are resolved from Main.appContext once, when the class is first loaded, so the
	 * application context must be set before this class is touched.
	 */
	public static String[] tabTitles = {
		Main.appContext.getString(R.string.lbl_av_menu_scan_settings),
		Main.appContext.getString(R.string.lbl_av_menu_virus_protection),
		Main.appContext.getString(R.string.lbl_av_menu_advanced_protection_settings),
		Main.appContext.getString(R.string.lbl_av_menu_quarantine),
		Main.appContext.getString(R.string.lbl_av_menu_exclusion),
	};
	
	public static LinkedHashMap tabFragments;
	
	public FrgAntiVirusTitles() {
		// The map is static and rebuilt by every constructor call, so all instances share the
		// latest one. Insertion order sets the tab order, and two equal title strings would
		// collapse into one entry.
		tabFragments = new LinkedHashMap(tabTitles.length);
		tabFragments.put(tabTitles[0], FrgAvScanSettings.class);
		tabFragments.put(tabTitles[1], FrgAvVirusProtection.class);
		tabFragments.put(tabTitles[2], FrgAvAdvancedProtectionSettings.class);
		tabFragments.put(tabTitles[3], FrgAvQuarantine.class);
		tabFragments.put(tabTitles[4], FrgAvExclusionSettingsTab.class);				
		
		setFragmentMap(tabFragments);
		setFragmentNames(tabTitles);
	}

	int detailslayout = R.id.fl_detailsLayout;
	Fragment mExclusionFragment = null;
	
	// The exclusion tab (index 4) is shown in its own container instead of the details layout
	@Override
	public final void selectTab(int tabIndex) {		
		
		
		// When leaving the exclusion tab, its parent and child fragments are removed in separate
		// transactions. super.selectTab at the end still shows the new tab, so moving from index 4
		// to 1 runs both this block and the base selection.
		if (getCurrentChoice() == 4 && tabIndex != 4)
		{
			Fragment exclusionParent = getFragmentManager().findFragmentById(R.id.fl_av_exclusion);
			
			if(exclusionParent != null){
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.remove(exclusionParent);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
			}
			
			Fragment exclusionChild =  getFragmentManager().findFragmentById(R.id.fl_av_exclusion_content);
			
			if(exclusionChild != null){
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.remove(exclusionChild);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
			}
		}
		
		if (getCurrentChoice() != 4 && tabIndex == 4) {
			do_updateList(tabIndex);
			
			FragmentTransaction ft = getFragmentManager().beginTransaction();

			Fragment f= getFragmentManager().findFragmentById(R.id.fl_detailsLayout);
			
			if(f!=null)
				ft.remove(f);
			
			mExclusionFragment = new FrgAvExclusionSettingsTab() ;
						
			detailslayout=R.id.fl_av_exclusion;
			ft.add(detailslayout, mExclusionFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
			
		} else {
			super.selectTab(tabIndex);
		}
	}
}
