package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.market.R;

/**
 * View holder for a quarantined file in the quarantine list.
 * 
 */
public final class QuarantineViewHolder {

	/**
	 * TextView.
	 */
	TextView fileName;
	
	/**
	 * TextView.
	 */
	TextView filePath;
	
	/**
	 * TextView.
	 */
	TextView date;
	
	/**
	 * TextView.
	 */
	TextView malware;

	/**
	 * CheckBox.
	 */
	CheckBox selectBox;

	/**
	 * Save UI objects.
	 * 
	 * @param view
	 *            View object, for the row view, which has
	 * 
	 *            reference to View objects to be saved
	 */
	public QuarantineViewHolder(View view) {

		// Each id must exist in tablet_qnt_list_item. A missing id leaves the field null, and the
		// adapter fails when it sets text or the checked state.
		fileName = (TextView) view.findViewById(R.id.tv_file_name);
		filePath = (TextView) view.findViewById(R.id.tv_file_path_detail);
		date = (TextView) view.findViewById(R.id.tv_date_detail);
		malware = (TextView) view.findViewById(R.id.tv_malware_detail);
		selectBox = (CheckBox) view.findViewById(R.id.cb_select);
	}

}
