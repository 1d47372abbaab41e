/*
 * Reads the reports home title and one label per report category from the reports screen's
 * resources once, at construction. The eight labels share names with the eight ReportType
 * constants, but nothing here maps one to the other.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class ReportsLabels {
	String homeTitle;

	String blockedSmsLabel;
	String blockedCallLabel;
	String antiTheftLabel;
	String scanLabel;
	String virusProtectionLabel;
	String webSecurityLabel;
	String updateLabel;
	String firewallLabel;

	final ScrReports screen;

	/**
	 * Unlike the other string holders, this constructor is public and its label fields are not
	 * final, so code in the package can replace a label after construction.
	 */
	public ReportsLabels(final ScrReports scrReport) {
		this.screen = scrReport;

		this.homeTitle = this.screen.getString(R.string.title_reports_home_screen);

		this.blockedSmsLabel = this.screen
				.getString(R.string.list_blocked_sms_reports);
		this.blockedCallLabel = this.screen
				.getString(R.string.list_blocked_call_reports);
		this.antiTheftLabel = this.screen
				.getString(R.string.list_antithft_reports);
		this.scanLabel = this.screen.getString(R.string.list_scan_reports);
		this.virusProtectionLabel = this.screen
				.getString(R.string.list_virus_protection_reports);
		this.webSecurityLabel = this.screen
				.getString(R.string.list_web_security_reports);
		this.updateLabel = this.screen.getString(R.string.list_update_reports);
		this.firewallLabel = this.screen
				.getString(R.string.list_firewall_reports);
	}
}
