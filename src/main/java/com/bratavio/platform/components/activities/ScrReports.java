/*
 * Builds the reports menu and sends each tap to the matching report screen. In onResume a fresh
 * list gets one row for each report type whose license feature check passes, and each row carries
 * its ReportType as its value. onItemClick reads that value back and picks the target screen.
 * Blocked SMS and blocked call reports both open ServiceTabBar and differ only in the data URI.
 * The other types go through openScreen. The labels built in onCreate are read in onResume, which
 * the activity lifecycle runs afterwards.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListBuilder;

import java.util.ArrayList;

public class ScrReports extends SettingsListBaseClass implements
        AdapterView.OnItemClickListener {
    /**
     * Created in onCreate and read on every onResume to label the rows.
     */
    private ReportsLabels labels;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labels = new ReportsLabels(this);
        setTitle(labels.homeTitle);
    }

    /**
     * Each row's value is the ReportType given to addItem in onResume, so the cast holds for every
     * row this screen builds.
     */
    public void onItemClick(AdapterView adapterView, View v, int pos, long id) {
        ReportType reportType = (ReportType) getItemValue(pos);
        switch (reportType) {
        case BLOCKED_SMS_REPORTS:
            // Blocked SMS and blocked call reports share ServiceTabBar, so the data URI ("1" here,
            // "0" below) is the only thing that separates the two requests.
            Intent intent = new Intent(Main.appContext, ServiceTabBar.class);
            intent.setData(Uri.parse("1"));
            startActivity(intent);
            return;
        case BLOCKED_CALL_REPORTS:
            intent = new Intent(Main.appContext, ServiceTabBar.class);
            intent.setData(Uri.parse("0"));
            startActivity(intent);
            return;
        case ANTIHTEFT_REPORTS:
            openScreen(ScrAtReportsList.class);
            return;
        case FIREWALL_REPORTS:
            openScreen(ScrFirewallReportsList.class);
            return;
        case VIRUS_PROTECTION_REPORTS:
            openScreen(ScrVirusProtectionReportList.class);
            return;
        case SCAN_REPORTS:
            openScreen(ScrScanReportList.class);
            return;
        case WEB_SECURITY_REPORTS:
            openScreen(ScrWsReportsList.class);
            return;
        // UPDATE_REPORTS has no return and falls through to default, which only returns, so the
        // fall-through changes nothing.
        case UPDATE_REPORTS:
            openScreen(ScrUpdateReportList.class);
        default:
            return;
        }
    }

    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so a license change made while another screen was
        // open shows up on return. The capacity of 8 matches the eight rows that can be added.
        ArrayList itemList = new ArrayList(8);
        ListBuilder builder = new ListBuilder(itemList);

        //Blocked SMS reports
        if (LicenseManager.getInstance().isSecondaryFeature(3)) {
            builder.addItem(labels.blockedSmsLabel,
                    ListItemType.SINGLE_TEXT_HEADING,
                    ReportType.BLOCKED_SMS_REPORTS);
        }

        //Blocked call reports
        if (LicenseManager.getInstance().isSecondaryFeature(4)) {
            builder.addItem(labels.blockedCallLabel,
                    ListItemType.SINGLE_TEXT_HEADING,
                    ReportType.BLOCKED_CALL_REPORTS);
        }

        //Anti Theft report
        if (LicenseManager.getInstance().isSecondaryFeature(2)) {
            builder.addItem(labels.antiTheftLabel,
                    ListItemType.SINGLE_TEXT_HEADING,
                    ReportType.ANTIHTEFT_REPORTS);
        }

        //Scan report
        if (LicenseManager.getInstance().isSecondaryFeature(6)) {
            builder.addItem(labels.scanLabel,
                    ListItemType.SINGLE_TEXT_HEADING, ReportType.SCAN_REPORTS);
        }

        //Virus protection report
        if (LicenseManager.getInstance().isSecondaryFeature(10)) {
            builder.addItem(labels.virusProtectionLabel,
                    ListItemType.SINGLE_TEXT_HEADING,
                    ReportType.VIRUS_PROTECTION_REPORTS);
        }

        //Firewall report
        if (LicenseManager.getInstance().isSecondaryFeature(9)) {
            builder.addItem(labels.firewallLabel,
                    ListItemType.SINGLE_TEXT_HEADING,
                    ReportType.FIREWALL_REPORTS);
        }

        //Web security report
        if (LicenseManager.getInstance().isSecondaryFeature(8)) {
            builder.addItem(labels.webSecurityLabel,
                    ListItemType.SINGLE_TEXT_HEADING,
                    ReportType.WEB_SECURITY_REPORTS);
        }

        //Update report
        if (LicenseManager.getInstance().isSecondaryFeature(11)) {
            builder.addItem(labels.updateLabel,
                    ListItemType.SINGLE_TEXT_HEADING, ReportType.UPDATE_REPORTS);
        }

        // Each resume replaces the adapter and sets the click listener again, so both always match
        // the list just built.
        listAdapter = new SettingsListAdapter(this, this, itemList);
        listView = (ListView) findViewById(R.id.mainlist);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * The activity calls startActivity itself, so using the application context for the Intent's
     * component does not need a new-task flag.
     */
    private void openScreen(Class clazz) {
        startActivity(new Intent(Main.appContext, clazz));
    }
}
