/*
 * Tab strip for the firewall screen with two titles: settings, shown through the superclass's
 * title-to-fragment map, and app control. Leaving or entering the app-control tab is handled here
 * by adding and removing fragments directly. The titles are read from Main.appContext when the
 * class loads, so that context must be set before then.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.LinkedHashMap;

public class FrgFwTitles extends TabletFragment {
	public static String[] titles = {
            Main.appContext.getString(R.string.lbl_fw_menu_settings),
            Main.appContext.getString(R.string.lbl_fw_menu_appctrl)};
	
	public static LinkedHashMap fragmentMap;
	int containerId = R.id.fl_detailsLayout;
	Fragment currentFragment = null;

	public FrgFwTitles() {
		// The static map is replaced on each construction, and its insertion order matches the
		// titles array.
		fragmentMap = new LinkedHashMap(titles.length);
		fragmentMap.put(titles[0], FrgFwSettings.class);
        fragmentMap.put(titles[1], FrgFwAllAppCtrl.class);
		setFragmentMap(fragmentMap);
		setFragmentNames(titles);
	}

	@Override
	public final void selectTab(int pos) {
		if (getCurrentChoice() == 1 && pos != 1) {
			Fragment oldAppFrag = getFragmentManager().findFragmentById(
							R.id.fl_fw_appctrl);
			if (oldAppFrag != null) {
				FragmentTransaction ft = this.getFragmentManager().beginTransaction();
				ft.remove(oldAppFrag);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
			}
			oldAppFrag = getFragmentManager().findFragmentById(
					R.id.fl_fw_appctrl_content);
			if (oldAppFrag != null) {
				final FragmentTransaction ft = this.getFragmentManager().beginTransaction();
				ft.remove(oldAppFrag);
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				ft.commit();
			}
		}
		if ((getCurrentChoice() != 1) && (pos == 1)) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			Fragment old = getFragmentManager().findFragmentById(
					R.id.fl_detailsLayout);
			if (old != null) {
				ft.remove(old);
			}
			currentFragment = new FrgFwAppCtrlTab();
			containerId = R.id.fl_fw_appctrl;
			ft.add(containerId, currentFragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ft.commit();
		} else {
			super.selectTab(pos);
		}
		setCurrentChoice(pos);
	}
}
