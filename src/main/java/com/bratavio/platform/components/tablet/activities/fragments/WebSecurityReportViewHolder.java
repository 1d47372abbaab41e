package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * View holder for a Web Security log in the Web Security report list.
 * 
 */
public final class WebSecurityReportViewHolder {
	
	/** UI element (TextView) */
	TextView dateTime;
	/** UI element (TextView) */
	TextView details;
	/** UI element (CheckBox) */
	CheckBox selectBox;

	/**
	 * Save UI objects.
	 * 
	 * @param view
	 *            View object, for the row view, which has reference to View
	 *            objects to be saved
	 */
	public WebSecurityReportViewHolder(final View view) {
		
		// Each id must exist in tablet_reports_list_item. Otherwise the field stays null, and the
		// adapter's setText or setChecked call fails.
		dateTime = (TextView) view.findViewById(R.id.tv_date_time);
		details = (TextView) view.findViewById(R.id.tv_details);
		selectBox = (CheckBox) view.findViewById(R.id.cb_select);
	}
}
