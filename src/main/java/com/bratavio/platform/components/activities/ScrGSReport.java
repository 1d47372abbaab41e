/*
 * Shows a spinner for how many days reports are kept. It reuses the password settings layout with
 * only the report section visible. The stored value selects the matching entry, and
 * ReportIntervalSelectedListener handles later choices.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bratavio.filescan.GeneralSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

public class ScrGSReport extends Activity 
{
	private Spinner intervalSpinner;
	
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
	}
	
	protected void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		setTitle(getResources().getString(R.string.list_report_settings)); 
		setContentView(R.layout.config_password_general_settings);
		
		findViewById(R.id.password_main_layout).setVisibility(View.GONE);
		findViewById(R.id.report_main_layout).setVisibility(View.VISIBLE);
		
		intervalSpinner = (Spinner) findViewById(R.id.settingTimeSpinner);
		
		// The array entries line up with the day values matched below: index 0, 1 and 2.
		String[] days = getResources().getStringArray(R.array.array_setting_modes);
		
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, days);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		intervalSpinner.setAdapter(adapter);
		
		// Values 7, 30 and 45 select entries 0, 1 and 2. Any other value leaves the spinner's
		// selection unchanged.
		int daysRetained = GeneralSettings.getInstance().getDaysDeleteReports();
		switch( daysRetained )
		{
			case 7:
				intervalSpinner.setSelection(0);
				break;
			case 30:
				intervalSpinner.setSelection(1);
				break;
			case 45:
				intervalSpinner.setSelection(2);
				break;
		}
		
		ViewStyler.applyStyle(intervalSpinner);
		intervalSpinner.setOnItemSelectedListener(new ReportIntervalSelectedListener(this));		
	}
}
