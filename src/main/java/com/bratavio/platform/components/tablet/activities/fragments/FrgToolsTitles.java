/*
 * Defines the three tabs of the tools screen, update, quarantine and personal data. It maps each
 * tab title to the fragment class it shows and hands both the map and the titles to
 * TabletFragment.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.LinkedHashMap;

public class FrgToolsTitles extends TabletFragment {

	public static LinkedHashMap	fragmentsByTitle;
	/**
	 * Read from Main.appContext when the class is first loaded, so that context must be set before
	 * then.
	 */
	private static String[]		tabTitles	= {
																					Main.appContext.getString(R.string.lbl_tools_update),
																					Main.appContext.getString(R.string.lbl_tools_quarantine),
																					Main.appContext.getString(R.string.lbl_tools_personal_data) };

	public FrgToolsTitles() {
		// Each construction replaces the shared static map, and insertion order keeps the tabs in
		// array order.
		fragmentsByTitle = new LinkedHashMap(FrgToolsTitles.tabTitles.length);

		FrgToolsTitles.fragmentsByTitle.put(FrgToolsTitles.tabTitles[0], FrgToolsUpdate.class);
		FrgToolsTitles.fragmentsByTitle.put(FrgToolsTitles.tabTitles[1], FrgToolsQuarantineList.class);
		FrgToolsTitles.fragmentsByTitle.put(FrgToolsTitles.tabTitles[2], FrgToolsPersonalData.class);

		this.setFragmentMap(FrgToolsTitles.fragmentsByTitle);
		this.setFragmentNames(FrgToolsTitles.tabTitles);
	}
}
