/*
 * Collects the texts ScrSupportHome shows: the title, a heading and subheading for each of four
 * support entries, and the enable and disable log menu labels. All are read from string resources
 * in the constructor.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class SupportHomeStrings {
	String title;
	String faqHeading;
	String faqSubheading;
	String webHeading;
	String webSubheading;
	String contactHeading;
	String contactSubheading;
	String sendLogHeading;
	String sendLogSubheading;
	/**
	 * Both log labels are loaded up front, so either one can be used without another resource
	 * lookup.
	 */
	String enableLogsLabel;
	String disableLogsLabel;
	final ScrSupportHome activity;
	
	/**
	 * getString resolves against the activity's current configuration, so a new instance is needed
	 * to pick up a locale change.
	 */
	public SupportHomeStrings(ScrSupportHome caller) {
		activity = caller;
		
		title = activity.getString(R.string.title_support);
		faqHeading = activity.getString(R.string.list_support_view_faq_heading);
		faqSubheading = activity.getString(R.string.list_support_view_faq_subheading);
		webHeading = activity.getString(R.string.list_support_web_support_heading);
		webSubheading = activity.getString(R.string.list_support_web_support_subheading);
		contactHeading = activity.getString(R.string.list_support_contact_us_heading);
		contactSubheading = activity.getString(R.string.list_support_contact_us_subheading);
		sendLogHeading = activity.getString(R.string.list_support_send_log_heading);
		sendLogSubheading = activity.getString(R.string.list_support_send_log_subheading);
		enableLogsLabel = activity.getString(R.string.menu_enable_logs);
		disableLogsLabel = activity.getString(R.string.menu_disable_logs);
	} 
}
