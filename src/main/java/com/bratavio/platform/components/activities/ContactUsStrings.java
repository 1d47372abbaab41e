/*
 * Holds the texts, style ids and support contact numbers that ScrSupportContactUs shows. Each is
 * read once from the caller's resources when the object is built.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;
import com.bratavio.platform.util.LinkUrls;

final class ContactUsStrings {
	String title;
	String emailHeading;
	String emailType;
	String line1;
	String line2;
	String line2Trial;
	String line3;
	String line4;
	/**
	 * Despite its name, appVersion holds the support email URL taken from LinkUrls.
	 */
	String appVersion;
	/**
	 * The number of entries follows the string-array resource, so adding a number needs no code
	 * change here.
	 */
	String[] contactNumbers;
	final ScrSupportContactUs activity;
	/**
	 * These are style resource ids, fixed for the object's life.
	 */
	final int headingStyle, infoStyle, typeInfoStyle;
	
	private ContactUsStrings(ScrSupportContactUs caller) {
		activity = caller;
		headingStyle = R.style.ContactUsSupportTypeHeading;
		infoStyle = R.style.ContactUsSupportInfo;
		typeInfoStyle = R.style.ContactUsSupportTypeInfo;
		
		title = activity.getString(R.string.title_support_contact_us);
		emailHeading = activity.getString(R.string.lbl_support_email_heading);
		emailType = activity.getString(R.string.lbl_support_email_type);
		line1 = activity.getString(R.string.lbl_support_contact_us_line1);
		line2 = activity.getString(R.string.lbl_support_contact_us_line2);
		line2Trial = activity.getString(R.string.lbl_support_contact_us_line2_trial);
		line3 = activity.getString(R.string.lbl_support_contact_us_line3);
		line4 = activity.getString(R.string.lbl_support_contact_us_line4);
		appVersion = LinkUrls.getSupportEmailUrl();
		contactNumbers = activity.getResources().getStringArray(R.array.support_contact_numbers);
		
	}

	/**
	 * The byte argument is ignored; it only exposes the private constructor to the package.
	 */
	ContactUsStrings(ScrSupportContactUs caller, byte ignored) {
		this(caller);
	}
}
