package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * View holder for an update report in the update reports list.
 *
 */
public final class UpdateReportViewHolder {
	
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
	 *            View object, for the row view, which has 
	 * 			  reference to View objects to be saved
	 */
	public UpdateReportViewHolder(View view) {
		// Uses the same ids as the other tablet_reports_list_item holders. A missing id leaves its
		// field null, and later calls on it fail.
		dateTime = (TextView) view.findViewById(R.id.tv_date_time);
		details = (TextView) view.findViewById(R.id.tv_details);
		selectBox = (CheckBox) view.findViewById(R.id.cb_select);
	}
}
