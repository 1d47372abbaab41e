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

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.BlockScreenUtils;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuRow;
import com.bratavio.platform.ui.SelectAllToggle;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DisplayUtil;

import java.util.ArrayList;

/**
 * Anti-theft reports, newest first. A row opens the report; the menu's Delete switches to
 * selection mode, and the confirmed selection is deleted by ReportsDeleteTask.
 */
public class ScrAtReportsList extends CustomListBaseClass implements AdapterView.OnItemClickListener,
		MenuItemListener {

	/** Indexed like the list rows. */
	AntiTheftReport[] reports;
	/** One Integer per report, 1 checked and 0 not; null starts the next selection unchecked. */
	ArrayList selectionFlags;
	boolean deleteMode = false;
	/** Set whenever a load or delete starts; ReportsLoadTask then shows progressDialog. */
	boolean showProgress;
	SpinnerProgressDialog progressDialog;
	MenuManager menuManager;
	ReportsLoadTask loadTask;
	private AsyncTask deleteTask;
	private ReportsDeleteMenu deleteMenu;
	private SelectAllToggle selectAllToggle;

	static AntiTheftReport[] loadReports() {
		AntitheftReportStore.getInstance();
		return AntitheftReportStore.loadReports();
	}

	// Only selection mode has a select-all/delete bar to refresh.
	static void refreshViews(ScrAtReportsList screen) {
		if (screen.deleteMode)
			screen.updateSelectionButtons();
	}

	static void clearSelection(ScrAtReportsList screen) {
		screen.selectionFlags = null;
	}

	private ArrayList buildRows(boolean withCheckboxes) {
		ArrayList items = new ArrayList();
		if (reports == null)
			return items;
		if (withCheckboxes && selectionFlags == null)
			selectionFlags = new ArrayList(reports.length);
		for (int i = 0; i < reports.length; i++) {
			if (!withCheckboxes) {
				items.add(new MenuRow(ListItemLayoutType.DOUBLE_TEXT, new Object[] { reports[i].getFormattedDate(),
						reports[i].getMessage(), R.style.ReportListTimestamp, R.style.ReportListEventName }));
				continue;
			}
			// Kept states survive a reload; only new rows start unchecked.
			if (i >= selectionFlags.size())
				selectionFlags.add(Integer.valueOf(0));
			items.add(new MenuRow(ListItemLayoutType.DOUBLE_TEXT_WITH_CHECKBOX, new Object[] {
					reports[i].getFormattedDate(), reports[i].getMessage(), R.style.ReportListTimestamp,
					R.style.ReportListEventName, selectionFlags.get(i) }));
		}
		return items;
	}

	private void setAdapter(ArrayList items) {
		adapter = new BlockedItemListAdapter(this, this, items);
		listView = (ListView) findViewById(R.id.custom_items_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	final void showReportList() {
		deleteMode = false;
		setAdapter(buildRows(false));
	}

	final void showDeleteList() {
		deleteMode = true;
		setupDeleteBar();
		setAdapter(buildRows(true));
		updateSelectionButtons();
	}

	private void leaveDeleteMode() {
		showReportList();
		findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
		findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
	}

	// Shows the bar of the current orientation (1 portrait, 2 landscape) and takes its buttons.
	private void setupDeleteBar() {
		boolean portrait = DisplayUtil.getScreenOrientationMode() == Configuration.ORIENTATION_PORTRAIT;
		findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(portrait ? View.VISIBLE : View.GONE);
		findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(portrait ? View.GONE : View.VISIBLE);
		findViewById(R.id.blocked_list_menu_shadow).setVisibility(View.VISIBLE);
		Button selectAll = (Button) findViewById(portrait ? R.id.btn_selectall_blocked_items_vertical
				: R.id.btn_selectall_blocked_items_horizontal);
		Button delete = (Button) findViewById(portrait ? R.id.btn_delete_blocked_item_vertical
				: R.id.btn_delete_blocked_item_horizontal);
		Button cancel = (Button) findViewById(portrait ? R.id.btn_cancel_blocked_item_delete_vertical
				: R.id.btn_cancel_blocked_item_delete_horizontal);
		for (Button b : new Button[] { selectAll, delete, cancel }) {
			ViewStyler.applyStyle(b);
			b.setOnClickListener(this);
		}
		selectAllToggle = new SelectAllToggle(selectAll, delete);
	}

	private void updateSelectionButtons() {
		int count = getSelectedCount();
		selectAllToggle.update(getString(R.string.menu_blocked_item_delete), count);
		selectAllToggle.setState(count == selectionFlags.size());
	}

	final int getSelectedCount() {
		int count = 0;
		if (selectionFlags != null) {
			for (int i = 0; i < selectionFlags.size(); i++) {
				if (((Integer) selectionFlags.get(i)).intValue() == 1)
					count++;
			}
		}
		return count;
	}

	final void showDeleteProgress() {
		if (progressDialog == null) {
			progressDialog = new SpinnerProgressDialog(this);
			progressDialog.setMessage(getString(R.string.msg_please_wait));
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing())
			progressDialog.show();
	}

	final void hideDeleteProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void hideMenu() {
		menuManager.hide();
		((LinearLayout) findViewById(R.id.menu_linear_layout)).setVisibility(View.GONE);
	}

	/** Toggles the action menu; row 1 is Delete. */
	final boolean showMenu() {
		menuManager.reset();
		if (menuManager.isVisible()) {
			hideMenu();
		} else {
			menuManager.show();
			((LinearLayout) findViewById(R.id.menu_linear_layout)).setVisibility(View.VISIBLE);
			menuManager.addRow(1, deleteMenu.deleteMenuLabel).setIconResource(deleteMenu.deleteMenuIcon);
		}
		return true;
	}

	@Override
	public final boolean onMenuItemClicked(MenuEntry item) {
		hideMenu();
		if (item.getIndex() != 1)
			return false;
		selectionFlags = null;
		showDeleteList();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 8 is the delete confirmation; any other request (the report screen) reloads the list.
		if (requestCode == 8) {
			if (resultCode == RESULT_OK) {
				deleteTask = new ReportsDeleteTask(this, (byte) 0);
				deleteTask.execute(new Void[0]);
				showProgress = true;
				onBackPressed();
			}
		} else {
			selectionFlags = null;
			loadTask = new ReportsLoadTask(this, (byte) 0);
			loadTask.execute(new Void[0]);
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the menu, then leaves selection mode, then the screen.
		if (menuManager.isVisible())
			hideMenu();
		else if (deleteMode)
			leaveDeleteMode();
		else
			super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_blocked_item_selector: {
			// The checkbox tag is the row index.
			int index = ((Integer) v.getTag()).intValue();
			int checked = ((CheckBox) v).isChecked() ? 1 : 0;
			((MenuRow) adapter.getItem(index)).setCheckedState(checked);
			selectionFlags.set(index, Integer.valueOf(checked));
			updateSelectionButtons();
			break;
		}
		case R.id.btn_selectall_blocked_items_vertical:
		case R.id.btn_selectall_blocked_items_horizontal: {
			int state = selectAllToggle.isSelected() ? 0 : 1;
			for (int i = 0; i < selectionFlags.size(); i++) {
				((MenuRow) adapter.getItem(i)).setCheckedState(state);
				selectionFlags.set(i, Integer.valueOf(state));
			}
			updateSelectionButtons();
			adapter.notifyDataSetChanged();
			break;
		}
		case R.id.btn_delete_blocked_item_vertical:
		case R.id.btn_delete_blocked_item_horizontal:
			ReportsDeleteMenu.updateDeleteMessage(deleteMenu);
			ConfirmDialog.showMessageDialog(this, deleteMenu.deleteMessage, deleteMenu.deleteButtonLabel);
			break;
		case R.id.btn_cancel_blocked_item_delete_vertical:
		case R.id.btn_cancel_blocked_item_delete_horizontal:
			leaveDeleteMode();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (deleteMode) {
			setupDeleteBar();
			updateSelectionButtons();
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.list_antithft_reports));
		menuManager = new MenuManager(this, this);
		// Created up front so the status checks below never see null.
		deleteTask = new ReportsDeleteTask(this, (byte) 0);
		showProgress = true;
		loadTask = new ReportsLoadTask(this, (byte) 0);
		loadTask.execute(new Void[0]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadTask.cancel(true);
		deleteTask.cancel(true);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(this, ScrAntitheftDetailedReport.class);
		intent.putExtras(BlockScreenUtils.toBundle(reports[position]));
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (loadTask.getStatus() == AsyncTask.Status.RUNNING || deleteTask.getStatus() == AsyncTask.Status.RUNNING)
			hideDeleteProgress();
		menuManager.hide();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// No options menu while rows are being selected.
		return deleteMode ? false : showMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		deleteMenu = new ReportsDeleteMenu(this);
		if (loadTask.getStatus() == AsyncTask.Status.RUNNING || deleteTask.getStatus() == AsyncTask.Status.RUNNING)
			showDeleteProgress();
	}
}
