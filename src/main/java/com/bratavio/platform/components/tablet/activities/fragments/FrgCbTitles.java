package com.bratavio.platform.components.tablet.activities.fragments;

import android.support.v4.app.FragmentTransaction;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.LinkedHashMap;

/**
 * Titles of the tablet call-blocking screen, in SettingsFragmentId order: blocked calls, settings,
 * black list. Like FrgSmsTitles, it reads Main.appContext when the class loads.
 */
public class FrgCbTitles extends TabletFragment {
	public static LinkedHashMap tabFragments;
	private static String[] tabTitles = new String[] { Main.appContext.getString(R.string.title_blocked_call),
			Main.appContext.getString(R.string.lbl_sms_menu_settings),
			Main.appContext.getString(R.string.title_black_list) };

	public FrgCbTitles() {
		tabFragments = new LinkedHashMap(tabTitles.length);
		tabFragments.put(tabTitles[0], FrgCbReports.class);
		tabFragments.put(tabTitles[1], FrgCbSettings.class);
		tabFragments.put(tabTitles[2], FrgBlackNWhiteList.class);
		setFragmentMap(tabFragments);
		setFragmentNames(tabTitles);
	}

	/** Row 2 puts a call black list (type 4) in the details pane; the other rows use the map. */
	@Override
	public final void selectTab(int index) {
		if (index == 2) {
			if (getCurrentChoice() != index) {
				setCurrentChoice(index);
				listView.setItemChecked(index, true);
				FrgBlackNWhiteList frgBlackNWhiteList = new FrgBlackNWhiteList();
				frgBlackNWhiteList.setListType(4);
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.fl_detailsLayout, frgBlackNWhiteList);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
			}
		} else {
			super.selectTab(index);
		}
	}
}
