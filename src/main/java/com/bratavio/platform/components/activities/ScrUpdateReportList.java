/*
 * Lists stored update reports and lets the user delete them from a selection mode. Reports load
 * off the UI thread through UpdateReportLoadTask into reports. buildItems draws plain rows;
 * buildSelectableItems draws checkbox rows whose ticks live in checkedStates, in the same order as
 * reports. Deleting goes from the menu entry to selection mode, then the delete button and
 * ConfirmDialog. A result with request code 8 and RESULT_OK runs UpdateReportDeleteTask, and a
 * result for any other request reloads the list. The progress dialog follows the two tasks across
 * pause and resume.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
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

import com.bratavio.scan.ondemand.UpdateStatus;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.UpdateReportStore;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuRow;
import com.bratavio.platform.ui.SelectAllToggle;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.DisplayUtil;

import java.util.ArrayList;

public class ScrUpdateReportList extends CustomListBaseClass implements AdapterView.OnItemClickListener,
		MenuItemListener
{
	private UpdateReportActions		deleteHelper;
	/**
	 * One Integer per report at the same index, 1 for ticked and 0 for not. Null means the next
	 * selection pass starts with nothing ticked.
	 */
	ArrayList						checkedStates;
	private Button					selectAllButton;
	private Button					deleteButton;
	private Button					cancelButton;
	private SelectAllToggle			selectionButtons;
	private ArrayList				listItems;
	SpinnerProgressDialog					progressDialog;
	boolean							selectionMode	= false;
	/**
	 * True while a load is expected: set in onCreate and after a delete starts, cleared by
	 * onReportsLoaded.
	 */
	boolean							reloading;
	MenuManager						menuHelper;
	UpdateStatus[]					reports;
	UpdateReportLoadTask			loadTask;
	/**
	 * Created in onCreate without being executed, so its status reads PENDING until a delete runs.
	 * onPause, onResume, onDestroy and onActivityResult can therefore query it without a null
	 * check.
	 */
	private AsyncTask				deleteTask;

	static UpdateStatus[] loadReports()
	{
		return (UpdateStatus[]) UpdateReportStore.getUpdateReports();
	}

	static void onReportsLoaded(ScrUpdateReportList list)
	{
		list.reloading = false;
	}

	static void onReportsDeleted(ScrUpdateReportList list)
	{
		list.checkedStates = null;
	}

	final void buildItems()
	{
		// Clearing selectionMode here is what lets exitSelectionMode return to the plain list.
		selectionMode = false;
		listItems = new ArrayList();
		if (reports != null && reports.length > 0)
		{
			int total = reports.length;
			for (int i = 0; i < total; i++)
			{
				UpdateStatus report = reports[i];
				long timeStamp = report.getTimestamp();
				String detail = report.getMessage();
				Object[] data = {
						DateUtils.formatDate(timeStamp, 2), detail, Integer
								.valueOf(R.style.ReportListTimestamp), Integer
								.valueOf(R.style.ReportListEventName)
				};
				MenuRow row = new MenuRow(ListItemLayoutType.DOUBLE_TEXT, data);
				listItems.add(row);
			}
			// The empty placeholder shows when reports is null or has no entries.
			findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.custom_list_empty).setVisibility(View.VISIBLE);
		}
		adapter = new BlockedItemListAdapter(this, this, listItems);
		listView = (ListView) findViewById(R.id.custom_items_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	final void buildSelectableItems()
	{
		selectionMode = true;
		setupSelectionButtons();
		listItems = new ArrayList();
		if (reports != null)
		{
			// Existing ticks are kept by index and only new positions get 0. For example, 3 stored
			// states and 5 reports keep ticks 0 to 2 and append 0 at indexes 3 and 4.
			int preSize = 0;
			if (checkedStates != null)
			{
				preSize = checkedStates.size();
			}
			else
			{
				checkedStates = new ArrayList(reports.length);
			}
			int total = reports.length;
			for (int i = 0; i < total; i++)
			{
				if (i >= preSize)
				{
					checkedStates.add(i, Integer.valueOf(0));
				}
				UpdateStatus report = reports[i];
				String timeStamp = report.formatTimestamp();
				String detail = report.getMessage();
				int state = ((Integer) checkedStates.get(i)).intValue();
				Object[] data = {
						timeStamp, detail, Integer.valueOf(R.style.ReportListTimestamp), Integer
								.valueOf(R.style.ReportListEventName), Integer.valueOf(state)
				};
				MenuRow row = new MenuRow(ListItemLayoutType.DOUBLE_TEXT_WITH_CHECKBOX, data);
				listItems.add(row);
			}
		}
		adapter = new BlockedItemListAdapter(this, this, listItems);
		listView = (ListView) findViewById(R.id.custom_items_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		updateSelectionCount();
	}

	private void updateSelectionCount()
	{
		int selected = countChecked();
		selectionButtons.update(getString(R.string.menu_blocked_item_delete), selected);
		// The toggle shows all-selected only when every entry is ticked. For example, 4 of 4 gives
		// true, 3 of 4 gives false, and an empty list gives 0 == 0, so true.
		selectionButtons.setState(selected == checkedStates.size());
	}

	private void setupSelectionButtons()
	{
		// Mode 1 uses the vertical button bar and mode 2 the horizontal one. Any other value keeps
		// the buttons found earlier.
		int orientation = DisplayUtil.getScreenOrientationMode();
		if (orientation == 1)
		{
			findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);

			selectAllButton = (Button) findViewById(R.id.btn_selectall_blocked_items_vertical);
			deleteButton = (Button) findViewById(R.id.btn_delete_blocked_item_vertical);
			cancelButton = (Button) findViewById(R.id.btn_cancel_blocked_item_delete_vertical);
		}
		else
		{
			if (orientation == 2)
			{
				findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.VISIBLE);
				findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);

				selectAllButton = (Button) findViewById(R.id.btn_selectall_blocked_items_horizontal);
				deleteButton = (Button) findViewById(R.id.btn_delete_blocked_item_horizontal);
				cancelButton = (Button) findViewById(R.id.btn_cancel_blocked_item_delete_horizontal);
			}
		}
		findViewById(R.id.blocked_list_menu_shadow).setVisibility(View.VISIBLE);
		ViewStyler.applyButtonStyle(selectAllButton);
		ViewStyler.applyButtonStyle(deleteButton);
		ViewStyler.applyButtonStyle(cancelButton);

		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		selectionButtons = new SelectAllToggle(selectAllButton, deleteButton);
	}

	private void hideMenu()
	{
		menuHelper.hide();
		LinearLayout menuLayout = ((LinearLayout) findViewById(R.id.menu_linear_layout));
		// The container is hidden as well, because setupOptionsMenu makes it visible when showing
		// the menu.
		menuLayout.setVisibility(View.GONE);
	}

	final int countChecked()
	{
		int checked = 0;
		if (checkedStates != null)
		{
			for (int i = 0; i < checkedStates.size(); i++)
			{
				int state = ((Integer) checkedStates.get(i)).intValue();
				if (state == 1)
				{
					checked++;
				}
			}
		}
		return checked;
	}

	private void exitSelectionMode()
	{
		buildItems();
		findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
		findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
	}

	final void showProgress()
	{
		// The dialog is built once and kept until hideProgress drops it; it cannot be cancelled by
		// the user.
		if (progressDialog == null)
		{
			progressDialog = new SpinnerProgressDialog(this);
			progressDialog.setMessage(getString(R.string.msg_please_wait));
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing())
		{
			progressDialog.show();
		}
	}

	final void hideProgress()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
			// The reference is cleared so the next showProgress builds a new dialog.
			progressDialog = null;
		}
	}

	public final boolean setupOptionsMenu()
	{
		// Same toggle as the report screen, except that showing also reveals menu_linear_layout.
		menuHelper.reset();
		if (menuHelper.isVisible())
		{
			hideMenu();
		}
		else
		{
			menuHelper.show();
			LinearLayout menuLayout = ((LinearLayout) findViewById(R.id.menu_linear_layout));
			menuLayout.setVisibility(View.VISIBLE);
			menuHelper.addRow(1, deleteHelper.deleteMenuTitle).setIconResource(
				deleteHelper.deleteIcon);
		}
		return true;
	}

	@Override
	public final boolean onMenuItemClicked(MenuEntry item)
	{
		hideMenu();
		switch (item.getIndex())
		{
			case 1:
			{
				// Nulling the ticks makes selection mode start with nothing selected.
				checkedStates = null;
				buildSelectableItems();
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 8)
		{
			switch (resultCode)
			{
				case Activity.RESULT_OK:
				{
					// A delete still running is cancelled and its dialog hidden before a new task
					// starts. onBackPressed then leaves selection mode, with reloading marking
					// that fresh data is expected.
					if (deleteTask.getStatus() == AsyncTask.Status.RUNNING)
					{
						deleteTask.cancel(true);
						hideProgress();
					}
					deleteTask = new UpdateReportDeleteTask(this, (byte) 0);
					deleteTask.execute(new Void[0]);
					reloading = true;
					onBackPressed();
					break;
				}
			}
		}
		else
		{
			// Any other request, such as 0 from the report screen, reloads from the store because
			// that screen can delete the report it showed.
			checkedStates = null;
			loadTask = new UpdateReportLoadTask(this, (byte) 0);
			loadTask.execute(new Void[0]);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes the menu first, then leaves selection mode, and only then leaves the screen.
		if (menuHelper.isVisible())
		{
			hideMenu();
		}
		else if (selectionMode)
		{
			exitSelectionMode();
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_selectall_blocked_items_vertical:
			case R.id.btn_selectall_blocked_items_horizontal:
			{
				// Select-all flips the toggle's current state and writes the same flag to every
				// row and every checkedStates entry, so the two stay in step.
				boolean select = selectionButtons.isSelected() == false;
				int flag = select ? 1 : 0;
				int total = checkedStates.size();
				for (int i = 0; i < total; i++)
				{
					((MenuRow) adapter.getItem(i)).setCheckedState(flag);
					checkedStates.set(i, Integer.valueOf(flag));
				}
				updateSelectionCount();
				adapter.notifyDataSetChanged();
				break;
			}
			case R.id.btn_cancel_blocked_item_delete_horizontal:
			case R.id.btn_cancel_blocked_item_delete_vertical:
			{
				exitSelectionMode();
				break;
			}
			case R.id.btn_delete_blocked_item_horizontal:
			case R.id.btn_delete_blocked_item_vertical:
			{
				// The confirmation text is refreshed before the dialog shows.
				UpdateReportActions.updateConfirmMessage(deleteHelper);
				ConfirmDialog.showMessageDialog(this, deleteHelper.confirmMessage, deleteHelper.deleteLabel);
				break;
			}
			case R.id.cb_blocked_item_selector:
			{
				CheckBox checkBox = (CheckBox) v;
				boolean checked = checkBox.isChecked();
				int flag = checked ? 1 : 0;
				// The checkbox tag carries the row position, which indexes both the adapter and
				// checkedStates.
				int position = ((Integer) checkBox.getTag()).intValue();
				MenuRow row = ((MenuRow) adapter.getItem(position));
				row.setCheckedState(flag);
				checkedStates.set(position, Integer.valueOf(flag));
				updateSelectionCount();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// After rotation the other button bar applies, so the buttons are looked up again and the
		// count redrawn.
		if (selectionMode)
		{
			setupSelectionButtons();
			updateSelectionCount();
		}
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String title = getString(R.string.title_update_reports);
		setTitle(title);
		// The delete task is created but not executed, only so its status can be read before any
		// delete.
		deleteTask = new UpdateReportDeleteTask(this, (byte) 0);
		reloading = true;
		loadTask = new UpdateReportLoadTask(this, (byte) 0);
		loadTask.execute(new Void[0]);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Both tasks are cancelled; cancelling the never-executed delete task only marks it
		// cancelled.
		loadTask.cancel(true);
		deleteTask.cancel(true);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		Intent intent = new Intent(this, ScrUpdateReport.class);
		UpdateStatus report = reports[position];
		// Keys here must match those read in ScrUpdateReport.onCreate. Request code 0 sends the
		// result to the reload branch of onActivityResult.
		Bundle data = new Bundle(7);
		data.putInt("id", report.getCode());
		data.putLong("timestamp", report.getTimestamp());
		data.putLong("fromTimestamp", report.getStartTime());
		data.putLong("toTimestamp", report.getEndTime());
		data.putString("message", report.getDetail());
		data.putString("version", report.getVersion());
		data.putLong("virusDatabase", report.getVirusDatabase());
		data.putInt("event", report.getStatusCode());
		intent.putExtras(data);
		startActivityForResult(intent, 0);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The dialog is hidden while paused if a task still runs, and onResume shows it again on
		// the same condition.
		if (loadTask.getStatus() == AsyncTask.Status.RUNNING
				|| deleteTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			hideProgress();
		}
		if (menuHelper != null)
		{
			menuHelper.hide();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// The custom menu is suppressed in selection mode, which has its own button bar.
		return selectionMode ? false : setupOptionsMenu();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The delete helper is rebuilt on every resume before any delete button can be pressed.
		deleteHelper = new UpdateReportActions(this);
		if (loadTask.getStatus() == AsyncTask.Status.RUNNING
				|| deleteTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			showProgress();
		}
	}
}
