/*
 * Shows one update report whose fields arrive as intent extras. onCreate rebuilds an UpdateStatus
 * from the extras written by ScrUpdateReportList.onItemClick and fills the shared report header
 * through populateReport. It then reveals either the error section or the success section with
 * start and end times. A MenuManager menu offers a single delete entry, which passes the report's
 * code to UpdateReportStore.onProgress and closes the screen.
 */
package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratavio.scan.ondemand.UpdateStatus;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.UpdateReportStore;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;

/**
 * Update Report Screen
 */
public class ScrUpdateReport extends DetailedReportBase implements MenuItemListener
{
	private MenuManager			menuHelper;
	private UpdateStatus		report;
	private UpdateReportStrings	strings;

	/**
	 * Each call toggles the custom menu: reset, then hide it if visible, otherwise show it with
	 * row 1 as the delete entry. It always returns true, so onPrepareOptionsMenu lets the menu key
	 * act.
	 */
	private boolean setupOptionsMenu()
	{
		menuHelper.reset();
		if (menuHelper.isVisible())
		{
			menuHelper.hide();
		}
		else
		{
			menuHelper.show();
			menuHelper.addRow(1, strings.deleteMenuTitle).setIconResource(strings.deleteIcon);
		}

		return true;
	}

	@Override
	public final boolean onMenuItemClicked(MenuEntry item)
	{
		menuHelper.hide();
		switch (item.getIndex())
		{
			case 1:
			{
				// After the menu is hidden, onBackPressed falls through to the superclass and
				// finishes the screen. The list screen then reloads in its onActivityResult.
				UpdateReportStore.getInstance().onProgress(report.getCode());
				onBackPressed();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBackPressed()
	{
		// Back closes an open custom menu first and leaves the screen only when no menu is shown.
		if (menuHelper.isVisible())
		{
			menuHelper.hide();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		strings = new UpdateReportStrings(this);

		// Keys must match those used in ScrUpdateReportList.onItemClick; a missing key reads as 0
		// or null under Bundle's defaults.
		Bundle data = getIntent().getExtras();
		int id = data.getInt("id");
		long timeStamp = data.getLong("timestamp");
		long startTime = data.getLong("fromTimestamp");
		long endTime = data.getLong("toTimestamp");
		String detail = data.getString("message");
		String version = data.getString("version");
		long vdbTimeStamp = data.getLong("virusDatabase");
		int status = data.getInt("event");

		report = new UpdateStatus(id, status, timeStamp, startTime, endTime, detail, version, vdbTimeStamp);
		report.applyListTitle(strings.listTitle);

		setTitle(strings.title);
		setContentView(R.layout.update_detailed_report);

		populateReport(report);

		TextView text = (TextView) findViewById(R.id.event_timestamp);
		text.setText(report.formatTimestamp());
		text.setTextAppearance(this, strings.timestampStyle);

		text = (TextView) findViewById(R.id.status_key);
		text.setText(strings.statusKey);
		text.setTextAppearance(this, strings.keyStyle);

		text = (TextView) findViewById(R.id.status_value);
		text.setText(report.getStatusText());
		text.setTextAppearance(this, strings.statusStyle);

		// Status codes 2 and 3 show the error section with the detail text; every other code shows
		// the from and to times.
		if (report.getStatusCode() == 2 || report.getStatusCode() == 3)
		{
			((LinearLayout) findViewById(R.id.update_error_report)).setVisibility(View.VISIBLE);

			text = (TextView) findViewById(R.id.update_error_message);
			text.setText(report.getDetail());
			text.setTextAppearance(this, strings.valueStyle);
		}
		else
		{
			((LinearLayout) findViewById(R.id.update_success_report)).setVisibility(View.VISIBLE);

			text = (TextView) findViewById(R.id.from_text);
			text.setText(strings.fromText);
			text.setTextAppearance(this, strings.keyStyle);

			text = (TextView) findViewById(R.id.from_time_key);
			text.setText(strings.fromDbKey);
			text.setTextAppearance(this, strings.keyStyle);

			text = (TextView) findViewById(R.id.from_time_value);
			text.setText(report.formatStartTime());
			text.setTextAppearance(this, strings.valueStyle);

			text = (TextView) findViewById(R.id.to_text);
			text.setText(strings.toText);
			text.setTextAppearance(this, strings.keyStyle);

			text = (TextView) findViewById(R.id.to_time_key);
			text.setText(strings.toDbKey);
			text.setTextAppearance(this, strings.keyStyle);

			text = (TextView) findViewById(R.id.to_time_value);
			text.setText(report.formatEndTime());
			text.setTextAppearance(this, strings.valueStyle);
		}

		// The menu is built after the layout. When MenuManager.isShown() reports true, it is set
		// up at once instead of waiting for the menu key.
		menuHelper = new MenuManager(this, this);
		if (MenuManager.isShown())
		{
			setupOptionsMenu();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (menuHelper != null)
		{
			// The custom menu is closed whenever the screen leaves the foreground.
			menuHelper.hide();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		return setupOptionsMenu();
	}
}
