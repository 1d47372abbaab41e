/*
 * Shows one virus-protection threat record in detail and offers a single menu action on it.
 * onCreate rebuilds the record from the launching intent's extras with ReportBundles and lets the
 * DetailedReportBase populateReport fill the shared part. It then fills the timestamp, threat
 * name, file location and action rows with styles from VirusReportStrings. The custom MenuManager
 * is driven by onPrepareOptionsMenu, with each call flipping it between shown and hidden, and the
 * back key and onPause close it first.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.virusprotection.ReportBundles;
import com.bratavio.platform.virusprotection.ReportDatabase;
import com.bratavio.platform.virusprotection.ThreatRecord;

public class ScrVirusProtectionReport extends DetailedReportBase implements MenuItemListener {
    private MenuManager menu;
    private VirusReportStrings strings;
    private ThreatRecord record;

    /**
     * Resets first, then flips: a shown menu is hidden, and a hidden one is shown and given its
     * one row at index 1, which onMenuItemClicked handles. The method always returns true, which
     * onPrepareOptionsMenu passes on.
     */
    private boolean toggleMenu() {
        menu.reset();
        if (menu.isVisible()) {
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
        // The menu is hidden before the action so that the onBackPressed call below falls through
        // to the superclass and leaves the screen instead of only closing the menu.
        this.menu.hide();
        switch(item.getIndex()) {
            case 1:
                // Passes the record's id to ReportDatabase.onProgress. The list screen started
                // this screen with request code 0, so it reloads its reports when this screen
                // returns.
                ReportDatabase.getInstance().onProgress(record.getId());
                onBackPressed();
                ret = true;
                break;
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        if (this.menu.isVisible()) {
            this.menu.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle iceCream) {
        super.onCreate(iceCream);

        this.strings = new VirusReportStrings(this);
        Intent i = getIntent();
        Bundle b = i.getExtras();
        // ReportBundles.fromBundle reads back the extras that the list screen wrote with
        // ReportBundles.toBundle.
        this.record = ReportBundles.fromBundle(b);
        this.record.setListTitle(this.strings.listTitle);
        setTitle(this.strings.title);

        setContentView(R.layout.virus_protection_detailed_report);
        this.populateReport(this.record);

        TextView timestamp = (TextView)findViewById(R.id.event_timestamp);
        timestamp.setText(this.record.getFormattedTime());
        timestamp.setTextAppearance(this, this.strings.timestampStyle);

        TextView threatNameKey = (TextView)findViewById(R.id.virus_name_key);
        threatNameKey.setText(this.strings.virusNameKey);
        threatNameKey.setTextAppearance(this, this.strings.keyStyle);

        TextView threatNameVal = (TextView)findViewById(R.id.virus_name_value);
        threatNameVal.setText(this.record.getThreatName());
        threatNameVal.setTextAppearance(this, this.strings.valueStyle);

        // The file location row is a single TextView holding both key and value. The key string
        // and the record's hash are joined into styled text with key and value styles, and it is
        // set as SPANNABLE so the spans are kept.
        CharSequence s = UiHelper.buildStyledText(
                this.strings.fileLocationKey,
                this.record.getHash(),
                this.strings.keyStyle, this.strings.valueStyle);
        TextView fileLocation = (TextView)findViewById(R.id.file_location_keyvalue);
        fileLocation.setText(s, TextView.BufferType.SPANNABLE);

        TextView actionKey = (TextView)findViewById(R.id.action_taken_key);
        actionKey.setText(this.strings.actionTakenKey);
        actionKey.setTextAppearance(this, this.strings.keyStyle);

        TextView statusVal = (TextView)findViewById(R.id.action_taken_value);
        statusVal.setText(this.record.getDescription());
        statusVal.setTextAppearance(this, this.strings.statusStyle);

        // The menu manager is created last, so toggleMenu must not run before onCreate reaches
        // here. When the static MenuManager.isShown() reports true, the menu is opened at once.
        this.menu = new MenuManager(this, this);
        if (MenuManager.isShown()) {
            this.toggleMenu();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Guards against the field being unassigned if onCreate never reached the line that
        // creates it.
        if (this.menu != null) {
            this.menu.hide();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu theMenu) {
        return this.toggleMenu();
    }
}
