/*
 * Shows one web-security event in detail and offers a single menu action on it. onCreate rebuilds
 * a WebSecurityReport from separate intent extras, lets populateReport fill the shared part, and
 * then shows rows that depend on the report type. Type 100 gets a status and a reason; any other
 * type gets status, data and action taken, plus a reason outside types 1 to 4. The custom
 * MenuManager is flipped by onPrepareOptionsMenu and closed by back and onPause, and its one row
 * passes the event id to WebSecurityReportStore.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;
import android.view.View;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.websec.WebSecurityReport;
import com.bratavio.platform.websec.WebSecurityReportStore;

public class ScrWebSecurityDetailedReport extends DetailedReportBase implements MenuItemListener {
    private final int defaultCode = 4;
    private MenuManager menu;
    private WebSecurityReportStrings strings;
    private WebSecurityReport report;

    /**
     * Resets, then hides a shown menu or shows a hidden one with its single row at index 1. The
     * method always returns true.
     */
    private boolean toggleMenu() {
        menu.reset();
        if(menu.isVisible()) {
            menu.hide();
        } else {
            menu.show();
            this.menu.addRow(1, this.strings.deleteMenuTitle).setIconResource(this.strings.deleteIcon);
        }

        return true;
    }

    @Override
    public final boolean onMenuItemClicked(MenuEntry item) {
        boolean ret = false;
        // Hidden first so that the onBackPressed call below reaches the superclass and leaves the
        // screen rather than only closing the menu.
        this.menu.hide();
        switch(item.getIndex()) {
            case 1:
                // Passes the event id to the store's onProgress before leaving the screen.
                WebSecurityReportStore.getInstance().onProgress(this.report.getEventId());
                this.onBackPressed();
                ret = true;
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        if(this.menu.isVisible()) {
            this.menu.hide();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle iceCream) {
        super.onCreate(iceCream);
        this.strings = new WebSecurityReportStrings(this);
        Intent i = this.getIntent();
        Bundle b = i.getExtras();
        // Each field comes from its own extras key. Per Bundle, a missing int or long key reads as
        // 0 and a missing string as null. The "version" key feeds the version string and
        // "virusDatabase" feeds the major number.
        int id = b.getInt("id");
        long timestamp = b.getLong("timestamp");
        String eventDescription = b.getString("eventDescription");
        int type = b.getInt("type");
        int action = b.getInt("action");
        String siteAccessed = b.getString("siteAccessed");
        int activity = b.getInt("activity");
        String databaseVersion = b.getString("version");
        long databaseMajor = b.getLong("virusDatabase");
        // The constructor takes the version string and major number before the timestamp, which is
        // not the order the keys are read in.
        this.report = new WebSecurityReport(id, databaseVersion, databaseMajor, timestamp, eventDescription, type, action, siteAccessed, activity);
        this.report.setListTitle(this.strings.listTitle);
        this.setTitle(this.strings.title);
        this.setContentView(R.layout.websecurity_detailed_report);
        this.populateReport(this.report);
        // The variables key, value and reason are reused for several views below, so only the view
        // ids tell the rows apart.
        TextView key = (TextView)this.findViewById(R.id.event_timestamp);
        key.setText(this.report.getFormattedTimestamp());
        key.setTextAppearance(this, this.strings.timestampStyle);
        TextView value = (TextView)this.findViewById(R.id.report_type_key);
        value.setText(this.strings.reportTypeKey);
        value.setTextAppearance(this, this.strings.keyStyle);
        TextView reason = (TextView)this.findViewById(R.id.report_type_value);
        reason.setText(this.report.getTypeDescription());
        reason.setTextAppearance(this, this.strings.secondaryValueStyle);
        // For type 100, only the status row (with statusKey) and the reason row are made visible
        // here; the data and action rows are left untouched.
        if(this.report.getType() == 100) {
            this.findViewById(R.id.linearForStatus).setVisibility(View.VISIBLE);
            this.findViewById(R.id.imgForStatus).setVisibility(View.VISIBLE);
            key = (TextView)this.findViewById(R.id.status_key);
            key.setText(this.strings.statusKey);
            key.setTextAppearance(this, this.strings.keyStyle);
            value = (TextView)this.findViewById(R.id.status_value);
            value.setText(this.report.getActivityDescription());
            value.setTextAppearance(this, this.strings.secondaryValueStyle);
            this.findViewById(R.id.linearForReason).setVisibility(View.VISIBLE);
            reason = (TextView)this.findViewById(R.id.reason_key);
            reason.setText(this.strings.reasonKey);
            reason.setTextAppearance(this, this.strings.keyStyle);
            reason = (TextView)this.findViewById(R.id.reason_value);
            reason.setText(this.report.getEventDescription());
            reason.setTextAppearance(this, this.strings.valueStyle);
        } else {
            // Any other type uses the web-security status key and adds the site accessed as data,
            // plus the action taken.
            this.findViewById(R.id.linearForStatus).setVisibility(View.VISIBLE);
            this.findViewById(R.id.imgForStatus).setVisibility(View.VISIBLE);
            key = (TextView)this.findViewById(R.id.status_key);
            key.setText(this.strings.websecStatusKey);
            key.setTextAppearance(this, this.strings.keyStyle);
            value = (TextView)this.findViewById(R.id.status_value);
            value.setText(this.report.getActivityDescription());
            value.setTextAppearance(this, this.strings.secondaryValueStyle);
            this.findViewById(R.id.linearForData).setVisibility(View.VISIBLE);
            this.findViewById(R.id.imgForData).setVisibility(View.VISIBLE);
            key = (TextView)this.findViewById(R.id.data_key);
            key.setText(this.strings.dataKey);
            key.setTextAppearance(this, this.strings.keyStyle);
            value = (TextView)this.findViewById(R.id.data_value);
            value.setText(this.report.getSiteAccessed());
            value.setTextAppearance(this, this.strings.secondaryValueStyle);
            this.findViewById(R.id.linearForAction).setVisibility(View.VISIBLE);
            key = (TextView)this.findViewById(R.id.action_taken_key);
            key.setText(this.strings.actionTakenKey);
            key.setTextAppearance(this, this.strings.keyStyle);
            value = (TextView)this.findViewById(R.id.action_taken_value);
            value.setText(this.report.getActionDescription());
            value.setTextAppearance(this, this.strings.statusStyle);
            int code = this.report.getType();
            // Example: type 2 stops after the action row, with no reason row and no action image,
            // while type 5 also shows imgForAction and a reason row holding the event description.
            if(code != 4 && code != 1 && code != 2 && code != 3) {
                this.findViewById(R.id.imgForAction).setVisibility(View.VISIBLE);
                this.findViewById(R.id.linearForReason).setVisibility(View.VISIBLE);
                reason = (TextView)this.findViewById(R.id.reason_key);
                reason.setText(this.strings.websecReasonKey);
                reason.setTextAppearance(this, this.strings.keyStyle);
                reason = (TextView)this.findViewById(R.id.reason_value);
                reason.setText(this.report.getEventDescription());
                reason.setTextAppearance(this, this.strings.valueStyle);
            }
        }

        // Created last, so toggleMenu cannot run before onCreate reaches here. The menu opens at
        // once when the static MenuManager.isShown() reports true.
        this.menu = new MenuManager(this, this);
        if(MenuManager.isShown()) {
            this.toggleMenu();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if(this.menu != null) {
            this.menu.hide();
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu theMenu) {
        return this.toggleMenu();
    }
}
