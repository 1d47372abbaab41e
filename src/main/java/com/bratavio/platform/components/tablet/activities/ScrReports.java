/*
 * Shows the reports layout inside the tablet menu activity and adds no other behavior.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;

import com.bratavio.platform.market.R;

public class ScrReports extends TabletMenuActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_reports);
	}
}
