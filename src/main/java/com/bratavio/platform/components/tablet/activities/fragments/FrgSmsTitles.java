package com.bratavio.platform.components.tablet.activities.fragments;

import android.support.v4.app.FragmentTransaction;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.LinkedHashMap;

/**
 * Represents the titles fragment for sms screen of tablet
 */
public class FrgSmsTitles extends TabletFragment{
	// tabFragments contains all the tabs and their corresponding fragments
	public static LinkedHashMap tabFragments;
	// List of All tabs
	private static String[] tabTitles = new String[]{Main.appContext.getString(R.string.lbl_sms_menu_blocked_sms)
			,Main.appContext.getString(R.string.lbl_sms_menu_settings)
			,Main.appContext.getString(R.string.lbl_sms_menu_black_list)
			,Main.appContext.getString(R.string.lbl_sms_menu_white_list)};

	/**
	 * Map order follows tabTitles, so tab index N maps to tabTitles[N]. selectTab handles tabs 2
	 * and 3 itself rather than through these entries. tabTitles is read from Main.appContext when
	 * the class loads, so that context must already be set.
	 */
	public FrgSmsTitles() {
		// Initializing and adding all the fragments in LinkedHashMap
		tabFragments = new LinkedHashMap(tabTitles.length);

		tabFragments.put(tabTitles[0], FrgSmsBlockReports.class);
		tabFragments.put(tabTitles[1], FrgSmsSettings.class);
		tabFragments.put(tabTitles[2], FrgSmsSettings.class);
		tabFragments.put(tabTitles[3], FrgSmsSettings.class);

		setFragmentMap(tabFragments);

		setFragmentNames(tabTitles);
	}

	
	/**
	 * This method is for to select the tab item on user selection. For black
	 * list and white list it creates dynamic fragment and insert into detail
	 * layout, for the rest tabs the default selection is used.
	 */
	@Override
	public final void selectTab(int index) {
		// The black list (type 1) and white list (type 2) each get a new FrgBlackNWhiteList in the
		// details pane. Choosing the tab that is already selected does nothing.
		if (index == 2 || index == 3) {
			if (getCurrentChoice() != index) {
				
				// The selection is recorded and the title marked before the pane is replaced.
				setCurrentChoice(index);
				listView.setItemChecked(index, true);
				FrgBlackNWhiteList frgBlackNWhiteList = null;
				if (index == 2) {
					frgBlackNWhiteList = new FrgBlackNWhiteList();
					frgBlackNWhiteList.setListType(1);
				} else if (index == 3) {
					frgBlackNWhiteList = new FrgBlackNWhiteList();
					frgBlackNWhiteList.setListType(2);
				}

				if (frgBlackNWhiteList != null) {
					FragmentTransaction ft = getFragmentManager().beginTransaction();
					ft.replace(R.id.fl_detailsLayout, frgBlackNWhiteList);

					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

					ft.commit();
				}
			}
		} else {
			super.selectTab(index);
		}
	}
}
