package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.LinkedHashMap;

/**
 * The performance menu; rows in FrgTabType order, so a "FragmentId" of FrgTabType picks its row.
 */
public class FrgPfTitles extends TabletFragment {

	public static LinkedHashMap	fragmentsByTitle;

	private static String[]		tabTitles	= { Main.appContext.getString(R.string.lbl_pf_menu_summary),
			Main.appContext.getString(R.string.lbl_pf_menu_safe_list), Main.appContext.getString(R.string.lbl_pf_menu_power_saving),
			Main.appContext.getString(R.string.lbl_pf_menu_speedup_device), Main.appContext.getString(R.string.lbl_pf_menu_reports) };

	public FrgPfTitles() {
		fragmentsByTitle = new LinkedHashMap(tabTitles.length);
		fragmentsByTitle.put(tabTitles[FrgTabType.FRG_SUMMARY.ordinal()], FrgPfSummary.class);
		fragmentsByTitle.put(tabTitles[FrgTabType.FRG_SAFE_LIST.ordinal()], FrgPfSafeList.class);
		fragmentsByTitle.put(tabTitles[FrgTabType.FRG_POWER_SAVINGS.ordinal()], FrgPfPowerSaving.class);
		fragmentsByTitle.put(tabTitles[FrgTabType.FRG_SPEED_UP_DEVICE.ordinal()], FrgPfSpeedupDevice.class);
		fragmentsByTitle.put(tabTitles[FrgTabType.FRG_REPORTS.ordinal()], FrgPfReports.class);

		setFragmentMap(fragmentsByTitle);
		setFragmentNames(tabTitles);
	}
}
