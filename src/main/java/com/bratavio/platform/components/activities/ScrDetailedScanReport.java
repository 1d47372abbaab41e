/*
 * Rebuilds one scan report from intent extras and lists it as typed rows, in this order: a
 * summary, run details, a threat heading, one row per stored threat, and a closing status row.
 * Each row is an Object array that ScanReportAdapter reads, with the row type at index 0. Threats
 * are fetched from ScanReportStore by the report id. A custom MenuManager menu takes the place of
 * the options menu: each menu key press toggles it, it offers one delete entry, and Back or pause
 * closes it.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ListView;

import com.bratavio.scan.ondemand.ScanProgress;
import com.bratavio.scan.ondemand.ScanResultEntry;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanReportStore;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

/**
 * Detailed view of a scan report.
 */
public class ScrDetailedScanReport extends Activity implements MenuItemListener
    {

    // Row types for layout display.
    private final int typeScanSummary = 1;
    /**
     * These codes sit at index 0 of each row array; the length and content of the rest depend on
     * the type.
     */
    private final int typeDeviceInfo = 2;
    private final int typeThreatItem = 3;
    private final int typeThreatHeading = 4;
    private final int typeAction = 5;
    
    Context appContext;
    private ScanResultEntry[] threats;
    ScanReportStrings labels;
    private ScanProgress scanReport;
    private ListView reportList;
    private ScanReportAdapter reportAdapter;
    /**
     * A raw list of Object[] rows shared with the adapter; onCreate clears it before rebuilding.
     */
    ArrayList rows = new ArrayList();
    private MenuManager optionsMenu;
    
    /**
     * Toggles the options menu, filling its rows when it is shown.
     * 
     * @return always true
     */
    private boolean refreshMenu()
        {
        boolean showMain = true;
        // reset is called on both branches before the visibility test; only the show branch adds
        // the delete row, with index 1 as onMenuItemClicked expects.
        optionsMenu.reset();
        if (optionsMenu.isVisible())
            {
            optionsMenu.hide();
            }
        else
            {
            optionsMenu.show();
            MenuEntry item;
            item = optionsMenu.addRow(1, labels.deleteLabel);
            item.setIconResource(labels.deleteIcon);
            }
        return showMain;
        }
    
    /**
     * Creates new row object for the list.
     * @param rowType type of the new row
     * @param param1 String params to be used in row or null.
     * @return array for the new row.
     */
    private static Object[] makeRow(int rowType, String param1)
        {
        // Builds a two-element row: type at index 0 and the text, or null, at index 1; used for
        // the heading and action rows.
        return new Object[] { rowType, param1 };
        }

    @Override
    public final boolean onMenuItemClicked(MenuEntry item)
        {
        boolean retval = true;
        // The menu is hidden before any entry is handled, including unknown indexes, which return
        // false.
        optionsMenu.hide();
        switch(item.getIndex())
            {
            case 1:             // delete record
                // Delete passes this report's id to ScanReportStore.onProgress, then calls
                // onBackPressed; the menu was just hidden, so that call reaches the default Back
                // handling and leaves.
                ScanReportStore.getInstance().onProgress(scanReport.getId());
                onBackPressed();
                break;
            default:
                retval = false;
                break;
            }
        return retval;
        }

    @Override
    public void onBackPressed()
        {
        // With the menu open, the first Back only closes it and a second press leaves the screen.
        if (optionsMenu.isVisible())
            {
            optionsMenu.hide();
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

        // Get intent parameters and create the scan progress object.
        int id, scanType, scannedCount, quarantinedCount, deletedCount,
        repairedCount, skippedCount, threatsDetectedCount, status;
        long startTime, endTime, vdbdate;
        String version;

        // getExtras returns null when no extras were sent, and the first getInt would then throw;
        // missing keys read as 0, or null for version.
        Bundle extras = getIntent().getExtras();

        id = extras.getInt("id");
        scanType = extras.getInt("scanType");
        scannedCount = extras.getInt("scannedCount");
        quarantinedCount = extras.getInt("quarantinedCount");
        deletedCount = extras.getInt("deletedCount");
        repairedCount = extras.getInt("repairedCount");
        skippedCount = extras.getInt("skippedCount");
        threatsDetectedCount = extras.getInt("threatsDetectedCount");
        startTime = extras.getLong("startTime");
        endTime = extras.getLong("endTime");
        vdbdate = extras.getLong("virusDbTimestamp");
        status = extras.getInt("status");
        version = extras.getString("version");

        // The argument order differs from the read order: both times come before the counts, and
        // threatsDetectedCount comes before repairedCount.
        scanReport = new ScanProgress(id, scanType, startTime, endTime,
                scannedCount, threatsDetectedCount, repairedCount,
                quarantinedCount, deletedCount, skippedCount,
                status, vdbdate, version);

        // Read detailed threat info.
        threats = (ScanResultEntry[]) ScanReportStore.getInstance().getEvents(scanReport.getId());

        // Initialize labels based on the scan type.
        labels = new ScanReportStrings(this);

        appContext = Main.appContext;
        setTitle(labels.titleText);
        setContentView(R.layout.detailed_scan_report);

        rows.clear();

        // Add summary row.
        String scanName, date, engineVer, vdbDate;
        // The summary date is formatted from getElapsedTime, and so is the date on each threat row
        // below.
        date = UiHelper.formatTimestamp(scanReport.getElapsedTime());
        engineVer = scanReport.getVersion();
        vdbDate = UiHelper.formatTimestampShort(scanReport.getVirusDbTimestamp());
        scanName = scanReport.getScanTypeName();
        // Summary row: type, scan name, date, engine version, virus DB date.
        rows.add(new Object[] { typeScanSummary, scanName, date, engineVer, vdbDate });

        // Add device details row.
        String startText, elapsedText;
        startText = UiHelper.formatTime(scanReport.getStartTime());
        elapsedText = UiHelper.formatTime(scanReport.getElapsedTime());
        int files, failures, threatsdetected, uncleaned, quarantined, deleted;
        files = scanReport.getScannedCount();
        failures = scanReport.getErrorCount();
        quarantined = scanReport.getQuarantinedCount();
        threatsdetected = scanReport.getThreatCount();
        deleted = scanReport.getSkippedCount();
        uncleaned = scanReport.getCleanedCount();
        // Nine elements: type, start, elapsed, then six counts in this order, which the adapter
        // relies on. The deleted slot holds getSkippedCount and the uncleaned slot holds
        // getCleanedCount.
        rows.add(new Object[] { typeDeviceInfo, startText, elapsedText,
                files, failures, quarantined, threatsdetected, deleted, uncleaned });

        String viruses;
        // A null threat array counts as empty, so the heading then reads no virus found and no
        // threat rows follow.
        viruses = (threats != null && threats.length > 0) ?
                        getString(R.string.lbl_threat_details) :
                            getString(R.string.lbl_no_virus_found);

        // Add virus heading row.
        rows.add(makeRow(typeThreatHeading, viruses));

        if (threats != null && threats.length > 0)
            {
            for (int i = 0; i < threats.length; i++)
                {
                ScanResultEntry event = threats[i];
                date = UiHelper.formatTimestamp(scanReport.getElapsedTime());
                String threatName, path, statusText;
                threatName = event.getThreatName();
                path = event.getTarget();
                statusText = event.getStatusText();
                // Five elements: type, date, threat name, target path, status text.
                rows.add(new Object[] { typeThreatItem, date, threatName, path, statusText });
                }
            }

        String actionMsg = "";

        // getPendingCount picks the closing text: 3 gives interrupted, 4 completed and 1 failed.
        // Any other value leaves an empty message, but the action row is still added.
        if (scanReport.getPendingCount() == 3)
            {
            actionMsg = labels.interruptedText;
            }
        else if (scanReport.getPendingCount() == 4)
            {
            actionMsg = labels.completedText;
            }
        else if (scanReport.getPendingCount() == 1)
            {
            actionMsg = labels.failedText;
            }
        rows.add(makeRow(typeAction, actionMsg));

        reportAdapter = new ScanReportAdapter(ScrDetailedScanReport.this,
                ScrDetailedScanReport.this, rows);

        reportList = (ListView) findViewById(R.id.report_item_list);
        reportList.setAdapter(reportAdapter);

        // Create options menu.
        optionsMenu = new MenuManager(this, this);
        // A menu already reported as shown when the screen is created gets toggled through
        // refreshMenu so its rows are rebuilt.
        if (MenuManager.isShown())
            refreshMenu();
        }

  
    @Override
    protected void onPause()
        {
        super.onPause();
        // The custom menu is closed whenever the screen is paused.
        if (optionsMenu != null)
            optionsMenu.hide();
        }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
        {
        // Each menu key press toggles the custom menu, and this always returns true.
        return refreshMenu();
        }

    }
