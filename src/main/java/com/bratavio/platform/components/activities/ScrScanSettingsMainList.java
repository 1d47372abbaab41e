package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListBuilder;
import com.bratavio.platform.virusprotection.ProtectionSettings;

import java.util.ArrayList;

/**
 * Scan settings list: the scan, virus protection, advanced and quarantine sections open
 * ScrScanSettingsInternal, and one row turns real-time virus protection (service 10) on or off.
 */
public class ScrScanSettingsMainList extends SettingsListBaseClass implements MessageHandler {
    ProtectionSettings virusProtection;
    private ScanSettingsMainModel model;
    private Handler handler;

    private void buildList() {
        ArrayList items = new ArrayList();
        ListBuilder lb = new ListBuilder(items);
        lb.addItem(model.scanSettingsHeading, model.actionMessage, ListItemType.DOUBLE_TEXT, ScanSettingsScreen.scan_settigs);
        lb.addToggleItem(model.virusProtectionHeading, model.virusSubHeading, model.virusEnabled, model.virusToggleType,
                ScanSettingsScreen.none);
        lb.addItem(model.virusSettingHeading, model.virusSettingDescription, model.doubleTextType,
                ScanSettingsScreen.virus_protection_settings);
        lb.addItem(model.advancedHeading, model.advancedDescription, ListItemType.DOUBLE_TEXT, ScanSettingsScreen.advanced_settings);
        lb.addItem(model.quarantineHeading, model.deleteFileMessage, ListItemType.DOUBLE_TEXT, ScanSettingsScreen.qurantine);
        lb.addItem(model.appExclusionHeading, model.appExclusionDescription, ListItemType.DOUBLE_TEXT, ScrAntivirusSettings.class);
        listAdapter = new SettingsListAdapter(this, this, items);
        listView = (ListView) findViewById(R.id.mainlist);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new ScanSettingsItemClickListener(this));
    }

    static void refresh(ScrScanSettingsMainList list) {
        list.model.loadStates();
        list.model.refreshItems();
        list.buildList();
    }

    /**
     * Turning protection on runs at once; turning it off asks first (request 8). The row shows
     * the change as pending until the service manager reports service 10.
     */
    static void onItemClicked(ScrScanSettingsMainList list, int position) {
        Object value = list.getItemValue(position);
        if (value == ScanSettingsScreen.none) {
            if (list.model.virusEnabled) {
                ConfirmDialog.showTwoButtonDialog(list, list.model.confirmTitle, list.model.turnOffMessage,
                        list.model.yesLabel, list.model.noLabel);
            } else {
                list.setProtection(true);
            }
        } else if (value instanceof ScanSettingsScreen) {
            list.startActivity(new Intent(list, ScrScanSettingsInternal.class).putExtra("ScanSettings", (ScanSettingsScreen) value));
        } else {
            list.startActivity(new Intent(list, (Class) value));
        }
    }

    private void setProtection(boolean enabled) {
        virusProtection.setProtectionEnabled(enabled);
        ScanSettingsMainModel.markVirusPending(model);
        model.refreshItems();
        buildList();
    }

    public int handle(int id, Object data) {
        if (id == 10) {
            handler.post(new ScanSettingsRefreshRunnable(this));
        }
        return 0;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8 && resultCode == RESULT_OK) {
            setProtection(false);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_scan_settings);
        handler = new Handler();
        virusProtection = new ProtectionSettings();
        model = new ScanSettingsMainModel(this, (byte) 0);
        ProtectionSettings.setScanEnabled(this, true);
    }

    protected void onDestroy() {
        super.onDestroy();
        ProtectionSettings.setScanEnabled(this, false);
    }

    protected void onResume() {
        super.onResume();
        refresh(this);
    }
}
