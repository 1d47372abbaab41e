/*
 * Lists the stored web security reports. The user can open one for details or switch to checkbox
 * rows to select and delete several. Loading and deleting run in ReportsListLoadTask and
 * WebSecurityReportDeleteTask, which are given this activity. onCreate starts the first load, and
 * onResume and onPause show or hide the shared spinner while either task runs. loadItems builds
 * plain rows and loadItemsWithCheckboxes builds checkbox rows. In checkbox mode, checkedStates
 * keeps one 0 or 1 per row. selectionMode, set by those two methods, decides what the back key,
 * the options menu and rotation do.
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
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuRow;
import com.bratavio.platform.ui.SelectAllToggle;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DisplayUtil;
import com.bratavio.platform.websec.WebSecurityReport;
import com.bratavio.platform.websec.WebSecurityReportStore;

import java.util.ArrayList;

/**
 * This class represents the reports list page for the web security module
 */
public class ScrWsReportsList
    extends CustomListBaseClass
    implements AdapterView.OnItemClickListener, MenuItemListener
{
    /**
     * Row position indexes straight into this array in onItemClick and onClick, so the adapter
     * rows must stay in the same order as the array.
     */
    WebSecurityReport[] reports;
    /**
     * Holds one Integer per row: 1 when checked, 0 otherwise. It is null until checkbox mode
     * starts, and it is set back to null before each fresh checkbox load so that every row starts
     * unchecked.
     */
    ArrayList checkedStates;
    private ArrayList items;
    MenuManager mMenuController;
    /**
     * True only while checkbox rows are shown. loadItems and loadItemsWithCheckboxes set it.
     */
    boolean selectionMode = false;
    private Button selectAllButton, deleteButton, cancelButton;

    private SelectAllToggle selectAllToggle;
    /**
     * Built in onCreate before any delete, so onResume, onPause and onDestroy can read its status
     * without a null check.
     */
    private AsyncTask deleteTask;
    ReportsListLoadTask loadTask;
    SpinnerProgressDialog progressDialog;
    private ReportsMenuItems menuHelper;

    /**
     * Set to true in onCreate and when a delete starts from onActivityResult.
     */
    boolean loading;

    /**
     * Loads the stored web security reports.
     */
    static WebSecurityReport[] loadReports()
    {
        // The store instance is fetched before the static load. The array that comes back may be
        // null, and both list builders allow for that.
        WebSecurityReportStore.getInstance();
        return WebSecurityReportStore.loadReports();
    }

    private void cancelSelection()
    {
        // Leaves checkbox mode by rebuilding plain rows, then hides both orientation versions of
        // the delete bar.
        loadItems();
        findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
        findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
    }

    /**
     * Counts the selected items in the list; returns zero when there are no selection states.
     */
    final int countSelected()
    {
        int selected = 0;
        if (checkedStates != null)
        {
            int i = 0, sz = checkedStates.size();
            while (i < sz)
            {
                // Only entries equal to 1 are counted. For example, states [1, 0, 1] give 2.
                if ((Integer) checkedStates.get(i) == 1)
                {
                    selected++;
                }
                i++;
            }
        }
        return selected;
    }

    /**
     * Rebuilds the list in plain mode with one two-line row per report, and turns selectionMode
     * off. If reports is null or empty, the adapter gets an empty list and the empty-list
     * placeholder keeps its current visibility.
     */
    final void loadItems()
    {
        int i = 0;
        selectionMode = false;
        items = new ArrayList();
        if (reports != null && reports.length > 0)
        {
            WebSecurityReport report;
            for (i = 0; i < reports.length; i++)
            {
                report = reports[i];
                // When getType() returns 5, the row shows the blocked-category message in place of
                // getEventDescription().
                Object[] values = buildRowValues(
                    report.getFormattedTimestamp(),
                    (report.getType() == 5)
                        ? getString(R.string.msg_report_description_accessed_blocked_category_website)
                        : report.getEventDescription());
                items.add(new MenuRow(ListItemLayoutType.DOUBLE_TEXT, values));
            }
            findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
        }

        // A new adapter and click listener are installed on every call, replacing the ones set in
        // checkbox mode.
        adapter = new BlockedItemListAdapter(this, this, items);
        listView = (ListView) findViewById(R.id.custom_items_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Shows the reports list with checkboxes, necessary to select
     * and delete the reports.
     */
    final void loadItemsWithCheckboxes()
    {
    	// Number of rows that already have a stored state; each row past this number gets a new
    	// unchecked entry.
    	int existingRows = 0;

        selectionMode = true;
        // Must run before updateSelectionButtons at the end, because it creates selectAllToggle.
        setupDeleteBar();

        items = new ArrayList();

        if (reports != null)
        {
            // Stored states are kept. For example, with 3 stored states and 5 reports, rows 3 and
            // 4 are added as 0. The MenuRow objects themselves are built without any check state.
            if (checkedStates != null)
            {
                existingRows = checkedStates.size();
            }
            else
            {
                checkedStates = new ArrayList(reports.length);
            }

            for (int i = 0; i < reports.length; i++)
            {
                if (i >= existingRows)
                {
                    checkedStates.add(i, Integer.valueOf(0));
                }

                WebSecurityReport report = reports[i];
                Object[] values = buildRowValues(
                    report.getFormattedTimestamp(),
                    (report.getType() == 5)
                        ? getString(R.string.msg_report_description_accessed_blocked_category_website)
                        : report.getEventDescription());
                items.add(new MenuRow(ListItemLayoutType.DOUBLE_TEXT_WITH_CHECKBOX, values));
            }
        }

        // As in loadItems, a new adapter replaces the old one, so adapter row i lines up with
        // reports[i] and checkedStates entry i.
        adapter = new BlockedItemListAdapter(this, this, items);
        listView = (ListView) findViewById(R.id.custom_items_list);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        updateSelectionButtons();
    }

    final void hideProgress()
    {
        // Only a dialog that is showing is dismissed and cleared. A dialog that exists but is
        // hidden is kept for showProgress to reuse.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Show or hide the menu, when the menu button is clicked
     */
    public final boolean showMenu()
    {
        // The menu is rebuilt each time it opens. The delete entry uses index 1, which is the
        // index onMenuItemClicked matches.
        mMenuController.reset();
        if (mMenuController.isVisible())
        {
            hideMenu();
        }
        else
        {
            mMenuController.show();
            ((LinearLayout) findViewById(R.id.menu_linear_layout)).setVisibility(View.VISIBLE);

            mMenuController.addRow(1, menuHelper.deleteMenuLabel).setIconResource(menuHelper.deleteIcon);
        }
        return true;
    }

    private void updateSelectionButtons()
    {
        // Puts the selected count into the delete button label. The toggle is on when every row is
        // checked: 4 of 4 turns it on, 3 of 4 turns it off. With zero rows, 0 equals 0, so it is
        // on. checkedStates must not be null here.
        int numSelected = countSelected();
        selectAllToggle.update(getString(R.string.menu_blocked_item_delete), numSelected);
        selectAllToggle.setState(numSelected == checkedStates.size());
    }

    @Override
    public final boolean onMenuItemClicked(MenuEntry item)
    {
        hideMenu();

        switch (item.getIndex())
        {
            case 1://item "Delete"
                // Clearing the states makes every row start unchecked in the new checkbox list.
                checkedStates = null;
                loadItemsWithCheckboxes();
                return true;
        }
		return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // With request code 8, only RESULT_OK starts a delete; any other result does nothing.
        // Every other request code, including 0 from the detail screen, reloads.
        if (requestCode == 8)
        {
            switch (resultCode)
            {
                case RESULT_OK:
                {
                    // A running delete is cancelled and its spinner hidden. A new task object is
                    // then made, because an AsyncTask instance can run only once.
                    if (deleteTask.getStatus() == AsyncTask.Status.RUNNING)
                    {
                        deleteTask.cancel(true);
                        hideProgress();
                    }
					
                    deleteTask = new WebSecurityReportDeleteTask(this, (byte) 0);
                    deleteTask.execute(new Void[0]);
                    loading = true;
                    // selectionMode is still true here, so back closes any open menu or leaves
                    // checkbox mode; it does not close the activity.
                    onBackPressed();
                    break;
                }
            }
        }
        else
        {
            // Clears the selection and reloads the reports with a new load task.
            checkedStates = null;
            loadTask = new ReportsListLoadTask(this, (byte) 0);
            loadTask.execute(new Void[0]);
        }
    }

    private void hideMenu()
    {
        mMenuController.hide();
        ((LinearLayout) findViewById(R.id.menu_linear_layout)).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed()
    {
        // Order matters: an open menu closes first, then checkbox mode is left, and only then does
        // the activity finish.
        if (mMenuController.isVisible())
        {
            hideMenu();
        }
        else if (selectionMode)
        {
            cancelSelection();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Action to perform when the buttons are clicked
     */
    @Override
    public void onClick(View v)
    {
        int i;
        switch (v.getId())
        {
            case R.id.btn_selectall_blocked_items_vertical:
            case R.id.btn_selectall_blocked_items_horizontal:
                // Select-all flips every row: if the toggle shows all selected, each row becomes
                // 0; otherwise each becomes 1.
                int selectAll = selectAllToggle.isSelected() ? 0 : 1;
                // The loop runs to the size of checkedStates and uses the same index on the
                // adapter, so both must have one entry per row.
                int numRows = checkedStates.size();
                for (i = 0; i < numRows; i++)
                {
                    ((MenuRow) adapter.getItem(i)).setCheckedState(selectAll);
                    checkedStates.set(i, selectAll);
                }
				
                updateSelectionButtons();
                adapter.notifyDataSetChanged();
                break;

            case R.id.btn_delete_blocked_item_vertical:
            case R.id.btn_delete_blocked_item_horizontal:
                // Rebuilds the confirmation text in the helper before the dialog shows it with the
                // delete label.
                ReportsMenuItems.updateDeleteMessage(menuHelper);
                ConfirmDialog.showMessageDialog(this, menuHelper.deleteMessage, menuHelper.deleteLabel);
                break;

            case R.id.btn_cancel_blocked_item_delete_vertical:
            case R.id.btn_cancel_blocked_item_delete_horizontal:
                cancelSelection();
                break;

            case R.id.cb_blocked_item_selector:
                CheckBox cb = (CheckBox) v;
                int checked = cb.isChecked() ? 1 : 0;
                // The checkbox tag holds its row index, which picks both the adapter row and the
                // matching checkedStates entry.
                int idx = (Integer) cb.getTag();
                ((MenuRow) adapter.getItem(idx)).setCheckedState(checked);
                checkedStates.set(idx, checked);
                updateSelectionButtons();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // After rotation, the delete bar for the new orientation is shown and its buttons are
        // bound again. That also creates a new selectAllToggle, which is then refreshed.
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

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_websec_reports));
        // A delete task that has never run is created here only so its status can be checked;
        // onActivityResult replaces it before any delete starts.
        deleteTask = new WebSecurityReportDeleteTask(this, (byte) 0);
        loading = true;
        loadTask = new ReportsListLoadTask(this, (byte) 0);
        loadTask.execute(new Void[0]);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Both tasks are cancelled with interruption. Cancelling a task that has already finished
        // has no effect.
        loadTask.cancel(true);
        deleteTask.cancel(true);
    }

    /**
     * Action to perform when the reports list item is clicked.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Intent intent = new Intent(this, ScrWebSecurityDetailedReport.class);
        // Works in either mode, so a row click opens the details even while checkboxes are shown.
        WebSecurityReport report = reports[position];
        // Capacity 9 matches the nine extras added below.
        Bundle bundle = new Bundle(9);

        bundle.putInt("id", report.getEventId());
        bundle.putLong("timestamp", report.getTimestamp());
        bundle.putString("eventDescription", report.getEventDescription());
        bundle.putInt("type", report.getType());
        bundle.putInt("activity", report.getActivity());
        bundle.putString("siteAccessed", report.getSiteAccessed());
        bundle.putString("version", report.getVersion());
        bundle.putLong("virusDatabase", report.getVirusDatabase());
        bundle.putInt("action", report.getAction());
		
        intent.putExtras(bundle);
        // The list is reloaded when the detail screen returns.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The spinner is dismissed while a task is still running so it does not stay on screen
        // after the activity pauses. onResume shows it again.
        if (loadTask.getStatus() == AsyncTask.Status.RUNNING || deleteTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            hideProgress();
        }
        mMenuController.hide();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // In checkbox mode false is returned and no menu opens. Otherwise the custom menu opens or
        // closes.
        return selectionMode ? false : showMenu();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The menu helper is rebuilt on every resume before it is used. The spinner comes back
        // here if a load or delete is still running.
        menuHelper = new ReportsMenuItems(this);
        if ((loadTask.getStatus() == AsyncTask.Status.RUNNING) || (deleteTask.getStatus() == AsyncTask.Status.RUNNING))
        {
            showProgress();
        }
    }

    final void showProgress()
    {
        // One dialog is made the first time, and it is shown only when hidden, so repeated calls
        // do not stack dialogs.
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

    /**
     * Sets up the view for the select all, delete, and cancel
     * buttons, and necessary listeners.
     */
    private void setupDeleteBar()
    {
        // Only portrait and landscape are handled. For any other mode the three button fields keep
        // their earlier values.
        int orientationMode = DisplayUtil.getScreenOrientationMode();
		
        if (orientationMode == Configuration.ORIENTATION_PORTRAIT)
        {
            findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
            selectAllButton = (Button) findViewById(R.id.btn_selectall_blocked_items_vertical);
            deleteButton = (Button) findViewById(R.id.btn_delete_blocked_item_vertical);
            cancelButton = (Button) findViewById(R.id.btn_cancel_blocked_item_delete_vertical);
        }
        else if (orientationMode == Configuration.ORIENTATION_LANDSCAPE)
        {
            findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
            selectAllButton = (Button) findViewById(R.id.btn_selectall_blocked_items_horizontal);
            deleteButton = (Button) findViewById(R.id.btn_delete_blocked_item_horizontal);
            cancelButton = (Button) findViewById(R.id.btn_cancel_blocked_item_delete_horizontal);
        }
        // The menu shadow is shown in both orientations.
        findViewById(R.id.blocked_list_menu_shadow).setVisibility(View.VISIBLE);
        ViewStyler.applyStyle(selectAllButton);
        ViewStyler.applyStyle(deleteButton);
        ViewStyler.applyStyle(cancelButton);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // A new toggle is made on each call, tied to the buttons picked for the current
        // orientation.
        selectAllToggle = new SelectAllToggle(selectAllButton, deleteButton);
    }

    /**
     * This method provides a convenient way to create a row in the reports list
     *
     * @param timestamp The timestamp corresponding to the report list row. Corresponds to the first line in list item
     * @param description The second line in the report list.
     */
    private static Object[] buildRowValues(String timestamp, String description)
    {
        // The array holds the two texts first, then the style ids for those two texts, in the same
        // order.
        return new Object[]
        {
            timestamp, description, R.style.ReportListTimestamp, R.style.ReportListEventName
        };
    }
}
