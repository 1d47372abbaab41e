/*
 * Holds the date-time text, details text and selection checkbox of one report row, found once by
 * id in the row view so an adapter can fill them directly.
 */
package com.bratavio.platform.components.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.market.R;

public final class ReportViewHolder {

	TextView dateTimeView, detailsView;
	CheckBox selectCheckBox;

	public ReportViewHolder(View itemView) {
		dateTimeView = (TextView) itemView.findViewById(R.id.tv_date_time);
		detailsView = (TextView) itemView.findViewById(R.id.tv_details);
		selectCheckBox = (CheckBox) itemView.findViewById(R.id.cb_select);
	}
}
