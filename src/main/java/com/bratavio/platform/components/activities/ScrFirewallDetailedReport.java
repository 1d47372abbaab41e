/*
 * Shows the details of one firewall report. The report is rebuilt from the launching intent's
 * extras, and populateReport fills the common fields. For event codes other than 1, it adds
 * status, application and customization rows. For event 1, it shows a single status line built
 * from allBlockedMsg and the app name. A MenuManager menu offers one delete entry, and back closes
 * that menu before it leaves the screen.
 */
package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.bratavio.platform.firewall.EventLogger;
import com.bratavio.platform.firewall.FirewallReport;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;

/**
 * to display firewall detailed reports
 */
public class ScrFirewallDetailedReport extends DetailedReportBase implements MenuItemListener {
    private final int fixedType = 4;
    public FirewallSettings firewallSettings;
    private DetailedReportStrings labels;
    private FirewallReport report;

    private MenuManager menuHelper;
    int reportId;
    /**
     * Resets the menu, then hides it if visible or shows it with one delete row at index 1. It
     * returns true in both branches.
     */
    private boolean toggleMenu() {

        menuHelper.reset();

        if (menuHelper.isVisible()) {
            menuHelper.hide();
        } else {
            menuHelper.show();

            menuHelper.addRow(1, labels.deleteLabel).setIconResource(labels.deleteIcon);
        }

        return true;
    }

    @Override
    public final boolean onMenuItemClicked(MenuEntry item) {

        menuHelper.hide();

        boolean handled = false;

        switch (item.getIndex()) {
            case 1:
                // Delete item is chosen in context menu
                EventLogger.getInstance().onProgress(reportId);
                onBackPressed();
                handled = true;
                break;

            default:
                break;
            }

        return handled;
    }

    @Override
    public void onBackPressed() {

         if (menuHelper.isVisible())
                menuHelper.hide();
            else
                super.onBackPressed();
    }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            labels = new DetailedReportStrings(this);

            // The extras must carry the keys read below. "category" is passed as the report's last
            // constructor argument, in the same order used for the block-all reports in
            // ScrFWSettings.
            Bundle savedBundle = this.getIntent().getExtras();
            int id = savedBundle.getInt("id");
            int event = savedBundle.getInt("event");
            long timestamp = savedBundle.getLong("timestamp");
            String reason = savedBundle.getString("reason");
            int reportType = savedBundle.getInt("report_type");


            int appId = savedBundle.getInt("appId");
            String appName = savedBundle.getString("appname");
            String version = savedBundle.getString("version");
            long virusdatabase = savedBundle.getLong("virusdatabase");
            String moduleName = savedBundle.getString("category");

            report = new FirewallReport(id, event, version, virusdatabase, timestamp, reportType, appName, appId, moduleName);
            report.setListTitle(labels.moduleName);

            setTitle(labels.title);
            setContentView(R.layout.firewall_detailed_report);
            populateReport(report);
            firewallSettings = FirewallSettings.getInstance();

            TextView uid_pid = (TextView) findViewById(R.id.event_timestamp);
            uid_pid.setText(report.getDateText());
            uid_pid.setTextAppearance(this, labels.timestampStyle);

            TextView uiddata = (TextView) findViewById(R.id.report_type_key);
            uiddata.setText(labels.reportTypeKey);
            uiddata.setTextAppearance(this, labels.keyStyle);

            TextView uidtxt = (TextView) findViewById(R.id.report_type_value);
            String status = "";
            reportId =report.getId();

            // Codes 1 to 4 pick a status message with a trailing period; any other code leaves
            // status empty.
            final int evCode = report.getEventCode();
            switch (evCode) {
                case 1:
                    status = FirewallReport.allBlockedMsg + ".";
                    break;
                case 2:
                    status = FirewallReport.permissionAllowedMsg + ".";
                    break;
                case 3:
                    status = FirewallReport.permissionBlockedMsg + ".";
                    break;
                case 4:
                    status = FirewallReport.permissionChangedMsg + ".";
                    break;
            }

            // The report type value is always the literal "Firewall".
            uidtxt.setText("Firewall");
            uidtxt.setTextAppearance(this, labels.valueStyle);

            // Every code except 1 shows the status, application and customization rows; the
            // application row shows the report target.
            if( report.getEventCode()!= 1){
             findViewById(R.id.linearForStatus).setVisibility(View.VISIBLE);
            findViewById(R.id.imgForStatus).setVisibility(View.VISIBLE);
            TextView locdata = (TextView) findViewById(R.id.status_key);
            locdata.setText(labels.statusKey);
            locdata.setTextAppearance(this, labels.keyStyle);

            TextView locval = (TextView) findViewById(R.id.status_value);
            locval.setText(status);
            locval.setTextAppearance(this, labels.valueStyle);

            findViewById(R.id.linearForData).setVisibility(View.VISIBLE);
            findViewById(R.id.imgForData).setVisibility(View.VISIBLE);
            TextView loctxt = (TextView) findViewById(R.id.data_key);

            loctxt.setText("Application:");
            loctxt.setTextAppearance(this, labels.keyStyle);

            TextView dataValue = (TextView) findViewById(R.id.data_value);
            dataValue.setText(report.getTarget());
            dataValue.setTextAppearance(this, labels.valueStyle);

            findViewById(R.id.linearForAction).setVisibility(View.VISIBLE);
            TextView acs = (TextView) findViewById(R.id.action_taken_key);
            String fwRules = "";

            if (!firewallSettings.getBlockedUidsWifi().contains(report.getUid() + ""))
                fwRules += "Wi-Fi:Allowed, ";
            else
                fwRules += "Wi-Fi:Blocked, ";

            if (!firewallSettings.getBlockedUids3g().contains(report.getUid() + ""))
                fwRules += "3G:Allowed, ";
            else
                fwRules += "3G:Blocked, ";

            if (!firewallSettings.getBlockedUids2g().contains(report.getUid() + ""))
                fwRules += "2G:Allowed ";
            else
                fwRules += "2G:Blocked ";
            // The customization value shows the report's app name.
            acs.setText("Customization:");
            acs.setTextAppearance(this, labels.keyStyle);
            TextView actionTakenValue = (TextView) findViewById(R.id.action_taken_value);
            actionTakenValue.setText(report.getAppName());
            actionTakenValue.setTextAppearance(this, labels.statusValueStyle);

        }
            else
            {
                // Event 1 shows only the status row, as allBlockedMsg followed by the app name,
                // e.g. "<allBlockedMsg> Browser.".
                findViewById(R.id.linearForStatus).setVisibility(View.VISIBLE);
                findViewById(R.id.imgForStatus).setVisibility(View.VISIBLE);
                TextView locdata = (TextView) findViewById(R.id.status_key);
                locdata.setText(labels.statusKey);
                locdata.setTextAppearance(this, labels.keyStyle);

                TextView locval = (TextView) findViewById(R.id.status_value);
                locval.setText(FirewallReport.allBlockedMsg + " " +report.getAppName()+ "." );
                locval.setTextAppearance(this, labels.valueStyle);
            }

        // Start lives of the menu buttons.
        menuHelper = new MenuManager(this, this);

        // Reopens the menu through toggleMenu when MenuManager.isShown() reports it showing.
        if (MenuManager.isShown())
            toggleMenu();

        }

    @Override
    protected void onPause() {
        super.onPause();

        // menuHelper is assigned at the end of onCreate, hence the null check before hiding it.
        if (menuHelper != null)
            menuHelper.hide();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Opens or closes the custom menu instead of filling the system menu, and returns
        // toggleMenu's true.
        return toggleMenu();
    }
}
