/*
 * Shows stored firewall events as a two-line list and lets the user check entries and delete them.
 * FirewallReportLoadTask fills the reports array. buildItems turns each report into a plain row,
 * and enterSelectionMode turns each into a row with a checkbox whose state is kept in
 * selectedStates, one Integer per report index. The action menu's single entry starts selection
 * mode, and the delete button opens a confirm dialog. A RESULT_OK for request code 8 starts
 * FirewallReportDeleteTask. Tapping a row opens the detail screen, and any other returning request
 * reloads the list.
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
import com.bratavio.platform.firewall.FirewallReport;
import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuRow;
import com.bratavio.platform.ui.SelectAllToggle;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DisplayUtil;

import java.util.ArrayList;

/**
 * Activity for viewing a summary list of firewall events.
 */
public class ScrFirewallReportsList extends CustomListBaseClass implements AdapterView.OnItemClickListener, MenuItemListener
{
    /**
     * Parallel to reports: Integer 1 for a checked row, 0 otherwise. Null means no saved
     * selection, and enterSelectionMode then builds it with every entry 0.
     */
    ArrayList selectedStates;
    SpinnerProgressDialog waitDialog;
    FirewallReport[] reports;
    private ArrayList listItems;
    boolean reloading;
    boolean selectionMode = false;
	private SelectAllToggle selectionButtons;
	private Button deleteButton;
	private Button cancelButton;
	private Button selectAllButton;
	FirewallReportLoadTask reportLoadTask;
	/**
	 * Created in onCreate without being run, so the status checks in onPause, onResume and
	 * onActivityResult find a pending task before any delete has started.
	 */
	private AsyncTask reportRefreshTask;
	MenuManager actionMenu;
	/**
	 * Rebuilt in every onResume. It supplies the menu row label and icon and the confirmation
	 * message and button text.
	 */
	private ReportDeleteDialogHelper deleteHandler;
	
	/**
	 * Reads the stored reports through EventLogger, calling getInstance before the static
	 * loadReports.
	 */
	static FirewallReport[] loadReports()
	{
		EventLogger.getInstance();
		return EventLogger.loadReports();
	}
	
	/**
	 * Rebuilds the list in plain mode with one DOUBLE_TEXT row per report: the date above an event
	 * line chosen by eventCode. Code 1 names the app, codes 2 to 4 name the target, and any other
	 * code gives an empty line. A new adapter is set each time, and row position matches the
	 * report index.
	 */
	final void buildItems() 
	{
		// Resetting the flag here is what lets exitSelectionMode and onBackPressed return to the
		// plain list.
		selectionMode = false;
		MenuRow listView;
		
		listItems = new ArrayList();
		if (reports != null && reports.length > 0) 
		{
			String heading;
			String subHeading = "";
			int eventCode;
			Object[] listViewParams;
			for (int i = 0; i < reports.length; i++) 
			{
				heading = reports[i].getDateText();
				eventCode = reports[i].eventCode;
				switch (eventCode)
				{
				case 1:
					subHeading = FirewallReport.allBlockedMsg + " " + reports[i].getAppName() + ".";
					break;
				case 2:
					subHeading = FirewallReport.permissionBlockedMsg + " for " + reports[i].getTarget() + ".";
					break;
				case 3:
					subHeading = FirewallReport.permissionAllowedMsg + " for " + reports[i].getTarget() + ".";
					break;
				case 4:
					subHeading = FirewallReport.permissionChangedMsg + " for " + reports[i].getTarget() + ".";
					break;
				default:
					subHeading = "";
					break;
				}
				listViewParams = new Object[] { heading, subHeading, R.style.ReportListTimestamp, R.style.ReportListEventName };
				listView = new MenuRow(ListItemLayoutType.DOUBLE_TEXT, listViewParams);
				listItems.add(listView);
			}
			// The empty placeholder is hidden only when at least one row exists. With no reports
			// it keeps the layout's own visibility.
			findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
		}
		adapter = new BlockedItemListAdapter(this, this, listItems);
		this.listView = (ListView) findViewById(R.id.custom_items_list);
		this.listView.setAdapter(adapter);
		this.listView.setOnItemClickListener(this);
	}
	
