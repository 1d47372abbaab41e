/*
 * Lists the stored scan reports and lets the user mark some of them for deletion. loadScanReports
 * reads the reports from the shared ScanReportStore, and the list is built from the scanReports
 * field in one of two ways: refreshList draws plain two-line rows, and refreshListWithSelection
 * draws rows with checkboxes backed by checkedStates, a list of 0/1 flags that shares its indexes
 * with scanReports. onCreate starts a ScanReportLoadTask. When onActivityResult sees request 8
 * with result -1 it starts a ScanReportDeleteTask, and for any other request code it reloads the
 * list. A spinner dialog is shown on resume and dismissed on pause while either task is running.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanReportStore;
import com.bratavio.platform.scan.ScanResultBundles;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuRow;
import com.bratavio.platform.ui.SelectAllToggle;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.DisplayUtil;
import com.bratavio.scan.ondemand.ScanProgress;

import java.util.ArrayList;

public class ScrScanReportList extends CustomListBaseClass
	implements AdapterView.OnItemClickListener, MenuItemListener
{
	/**
	 * One Integer per report, 1 when checked and 0 when not, at the same index as scanReports;
	 * null means the next selection refresh starts with every row unchecked.
	 */
	ArrayList checkedStates;
	SpinnerProgressDialog progressDialog;
	ScanProgress[] scanReports;
	ScanReportLoadTask initialLoadTask;
	/**
	 * Set to true when a load or delete is started; clearReloading sets it back to false.
	 */
	boolean reloading;

	/**
	 * Created in onCreate without being executed, so the status checks in onPause, onResume,
	 * onActivityResult and onDestroy always have a task to query.
	 */
	private AsyncTask reloadTask;
	boolean selectionMode = false;
	MenuManager menuManager;
	private Button deleteButton;
	private Button selectAllView;
	private Button cancelButton;
	private SelectAllToggle selectAllToggle;
	private ArrayList rows;
	private ReportDeleteMenuItem deleteMenuItem;

	static ScanProgress[] loadScanReports()
	{
		return ScanReportStore.getInstance().getScanTypes();
	}

	/**
	 * Leaves selection mode and rebuilds the plain rows; the empty-list view is shown when
	 * scanReports is null or has no entries.
	 */
	final void refreshList()
	{
		this.selectionMode = false;
		this.rows = new ArrayList();

		if ((this.scanReports != null) && (this.scanReports.length > 0))
		{
			for (int i = 0; i < this.scanReports.length; i++)
			{
				ScanProgress scanReport = this.scanReports[i];

				long timestamp = scanReport.getTimestamp();
				String scanName = scanReport.getScanTypeName();
				// Row payload: formatted timestamp, scan name, then the style ids for those two
				// texts.
				Object[] rowData = {
					DateUtils.formatDate(timestamp, 2),
					scanName,
					Integer.valueOf(R.style.ReportListTimestamp),
					Integer.valueOf(R.style.ReportListEventName) };
				this.rows.add(new MenuRow(ListItemLayoutType.DOUBLE_TEXT, rowData));
			}

			findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.custom_list_empty).setVisibility(View.VISIBLE);
		}

		// A new adapter replaces the old one on every refresh, so the click listener is registered
		// again each time.
		this.adapter = new BlockedItemListAdapter(this, this, this.rows);
		this.listView = ((ListView)findViewById(R.id.custom_items_list));
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);
	}

	/**
	 * Enters selection mode. Flags already in checkedStates are kept by index, and only positions
	 * past the end of the list are added as 0, so checks survive a rebuild.
	 */
	final void refreshListWithSelection()
	{
		this.selectionMode = true;
		setupDeleteButtons();
		this.rows = new ArrayList();

		if (this.scanReports != null)
		{
			int checkListLen = 0;
			if (this.checkedStates != null)
				checkListLen = this.checkedStates.size();
			else
			{
				this.checkedStates = new ArrayList(this.scanReports.length);
			}

			for (int i = 0; i < this.scanReports.length; i++)
			{
				// Example: with 2 stored flags and 5 reports, indexes 2, 3 and 4 are appended as 0
				// and indexes 0 and 1 keep their values.
				if (i >= checkListLen)
				{
					this.checkedStates.add(i, Integer.valueOf(0));
				}

				ScanProgress scanReport = this.scanReports[i];
				long timestamp = scanReport.getTimestamp();
				String scanName = scanReport.getScanTypeName();

				String ts = DateUtils.formatDate(timestamp, 2);
				int checked = ((Integer)this.checkedStates.get(i)).intValue();

				Object[] rowData = {
					ts,
					scanName,
					Integer.valueOf(R.style.ReportListTimestamp),
					Integer.valueOf(R.style.ReportListEventName),
					Integer.valueOf(checked)
				};

				this.rows.add(new MenuRow(ListItemLayoutType.DOUBLE_TEXT_WITH_CHECKBOX, rowData));
			}
		}

		this.adapter = new BlockedItemListAdapter(this, this, this.rows);
		this.listView = ((ListView)findViewById(R.id.custom_items_list));
		this.listView.setAdapter(this.adapter);
		this.listView.setOnItemClickListener(this);

		updateSelectAllState();
	}

	/**
	 * The toggle is marked selected only when the checked count equals the list size; with an
	 * empty list, 0 equals 0 and it reads as selected.
	 */
	private void updateSelectAllState() {
		int checkedCount = countChecked();
		this.selectAllToggle.update(getString(R.string.menu_blocked_item_delete), checkedCount);
		this.selectAllToggle.setState(checkedCount == this.checkedStates.size());
	}

	/**
	 * Shows the button bar for DisplayUtil mode 1 or 2, hides the other one, and points the button
	 * fields at the visible buttons; any other mode leaves the bars and fields as they were.
	 */
	private void setupDeleteButtons() {
		int screenOrientationMode = DisplayUtil.getScreenOrientationMode();
		switch(screenOrientationMode) {
		case 1:
			findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);

			this.selectAllView = ((Button)findViewById(R.id.btn_selectall_blocked_items_vertical));
			this.deleteButton = ((Button)findViewById(R.id.btn_delete_blocked_item_vertical));
			this.cancelButton = ((Button)findViewById(R.id.btn_cancel_blocked_item_delete_vertical));

			break;
		case 2:
			findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);

			this.selectAllView = ((Button)findViewById(R.id.btn_selectall_blocked_items_horizontal));
			this.deleteButton = ((Button)findViewById(R.id.btn_delete_blocked_item_horizontal));
			this.cancelButton = ((Button)findViewById(R.id.btn_cancel_blocked_item_delete_horizontal));

			break;
		}

		findViewById(R.id.blocked_list_menu_shadow).setVisibility(View.VISIBLE);

		ViewStyler.styleButton(this.selectAllView);
		ViewStyler.styleButton(this.deleteButton);
		ViewStyler.styleButton(this.cancelButton);

		this.selectAllView.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);

		// Rebuilt on each call, so after a rotation the toggle drives the bar that is now visible.
		this.selectAllToggle = new SelectAllToggle(this.selectAllView, this.deleteButton);
	}

	private void hideMenu() {
		this.menuManager.hide();
		((LinearLayout)findViewById(R.id.menu_linear_layout)).setVisibility(View.GONE);
	}

	/**
	 * Counts the flags equal to 1; a null list gives 0.
	 */
	final int countChecked() {
		int checkedCount = 0;
		if (this.checkedStates != null) {
			for (int i = 0; i < this.checkedStates.size(); i++) {
				boolean itemChecked = ((Integer)this.checkedStates.get(i)).intValue() == 1;
				if (itemChecked) {
					checkedCount++;
				}
			}
		}
		return checkedCount;
	}

	/**
	 * Always returns false after clearing the flag.
	 */
	static boolean clearReloading(ScrScanReportList list)
	{
		list.reloading = false;
		return false;
	}

	/**
	 * refreshList clears selectionMode and draws plain rows; checkedStates is left as it is.
	 */
	private void exitSelectionMode() {
		refreshList();
		findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
		findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
	}

	/**
	 * Creates the dialog on first use, not cancelable, and skips show when it is already visible.
	 */
	final void showProgressDialog()
	{
		if (this.progressDialog == null) {
			this.progressDialog = new SpinnerProgressDialog(this);
			this.progressDialog.setMessage(getString(R.string.msg_please_wait));
			this.progressDialog.setCancelable(false);
		}

		if (!this.progressDialog.isShowing()) {
			this.progressDialog.show();
		}
	}

	static ArrayList clearCheckedStates(ScrScanReportList list)
	{
		list.checkedStates = null;
		return null;
	}

	final void dismissProgressDialog()
	{
		if ((this.progressDialog != null) && (this.progressDialog.isShowing())) {
			this.progressDialog.dismiss();
			// Dropping the instance makes the next showProgressDialog build a fresh dialog.
			this.progressDialog = null;
		}
	}

	/**
	 * Resets the custom menu, then hides it if it was shown, or shows it with a single row, index
	 * 1, whose label and icon come from deleteMenuItem, which onResume creates. Always returns
	 * true.
	 */
	public final boolean toggleMenu() {
		this.menuManager.reset();

		if (this.menuManager.isShown()) {
			hideMenu();
		} else {
			this.menuManager.show();
			((LinearLayout)findViewById(R.id.menu_linear_layout)).setVisibility(View.VISIBLE);

			MenuEntry deleteItem = this.menuManager.addRow(1, this.deleteMenuItem.deleteLabel);
			deleteItem.setIconResource(this.deleteMenuItem.deleteIcon);
		}
		return true;
	}

	@Override
	public final boolean onMenuItemClicked(MenuEntry item) {
		hideMenu();

		switch (item.getIndex())
		{
		// Index 1 is the delete row added by toggleMenu; clearing checkedStates makes selection
		// start with nothing checked.
		case 1:
			this.checkedStates = null;
			refreshListWithSelection();
			return true;
		}

		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 8 with result -1 (RESULT_OK) starts deletion, and other result codes for request
		// 8 do nothing; any other request code, including 0 from the detail screen opened in
		// onItemClick, reloads the list.
		if (requestCode == 8) {
			switch (resultCode) {
			case -1: // Yes, perform delete
				// A running task is cancelled and its dialog dropped before the delete task
				// replaces it.
				if (this.reloadTask.getStatus() == AsyncTask.Status.RUNNING) {
					this.reloadTask.cancel(true);
					dismissProgressDialog();
				}

				this.reloadTask = new ScanReportDeleteTask(this, (byte)0);
				this.reloadTask.execute(new Void[0]);

				this.reloading = true;
				// With the menu hidden and selectionMode set, this leaves selection mode; if
				// selectionMode were false it would close the activity.
				onBackPressed();
				break;
			}
		}
		else {
			this.checkedStates = null;

			this.initialLoadTask = new ScanReportLoadTask(this, (byte)0);
			this.initialLoadTask.execute(new Void[0]);
		}
	}

	@Override
	public void onBackPressed() {
		if (this.menuManager.isShown())
			hideMenu();
		else if (this.selectionMode)
			exitSelectionMode();
		else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_delete_blocked_item_horizontal:
		case R.id.btn_delete_blocked_item_vertical:
			// The message is refreshed before the confirm dialog is built from it.
			ReportDeleteMenuItem.updateDeleteMessage(this.deleteMenuItem);
			ConfirmDialog.showMessageDialog(this, this.deleteMenuItem.deleteMessage, this.deleteMenuItem.deleteLabel);
			break;
		case R.id.btn_cancel_blocked_item_delete_horizontal:
		case R.id.btn_cancel_blocked_item_delete_vertical:
			exitSelectionMode();
			break;
		case R.id.btn_selectall_blocked_items_horizontal:
		case R.id.btn_selectall_blocked_items_vertical:
			// Flips relative to the toggle's current state. Example: toggle not selected, so every
			// row and flag becomes 1. Row and flag are both written so the adapter and
			// checkedStates agree.
			boolean changeToChecked = !this.selectAllToggle.isSelected();
			int checkState = changeToChecked ? 1 : 0;
			int count = this.checkedStates.size();
			for (int i = 0; i < count; i++) {
				MenuRow row = (MenuRow)this.adapter.getItem(i);
				row.setCheckedState(checkState);
				this.checkedStates.set(i, Integer.valueOf(checkState));
			}
			updateSelectAllState();
			this.adapter.notifyDataSetChanged();
			break;
		case R.id.cb_blocked_item_selector:
			CheckBox checkBox = (CheckBox)v;
			int itemCheckState = checkBox.isChecked() ? 1 : 0;
			// The checkbox tag holds its list position, which indexes both the adapter and
			// checkedStates.
			int iListPos = ((Integer)checkBox.getTag()).intValue();
			MenuRow row = (MenuRow)this.adapter.getItem(iListPos);
			row.setCheckedState(itemCheckState);
			this.checkedStates.set(iListPos, Integer.valueOf(itemCheckState));
			updateSelectAllState();
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// In selection mode the button bar for the new orientation is bound and the toggle state
		// is applied again.
		if (this.selectionMode) {
			setupDeleteButtons();
			updateSelectAllState();
		}

		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.title_scan_reports));

		// reloading starts true because the first load begins here.
		this.reloadTask = new ScanReportDeleteTask(this, (byte)0);
		this.reloading = true;
		this.initialLoadTask = new ScanReportLoadTask(this, (byte)0);
		this.initialLoadTask.execute(new Void[0]);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		this.initialLoadTask.cancel(true);
		this.reloadTask.cancel(true);
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		// position indexes scanReports directly, since the rows are built in the same order.
		ScanProgress selectedReport = this.scanReports[position];

		Intent intent = new Intent(this, ScrDetailedScanReport.class);
		Bundle reportBundle = ScanResultBundles.toBundle(selectedReport);
		intent.putExtras(reportBundle);

		// Request code 0; on return, onActivityResult's non-8 branch reloads the list.
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The dialog is dropped while paused; onResume shows it again if a task is still running.
		if ((this.initialLoadTask.getStatus() == AsyncTask.Status.RUNNING) || (this.reloadTask.getStatus() == AsyncTask.Status.RUNNING))
			dismissProgressDialog();

		if (this.menuManager != null) this.menuManager.hide();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// In selection mode no menu opens; otherwise the custom menu is toggled in place of the
		// system one.
		boolean menuOpened = !this.selectionMode;
		if (menuOpened) {
			menuOpened = toggleMenu();
		}
		return menuOpened;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		ScanReportStore.getInstance().handle(10, Integer.valueOf(0));
		// Rebuilt on each resume, before toggleMenu or onClick can read its label, icon and
		// message.
		this.deleteMenuItem = new ReportDeleteMenuItem(this);

		if ((this.initialLoadTask.getStatus() == AsyncTask.Status.RUNNING) || (this.reloadTask.getStatus() == AsyncTask.Status.RUNNING))
			showProgressDialog();
	}
}
