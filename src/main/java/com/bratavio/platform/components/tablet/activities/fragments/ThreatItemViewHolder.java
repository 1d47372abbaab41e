/*
 * Caches the date-time, details and checkbox views of one threat row, found once by id in the
 * given row view; ThreatListAdapter fills them for each position.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bratavio.platform.market.R;

public final class ThreatItemViewHolder
{
	TextView dateTime;
	TextView details;
	CheckBox checkBox;

	public ThreatItemViewHolder(View itemView)
	{
		dateTime = (TextView) itemView.findViewById(R.id.tv_date_time);
		details = (TextView) itemView.findViewById(R.id.tv_details);
		checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
	}
}