	/**
	 * Shows the delete bar and rebuilds every row with a checkbox, keeping any states already in
	 * selectedStates. Only indexes past the saved length get a new 0, so with 5 reports and 3
	 * saved states, indexes 3 and 4 are appended.
	 */
	final void enterSelectionMode() 
	{		
		selectionMode = true;
		setupDeleteBar();
		MenuRow listViewItem;
		listItems = new ArrayList();
		if (reports != null) 
		{
			int savedLength;
			if (selectedStates != null) 
			{
				savedLength = selectedStates.size();
			} 
			else 
			{
				selectedStates = new ArrayList(reports.length);
				savedLength  = 0;
			}
			String heading;
			String subHeading = "";
			int eventCode;
			int checkBoxState;
			Object[] listViewParams;
			for (int i = 0; i < reports.length; i++) 
			{
				if (i >= savedLength) 
				{
					selectedStates.add(i, 0);
				}

				heading = reports[i].getDateText();
				eventCode = reports[i].eventCode;
				
				switch (eventCode)
				{
				case 1:
					subHeading = FirewallReport.allBlockedMsg + " " + reports[i].getAppName() + ".";
					break;
				case 2:
					subHeading = FirewallReport.permissionBlockedMsg + " for " + reports[i].getTarget() + ".";
					break;
				case 3:
					subHeading = FirewallReport.permissionAllowedMsg + " for " + reports[i].getTarget() + ".";
					break;
				case 4:
					subHeading = FirewallReport.permissionChangedMsg + " for " + reports[i].getTarget() + ".";
					break;
				default:
					subHeading = "";
					break;
				}
				
				// The saved state is passed as the fifth row parameter, so the checkbox shows it.
				checkBoxState = ((Integer) selectedStates.get(i)).intValue();
				listViewParams = new Object[] { heading, subHeading, R.style.ReportListTimestamp, R.style.ReportListEventName,
						checkBoxState };
				listViewItem = new MenuRow(ListItemLayoutType.DOUBLE_TEXT_WITH_CHECKBOX, listViewParams);
				listItems.add(listViewItem);
			}
		}
		adapter = new BlockedItemListAdapter(this, this, listItems);
		listView = (ListView) findViewById(R.id.custom_items_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Relies on selectionButtons, which setupDeleteBar created at the start of this method.
		updateSelectionButtons();
	}

	/**
	 * Puts the checked count into the delete label through SelectAllToggle. The select-all state
	 * is true only when the count equals the list size; with no entries, 0 equals 0 and it reads
	 * as all selected.
	 */
	void updateSelectionButtons() 
	{
		int selectionCount = countSelected();
		
		selectionButtons.update(getString(R.string.menu_blocked_item_delete), selectionCount);
		selectionButtons.setState(selectionCount == selectedStates.size());
	}

	/**
	 * Shows the delete bar for the current orientation, hides the other, and binds its three
	 * buttons to onClick. A new SelectAllToggle is made each time, so callers follow this with
	 * updateSelectionButtons to restore the count.
	 */
	private void setupDeleteBar() 
	{
		int orientation = DisplayUtil.getScreenOrientationMode();
		
		if (orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
			
			selectAllButton = (Button) findViewById(R.id.btn_selectall_blocked_items_vertical);
			deleteButton = (Button) findViewById(R.id.btn_delete_blocked_item_vertical);
			cancelButton = (Button) findViewById(R.id.btn_cancel_blocked_item_delete_vertical);
		} 
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.VISIBLE);
			findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
			
			selectAllButton = (Button) findViewById(R.id.btn_selectall_blocked_items_horizontal);
			deleteButton = (Button) findViewById(R.id.btn_delete_blocked_item_horizontal);
			cancelButton = (Button) findViewById(R.id.btn_cancel_blocked_item_delete_horizontal);
		}
		findViewById(R.id.blocked_list_menu_shadow).setVisibility(View.VISIBLE);
		
