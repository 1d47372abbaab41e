/*
 * Lists eight report categories, from blocked SMS to firewall.
 */
package com.bratavio.platform.components.activities;

enum ReportType {
	BLOCKED_SMS_REPORTS, BLOCKED_CALL_REPORTS, ANTIHTEFT_REPORTS, SCAN_REPORTS, VIRUS_PROTECTION_REPORTS,

	WEB_SECURITY_REPORTS, UPDATE_REPORTS, FIREWALL_REPORTS;
}
