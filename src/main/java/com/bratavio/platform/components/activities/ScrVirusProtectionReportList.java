/*
 * Lists stored virus-protection threat records and lets the user open one or delete several.
 * onCreate starts a VirusReportRefreshTask, and the static helpers loadEntries, onBeforeReload,
 * onEntriesLoaded, onEntryAdded and onEntriesDeleted work on the shared reports, selections and
 * reloading fields. populateList turns reports into plain rows. The menu's delete row switches to
 * selection mode, where rows carry check boxes and selections holds one Integer, 0 or 1, per
 * report at the same index. Deletion confirms through ConfirmDialog and starts a
 * VirusReportDeleteTask in onActivityResult, while handle posts a VirusReportInsertRunnable with a
 * new row to the UI thread.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bratavio.core.DeltaListModule;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuRow;
import com.bratavio.platform.ui.SelectAllToggle;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.DisplayUtil;
import com.bratavio.platform.virusprotection.ReportBundles;
import com.bratavio.platform.virusprotection.ReportDatabase;
import com.bratavio.platform.virusprotection.ThreatRecord;

import java.util.ArrayList;

public class ScrVirusProtectionReportList extends CustomListBaseClass implements AdapterView.OnItemClickListener, MessageHandler, MenuItemListener {
    MenuManager menu;
    /**
     * Holds the records shown in the list, in row order; onItemClick indexes it by row position.
     */
    ArrayList reports;
    ArrayList pendingReports;
    /**
     * Per-row tick state, 0 or 1, parallel to reports. It is null until selection mode builds it,
     * and it is set back to null by onEntriesDeleted and by a reload in onActivityResult.
     */
    ArrayList selections;
    private VirusReportActions helper;
    private SelectAllToggle selectAllToggle;
    private Button selectAllButton;
    private Button deleteButton;
    private Button cancelButton;
    SpinnerProgressDialog progressDialog;
    boolean inSelectionMode;
    /**
     * Set true by onCreate and whenever a delete is started; cleared by onEntriesLoaded.
     */
    boolean reloading;
    boolean paused;
    VirusReportRefreshTask loadTask;
    ArrayList items;
    /**
     * Created in onCreate without being run, so until a delete starts its status reads as PENDING
     * rather than the field being null.
     */
    private AsyncTask deleteTask;

    /**
     * Returns the full list from the ReportDatabase singleton's getAllReports.
     */
    static ArrayList loadEntries() {
        return ReportDatabase.getInstance().getAllReports();
    }

    static void onEntriesLoaded(ScrVirusProtectionReportList list) {
        list.reloading = false;
    }

    static void onEntriesDeleted(ScrVirusProtectionReportList list) {
        list.selections = null;
    }

    /**
     * The refresh appends to reports, so the list starts empty, as in onActivityResult.
     */
    static void onBeforeReload(ScrVirusProtectionReportList list) {
        list.reports = new ArrayList();
    }

    /**
     * A row added at the top shifts the positions, so a selection gets an unticked entry there.
     */
    static void onEntryAdded(ScrVirusProtectionReportList list) {
        if(list.selections != null) {
            list.selections.add(0, Integer.valueOf(0));
        }
    }

    public ScrVirusProtectionReportList() {
        this.reports = new ArrayList();
        this.pendingReports = new ArrayList();
        this.inSelectionMode = false;
    }

    /**
     * Builds the payload for a DOUBLE_TEXT row: the two strings, followed by the style resource
     * for each in the same order.
     */
    private static Object[] buildRowData(String timestamp, String reportName) {
        Object[] ret = new Object[]{
                timestamp, reportName,
                R.style.ReportListTimestamp, R.style.ReportListEventName
        };
        return ret;
    }

    /**
     * Rebuilds the plain rows and leaves selection mode. With no reports, the empty view is shown.
     */
    final void populateList() {
        this.inSelectionMode = false;
        this.items = new ArrayList();
        if(this.reports != null && this.reports.size() > 0) {

            for(int i = 0; i < this.reports.size(); ++i) {
                ThreatRecord report = (ThreatRecord)this.reports.get(i);
                long timestamp = report.getTimestamp();
                String reportName = report.getThreatName();

                // Plain rows format the time with DateUtils.formatDate style 2, while selection
                // rows use the record's getFormattedTime, so the two modes may show the time
                // differently.
                Object[] rowData = buildRowData(DateUtils.formatDate(timestamp, 2), reportName);
                MenuRow row = new MenuRow(ListItemLayoutType.DOUBLE_TEXT, rowData);
                this.items.add(row);
            }

            this.findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.custom_list_empty).setVisibility(View.VISIBLE);
        }

        // A new adapter and click listener are attached on every rebuild, which replaces the
        // check-box rows of selection mode.
        this.adapter = new BlockedItemListAdapter(this, this, this.items);
        this.listView = (ListView)this.findViewById(R.id.custom_items_list);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
    }

    private void updateSelectAllState() {
        // Example: selections [1, 0, 1] gives a count of 2, so the label is updated with 2 and the
        // toggle is off because 2 differs from the size 3. The toggle is on only when every entry
        // is 1.
        final int count = this.countSelected();
        this.selectAllToggle.update(this.getString(R.string.menu_blocked_item_delete), count);
        this.selectAllToggle.setState(count == this.selections.size());
    }

    private void setupDeleteButtons() {
        int orientationMode = DisplayUtil.getScreenOrientationMode();
        // Mode 1 shows the vertical button set and hides the horizontal one, and mode 2 does the
        // reverse. The three button fields point at whichever set is shown, and a rotation calls
        // this again to swap them.
        if(orientationMode == 1) {
            this.findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.VISIBLE);
            this.findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
            this.selectAllButton = (Button)this.findViewById(R.id.btn_selectall_blocked_items_vertical);
            this.deleteButton = (Button)this.findViewById(R.id.btn_delete_blocked_item_vertical);
            this.cancelButton = (Button)this.findViewById(R.id.btn_cancel_blocked_item_delete_vertical);
        } else if(orientationMode == 2) {
            this.findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.VISIBLE);
            this.findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
            this.selectAllButton = (Button)this.findViewById(R.id.btn_selectall_blocked_items_horizontal);
            this.deleteButton = (Button)this.findViewById(R.id.btn_delete_blocked_item_horizontal);
            this.cancelButton = (Button)this.findViewById(R.id.btn_cancel_blocked_item_delete_horizontal);
        }

        this.findViewById(R.id.blocked_list_menu_shadow).setVisibility(View.VISIBLE);
        ViewStyler.style(this.selectAllButton);
        ViewStyler.style(this.deleteButton);
        ViewStyler.style(this.cancelButton);
        // All three buttons report to onClick, which tells them apart by view id.
        this.selectAllButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        // The toggle is rebuilt around the current buttons because the fields may now point at the
        // other layout's views.
        this.selectAllToggle = new SelectAllToggle(this.selectAllButton, this.deleteButton);
    }

    final void hideMenu() {
        this.menu.hide();
        // Hiding the manager alone leaves its container on screen, so the layout is hidden too;
        // toggleMenu makes it visible again.
        LinearLayout mo = (LinearLayout)this.findViewById(R.id.menu_linear_layout);
        mo.setVisibility(View.GONE);
    }

    final int countSelected() {
        int selCount = 0;
        if(this.selections != null) {
            for(int i = 0; i < this.selections.size(); ++i) {
                // Only entries equal to 1 count, and a null list gives 0.
                if(((Integer)this.selections.get(i)).intValue() == 1) {
                    ++selCount;
                }
            }
        }

        return selCount;
    }

    private void leaveSelectionMode() {
        // populateList also clears inSelectionMode, so rebuilding the plain rows is what ends
        // selection mode.
        this.populateList();
        this.hideDeleteLayouts();
    }

    final void hideDeleteLayouts() {
        this.findViewById(R.id.layout_blocked_item_delete_vertical).setVisibility(View.GONE);
        this.findViewById(R.id.layout_blocked_item_delete_horizontal).setVisibility(View.GONE);
    }

    final void showProgress() {
        // The dialog is built once and cannot be cancelled by the user, so it stays until
        // hideProgress dismisses it.
        if(this.progressDialog == null) {
            this.progressDialog = new SpinnerProgressDialog(this);
            this.progressDialog.setMessage(this.getString(R.string.msg_please_wait));
            this.progressDialog.setCancelable(false);
        }

        // Skips show when the dialog is already on screen, so repeated calls from onResume and
        // handle do not stack.
        if(!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }

    }

    final void hideProgress() {
        if(this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            // Dropped after dismissal so that the next showProgress builds a fresh dialog.
            this.progressDialog = null;
        }

    }

    @Override
    public final int handle(int whatHappened, Object info) {
        // Event 9 is the only one handled, and it falls through to the default, so every call
        // returns 3.
        switch(whatHappened) {
            case 9:
                // Progress is shown on the UI thread, and only while the load task is still
                // running.
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(ScrVirusProtectionReportList.this.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            ScrVirusProtectionReportList.this.showProgress();
                        }
                    }
                });

                // Cancels the same two notifications and resets the same two counters as onCreate
                // and onResume.
                StatusNotifier.cancelNotification(4);
                StatusNotifier.setVirusCount(0);
                StatusNotifier.cancelNotification(13);
                StatusNotifier.setSecondaryThreatCount(0);
                // info carries the new threat's id as an Integer. The record is fetched from
                // ReportDatabase and turned into a plain row here, and the list change itself is
                // posted to the UI thread through VirusReportInsertRunnable.
                int threatId = ((Integer)info).intValue();
                ThreatRecord record = (ThreatRecord)ReportDatabase.getInstance().findReport(threatId);
                long timestamp = record.getTimestamp();
                String reportName = record.getThreatName();
                Object[] rowData = buildRowData(
                        DateUtils.formatDate(timestamp, 2), reportName);
                MenuRow row = new MenuRow(ListItemLayoutType.DOUBLE_TEXT, rowData);
                Runnable runnable = new VirusReportInsertRunnable(this, record, row);
                this.runOnUiThread(runnable);
            default:
                return 3;
        }
    }

    /**
     * Each call flips the menu. A shown menu is hidden along with its container; a hidden one is
     * shown, its container made visible, and after the reset a single delete row is added at index
     * 1.
     */
    public final boolean toggleMenu() {
        this.menu.reset();
        if(this.menu.isVisible()) {
            this.hideMenu();
        } else {
            this.menu.show();
            LinearLayout mo = (LinearLayout)this.findViewById(R.id.menu_linear_layout);
            mo.setVisibility(View.VISIBLE);
            this.menu.addRow(1, this.helper.deleteMenuTitle).setIconResource(this.helper.deleteIcon);
        }

        return true;
    }

    @Override
    public final boolean onMenuItemClicked(MenuEntry item) {
        boolean ret = false;
        this.hideMenu();
        switch(item.getIndex()) {
            case 1:
                // Selections are rebuilt from scratch: with selections null, selSize is 0 and
                // every report gets a new 0 entry, so all rows start unticked.
                this.selections = null;
                this.inSelectionMode = true;
                this.setupDeleteButtons();
                this.items = new ArrayList();
                if(this.reports != null) {
                    int selSize;
                    if (this.selections != null) {
                        selSize = this.selections.size();
                    } else {
                        selSize = 0;
                        this.selections = new ArrayList();
                    }

                    for(int i = 0; i < this.reports.size(); ++i) {
                        // Entries are appended only past the current size, which keeps index i of
                        // selections matched to row i.
                        if(i >= selSize) {
                            this.selections.add(i, Integer.valueOf(0));
                        }

                        ThreatRecord record = (ThreatRecord)this.reports.get(i);
                        String timestamp = record.getFormattedTime();
                        String threatName = record.getThreatName();
                        Integer isSelected = (Integer)this.selections.get(i);
                        // Holds the same fields as buildRowData plus a fifth element carrying the
                        // row's tick state.
                        Object[] rowData = new Object[]{
                                timestamp, threatName,
                                R.style.ReportListTimestamp,
                                R.style.ReportListEventName, isSelected};
                        MenuRow row = new MenuRow(ListItemLayoutType.DOUBLE_TEXT_WITH_CHECKBOX, rowData);
                        this.items.add(row);
                    }
                }

                this.adapter = new BlockedItemListAdapter(this, this, this.items);
                this.listView = (ListView)this.findViewById(R.id.custom_items_list);
                this.listView.setAdapter(this.adapter);
                this.listView.setOnItemClickListener(this);
                // The label is set with a count of 0 and select-all stays off, except with no
                // reports, where 0 equals the empty size and select-all turns on.
                this.updateSelectAllState();
                ret = true;
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 8, only a result of -1 (Activity.RESULT_OK) acts. Any other request code,
        // such as the 0 used by onItemClick, clears selections and reports and starts a fresh
        // refresh task.
        switch(requestCode) {
            case 8:
                switch(resultCode) {
                    case -1:
                        // A delete that is still running is cancelled and its spinner closed
                        // before a new task takes the deleteTask field.
                        if(this.deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
                            this.deleteTask.cancel(true);
                            this.hideProgress();
                        }

                        this.deleteTask = new VirusReportDeleteTask(this, (byte) 0);
                        this.deleteTask.execute(new Void[0]);
                        // Marks a reload as pending until onEntriesLoaded clears it.
                        this.reloading = true;
                    default:
                }
                break;
            default:
                this.selections = null;
                this.reports = new ArrayList();
                this.loadTask = new VirusReportRefreshTask(this, (byte) 0);
                this.loadTask.execute(new Void[0]);
        }
    }

    @Override
    public void onBackPressed() {
        if(this.menu.isVisible()) {
            this.hideMenu();
        } else if(this.inSelectionMode) {
            this.leaveSelectionMode();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        int mySel = v.getId();
        ListAdapter listAdapter;
        int selSize;
        int i;
        switch(mySel) {
            case R.id.btn_cancel_blocked_item_delete_horizontal:
            case R.id.btn_cancel_blocked_item_delete_vertical:
                this.leaveSelectionMode();
                break;
            case R.id.btn_delete_blocked_item_horizontal:
            case R.id.btn_delete_blocked_item_vertical:
                // Refreshes the helper's confirm text before the dialog shows it.
                VirusReportActions.updateConfirmMessage(this.helper);
                ConfirmDialog.showMessageDialog(this, this.helper.confirmMessage, this.helper.deleteLabel);
                break;
            case R.id.btn_selectall_blocked_items_horizontal:
            case R.id.btn_selectall_blocked_items_vertical:
                // Select-all flips every row: if the toggle shows selected, every entry becomes 0,
                // otherwise every entry becomes 1. For example, [1, 0, 1] with the toggle off
                // becomes [1, 1, 1] and the toggle turns on.
                int newState = this.selectAllToggle.isSelected()?0:1;
                listAdapter = this.adapter;
                selSize = this.selections.size();

                for(i = 0; i < selSize; ++i) {
                    ((MenuRow) listAdapter.getItem(i)).setCheckedState(newState);
                    this.selections.set(i, newState);
                }

                this.updateSelectAllState();
                this.adapter.notifyDataSetChanged();
                break;
            case R.id.cb_blocked_item_selector:
                CheckBox entry = (CheckBox)v;
                i = entry.isChecked()?1:0;
                // A single check box reports its row position through its view tag, and the row
                // and selections entry at that position take its new state.
                int position = ((Integer)entry.getTag()).intValue();
                listAdapter = this.adapter;
                ((MenuRow)listAdapter.getItem(position)).setCheckedState(i);
                this.selections.set(position, i);
                this.updateSelectAllState();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a rotation, the button set for the new mode is wired up and its count refreshed;
        // the adapter is told to redraw in either mode.
        if(this.inSelectionMode) {
            this.setupDeleteButtons();
            this.updateSelectAllState();
        }

        if(this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle iceCream) {
        super.onCreate(iceCream);
        this.setTitle(this.getString(R.string.title_virus_protection_reports));
        this.menu = new MenuManager(this, this);
        StatusNotifier.cancelNotification(4);
        StatusNotifier.setVirusCount(0);
        StatusNotifier.cancelNotification(13);
        StatusNotifier.setSecondaryThreatCount(0);
        this.helper = new VirusReportActions(this);
        // Starts true because the first refresh task is launched below.
        this.reloading = true;
        this.deleteTask = new VirusReportDeleteTask(this, (byte) 0);
        this.loadTask = new VirusReportRefreshTask(this, (byte) 0);
        this.loadTask.execute(new Void[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this screen's registration with DeltaListModule and cancels both tasks.
        DeltaListModule.getInstance().unregister(this, 0);
        this.loadTask.cancel(true);
        this.deleteTask.cancel(true);
    }

    @Override
    public void onItemClick(AdapterView l, View v, int position, long id) {
        final Intent i = new Intent(this, ScrVirusProtectionReport.class);
        // Row position indexes reports directly, which relies on items having been built from
        // reports in the same order. The record travels as extras, and request code 0 makes
        // onActivityResult reload when the detail screen returns.
        i.putExtras(ReportBundles.toBundle((ThreatRecord)this.reports.get(position)));
        startActivityForResult(i, 0);
    }

    static long startTime = SystemClock.elapsedRealtime();

    @Override
    protected void onPause() {
        super.onPause();
        this.paused = true;
        // The spinner is hidden while either task runs, and onResume shows it again if a task is
        // still running then.
        if(this.loadTask.getStatus() == AsyncTask.Status.RUNNING ||
                this.deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.hideProgress();
        }

        if(this.menu != null) {
            this.menu.hide();
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu theMenu) {
        boolean ret = false;
        // Returns false in selection mode, so the menu is not toggled while check boxes are shown.
        if(!this.inSelectionMode) {
            ret = this.toggleMenu();
        }

        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.paused = false;
        StatusNotifier.cancelNotification(4);
        StatusNotifier.setVirusCount(0);
        StatusNotifier.cancelNotification(13);
        StatusNotifier.setSecondaryThreatCount(0);
        // The helper is rebuilt on every resume, not only in onCreate.
        this.helper = new VirusReportActions(this);
        if(this.loadTask.getStatus() == AsyncTask.Status.RUNNING || this.deleteTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.showProgress();
        }

    }
}