		ViewStyler.applyStyle(selectAllButton);
		ViewStyler.applyStyle(deleteButton);
		ViewStyler.applyStyle(cancelButton);
		
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		selectionButtons = new SelectAllToggle(selectAllButton, deleteButton);
	}
	
	/**
	 * Forgets the selection once the checked reports are deleted.
	 */
	static void deleteSelectedReports(ScrFirewallReportsList list)
	{
		list.selectedStates = null;
	}

	private void hideActionMenu() 
	{
		actionMenu.hide();
		((LinearLayout) findViewById(R.id.menu_linear_layout)).setVisibility(View.GONE);
	}
	
	/**
	 * Counts the entries equal to 1, and returns 0 when selectedStates is null.
	 */
	final int countSelected() 
	{
		int selectionCount = 0;
		if (selectedStates != null) 
		{
			for (int i = 0; i < selectedStates.size(); i++) 
			{
				if (((Integer) selectedStates.get(i)).intValue() == 1) 
				{
					selectionCount++;
				}
			}
		}
		return selectionCount;
	}
	
	/**
	 * Returns to the plain list and hides both delete bars. selectedStates is left as it is; the
	 * menu entry clears it before the next selection starts.
	 */
	private void exitSelectionMode() 
	{
		buildItems();
		findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
		findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
	}
	
	/**
	 * Builds the non-cancelable dialog once, then shows it only when it is not already showing, so
	 * repeated calls do not stack dialogs.
	 */
	final void showProgress() 
	{
		if (waitDialog == null) 
		{
			waitDialog = new SpinnerProgressDialog(this);
			waitDialog.setMessage(getString(R.string.msg_please_wait));
			waitDialog.setCancelable(false);
		}
		if (waitDialog.isShowing() == false) 
		{
			waitDialog.show();
		}
	}

	/**
	 * The reference is dropped only after a showing dialog is dismissed, so the next showProgress
	 * builds a fresh one.
	 */
	final void hideProgress() 
	{
		if (waitDialog != null) 
		{
			if (waitDialog.isShowing()) 
			{
				waitDialog.dismiss();
				waitDialog = null;
			}
		}
	}
	
	/**
	 * Toggles the custom action menu. If it is visible, it is hidden; otherwise the layout is
	 * shown and one row with index 1 is added, using deleteHandler's label and icon. Both cases
	 * return true.
	 */
	public final boolean showMenu() 
	{
		actionMenu.reset();
		
		if(actionMenu.isVisible())
		{
			hideActionMenu();
		}
		else
		{
			actionMenu.show();
			((LinearLayout)(findViewById(R.id.menu_linear_layout))).setVisibility(View.VISIBLE);
			actionMenu.addRow(1, deleteHandler.menuLabel).setIconResource(deleteHandler.menuIcon);
		}
		
		return true;
	}

	@Override
	public final boolean onMenuItemClicked(MenuEntry item) 
	{
		// The menu is closed first so the list is uncovered before selection mode starts.
		hideActionMenu();
		switch(item.getIndex())
		{
		case 1:
		    // Clearing the selection makes enterSelectionMode start with every row unchecked.
		    selectedStates = null;
		    enterSelectionMode();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Request code 8 with RESULT_OK cancels any running delete task and its dialog, starts a new
	 * delete task, and then leaves selection mode through onBackPressed. Any other request code,
	 * such as 0 from the detail screen, clears the selection and reloads the reports.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (requestCode == 8) 
		{
			switch( resultCode ) 
			{
				case RESULT_OK:
					if (reportRefreshTask.getStatus() == AsyncTask.Status.RUNNING) 
					{
						reportRefreshTask.cancel(true);
						hideProgress();
					}
					reportRefreshTask = new FirewallReportDeleteTask(this);
					reportRefreshTask.execute(new Void[0]);
					reloading = true;
					// When the menu is hidden and selectionMode is set, this exits selection mode
					// instead of closing the screen.
					onBackPressed();
					break;
					
				case RESULT_CANCELED:
				default:
					break;
			}
		} 
		else 
		{
			selectedStates = null;
			reportLoadTask = new FirewallReportLoadTask(this);
			reportLoadTask.execute(new Void[0]);
		}
	}

	/**
	 * Back first closes the action menu, then leaves selection mode, and only then finishes the
	 * activity.
	 */
	public void onBackPressed() 
	{
		if(actionMenu.isVisible())
		{
			hideActionMenu();
		}
		else
		{
			if ( selectionMode == true ) 
			{
				exitSelectionMode();
			} 
			else 
			{
				super.onBackPressed();
			}
		}
	}

	public void onClick(View view) 
	{
		int i, jLen;
		MenuRow item;
		boolean isSelected;
		
		int action = view.getId();
		switch (action)
		{
			case R.id.cb_blocked_item_selector:
				CheckBox cb = (CheckBox) view;
				isSelected = cb.isChecked();
				
				// The checkbox tag holds its row index, which indexes both the adapter and
				// selectedStates.
				int index = ((Integer) cb.getTag()).intValue();
				item = (MenuRow) adapter.getItem(index);
				item.setCheckedState(((isSelected) ? 1 : 0));
				selectedStates.set(index, ((isSelected) ? 1 : 0));
				updateSelectionButtons();
				break;
				
			case R.id.btn_selectall_blocked_items_vertical:
			case R.id.btn_selectall_blocked_items_horizontal:
			
				int selectedState;
				// If the toggle is not selected, every row is checked; otherwise every row is
				// cleared.
				if ( selectionButtons.isSelected() == false) 
				{
					selectedState = 1;
				} 
				else 
				{
					selectedState = 0;
				}
				
				jLen = selectedStates.size();
				for (i = 0; i < jLen; i++) 
				{
					item = (MenuRow) adapter.getItem(i);
					item.setCheckedState(selectedState);
					selectedStates.set(i, selectedState);
				}
				
				updateSelectionButtons();
				// The MenuRow objects were changed in place, so the adapter must redraw them.
				adapter.notifyDataSetChanged();
				break;
				
			case R.id.btn_delete_blocked_item_vertical:
			case R.id.btn_delete_blocked_item_horizontal:
				// Refreshes the confirmation text before the dialog reads deleteMessage.
				ReportDeleteDialogHelper.updateDeleteMessage(deleteHandler);
				ConfirmDialog.showMessageDialog(this, deleteHandler.deleteMessage, deleteHandler.deleteButtonText);
				break;
				
			case R.id.btn_cancel_blocked_item_delete_vertical:
			case R.id.btn_cancel_blocked_item_delete_horizontal:
				exitSelectionMode();
				break;
				
			default:
				break;
		}
	}

	/**
	 * In selection mode, the bar for the new orientation is bound and its count restored. The list
	 * is redrawn in both modes.
	 */
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		if (selectionMode) 
		{
			setupDeleteBar();
			updateSelectionButtons();
		}
		if (adapter != null) 
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts the first load at once. The delete task is created here but not run.
	 */
	protected void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);

		setTitle(getString(R.string.title_firewall_reports)); 
		actionMenu = new MenuManager(this, this);
			
		reportRefreshTask = new FirewallReportDeleteTask(this);
		reloading = true;
		
		reportLoadTask = new FirewallReportLoadTask(this);
		reportLoadTask.execute(new Void[0]);
	}

	protected void onDestroy() 
	{
		super.onDestroy();
		
		reportLoadTask.cancel(true);
		reportRefreshTask.cancel(true);
	}

	/**
	 * position indexes reports directly, because rows are built one per report in the same order.
	 */
	public void onItemClick(AdapterView adapterView, View view, int position, long itemId) 
	{
			int index = position;
			Intent detailedReport = new Intent(this, com.bratavio.platform.components.activities.ScrFirewallDetailedReport.class);
			FirewallReport report = reports[index];
			// The keys are read by the detail screen, named as the columns the report was loaded
			// from. Request code 0 takes the reload path in onActivityResult.
			Bundle bundle = new Bundle(9);
			bundle.putInt("id", report.getId());
			bundle.putLong("timestamp", report.getTimestamp());
			bundle.putInt("event", report.getCategory());
			bundle.putInt("report_type", report.getEventCode());
			bundle.putInt("appId", report.getUid());
			bundle.putString("appname", report.getAppName());
			bundle.putString("category", report.getTarget());
			bundle.putString("version", report.getVersion());
			bundle.putLong("virusdatabase", report.getVirusDatabase());
			bundle.putString("reason", report.buildMessage());
			detailedReport.putExtras(bundle);
			// Request code 0 takes the reload branch of onActivityResult when the detail screen
			// returns.
			startActivityForResult(detailedReport, 0);
	}

	protected void onPause() 
	{
		super.onPause();

		// The wait dialog is dismissed while a task is running, and onResume shows it again if
		// that task is still running.
		if (   reportLoadTask.getStatus() == AsyncTask.Status.RUNNING
			|| reportRefreshTask.getStatus() == AsyncTask.Status.RUNNING) 
		{
			hideProgress();
		}
		
		actionMenu.hide();
	}

	/**
	 * Returns false in selection mode, so the options key does nothing there; otherwise it toggles
	 * the custom menu.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		if ( selectionMode ) 
		{
			return false;
		} 
		else 
		{
			return showMenu();
		}
	}

	protected void onResume() 
	{
		super.onResume();
		// Rebuilt before the task check, so the menu and delete button always read a current
		// helper.
		deleteHandler = new ReportDeleteDialogHelper(this);
		
		if (  reportLoadTask.getStatus() == AsyncTask.Status.RUNNING
			||reportRefreshTask.getStatus() == AsyncTask.Status.RUNNING) 
		{
			showProgress();
		}
	}

}
