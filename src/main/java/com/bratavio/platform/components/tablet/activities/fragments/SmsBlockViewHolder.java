package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * View holder for an SMS block log in the SMS reports list.
 * 
 */
public final class SmsBlockViewHolder {
	/**
	 * Reference to the SMS reports fragment
	 */
	final FrgSmsBlockReports fragment;
	/**
	 * UI element (TextView)
	 */
	TextView contactName;
	/**
	 * UI element (TextView)
	 */
	TextView smsDate;
	/**
	 * UI element (TextView)
	 */
	TextView smsBody;
	/**
	 * UI element (CheckBox)
	 */
	CheckBox selectBox;

	/**
	 * Save UI objects.
	 * 
	 * @param fragment
	 *            Reference to the SMS reports fragment
	 * @param view
	 *            View object, for the row view, which has reference to View
	 *            objects to be saved
	 */
	public SmsBlockViewHolder(FrgSmsBlockReports fragment, View view) {
		// Each id must exist in tablet_sms_block_reports_list_item. A missing one leaves its field
		// null, and the adapter's later calls on it fail.
		this.fragment = fragment;
		this.contactName = (TextView) view.findViewById(R.id.tv_contactName);
		smsDate = (TextView) view.findViewById(R.id.tv_smsDate);
		smsBody = (TextView) view.findViewById(R.id.tv_smsBody);
		selectBox = (CheckBox) view.findViewById(R.id.cb_selectBlockedSms);
	}
}
