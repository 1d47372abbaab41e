package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.activities.fragments.FrgFwReports;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SystemInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The reports menu: one row per licensed report list, in the phone ScrReports order, with backup
 * last. SMS and call reports need a SIM, so the virus protection row (StatusNotifier's
 * "FragmentId") is row 4 with a SIM and row 2 without, when the rows before it are licensed.
 */
public class FrgReportsTitles extends TabletFragment {

	public static LinkedHashMap	fragmentsByTitle;

	public FrgReportsTitles() {
		LicenseManager licence = LicenseManager.getInstance();
		boolean sim = SystemInfo.hasSimCard();
		fragmentsByTitle = new LinkedHashMap();
		ArrayList titles = new ArrayList();
		addRow(titles, sim && licence.isSecondaryFeature(3), R.string.list_blocked_sms_reports, FrgSmsBlockReports.class);
		addRow(titles, sim && licence.isSecondaryFeature(4), R.string.list_blocked_call_reports, FrgCbReports.class);
		addRow(titles, licence.isSecondaryFeature(2), R.string.list_antithft_reports, FrgAtReports.class);
		addRow(titles, licence.isSecondaryFeature(6), R.string.list_scan_reports, FrgScanReports.class);
		addRow(titles, licence.isSecondaryFeature(10), R.string.list_virus_protection_reports, FrgAvReports.class);
		addRow(titles, licence.isSecondaryFeature(9), R.string.list_firewall_reports, FrgFwReports.class);
		addRow(titles, licence.isSecondaryFeature(8), R.string.list_web_security_reports, FrgWebSecurityReport.class);
		addRow(titles, licence.isSecondaryFeature(11), R.string.list_update_reports, FrgUpdateReports.class);
		addRow(titles, licence.isSecondaryFeature(7), R.string.list_backup_reports, FrgBackupReports.class);

		setFragmentMap(fragmentsByTitle);
		setFragmentNames((String[]) titles.toArray(new String[titles.size()]));
	}

	private static void addRow(ArrayList titles, boolean shown, int titleId, Class fragment) {
		if (shown) {
			String title = Main.appContext.getString(titleId);
			titles.add(title);
			fragmentsByTitle.put(title, fragment);
		}
	}
}
