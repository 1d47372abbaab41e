/*
 * Call-blocking home screen with four rows: an on/off switch for the feature, a link to the black
 * list, and toggles for blocking non-contacts and for notifications. refreshList rebuilds every
 * row from the CbHomeModel and tags each row with a BlockMode value. onItemClick reads that value
 * back, changes the setting in SettingsStore or CallBlockSettings, refreshes the model and
 * rebuilds the list. While the feature is off, the black-list, non-contacts and notification rows
 * do nothing.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bratavio.core.SettingsStore;
import com.bratavio.callblock.CallBlockSettings;
import com.bratavio.platform.callblock.BlockMode;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListBuilder;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.ui.UiHelper;

import java.util.ArrayList;

/**
 * Activity class for Call blocker home
 *
 */
public class ScrCbHome extends SettingsListBaseClass implements AdapterView.OnItemClickListener {

    /**
     * Holds the labels and the current setting flags; refreshSettings must run after any change
     * and before refreshList reads the flags.
     */
    private CbHomeModel texts;

    private void refreshList() {
        // A new list and adapter are built on every call; the capacity of 2 is only an initial
        // size for the four rows.
        final ArrayList<ListItem> items = new ArrayList<ListItem>(2);
        final ListBuilder list = new ListBuilder(items);

        // The description under the switch follows the enabled flag.
        if (texts.enabled) {
            texts.primaryText = getString(R.string.list_cbhome_enable_desc);
        } else {
            texts.primaryText = getString(R.string.list_cbhome_disable_desc);
        }

        list.add(texts.enableLabel, texts.primaryText, texts.enabled, ListItemType.DOUBLETEXT_ON_OFF_BUTTON, BlockMode.ENABLE);
        list.add(texts.blackListLabel, texts.blackListDesc, texts.textState, BlockMode.BLACK_LIST);

        // The non-contacts description says blocked or allowed, following sourceEnabled.
        if (texts.sourceEnabled) {
            texts.secondaryText = getString(R.string.list_cbhome_non_contacts_desc_blocked);
        } else {
            texts.secondaryText = getString(R.string.list_cbhome_non_contacts_desc_allowed);
        }

        list.add(texts.nonContactsLabel, texts.secondaryText, texts.sourceEnabled, texts.toggleState, BlockMode.NON_CONTACTS);
        list.add(texts.notificationLabel, texts.notificationDesc, texts.notificationEnabled, texts.toggleState, BlockMode.NOTIFICATION);

        listAdapter = new SettingsListAdapter(this, this, items);
        listView = (ListView) findViewById(R.id.mainlist);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        texts = new CbHomeModel(this);
        setTitle(texts.titleText);
        refreshList();
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view, final int index, final long id) {
        // getItemValue returns the BlockMode that refreshList attached to the clicked row.
        final BlockMode item = (BlockMode) this.getItemValue(index);

        switch (item) {
            case ENABLE:
                final SettingsStore settingsStore = SettingsStore.getInstance();
                // Service 4 is flipped between enabled and disabled. The model, this list and the
                // app-wide status are then refreshed in that order.
                if (settingsStore.isServiceEnabled(4)) {
                    settingsStore.disableService(4);
                } else {
                    settingsStore.enableService(4);
                }
                texts.refreshSettings();
                refreshList();
                UiHelper.refreshStatus();
                break;

            case BLACK_LIST: {
                if (texts.enabled) {
                    final Intent intent = new Intent(this, ScrBlackList.class);
                    // Type 2 makes ScrBlackList show only entries that block calls.
                    intent.putExtra("type", 2);
                    this.startActivity(intent);
                }
                // Focus is cleared even when the feature is off and nothing opens.
                listView.clearFocus();
                break;
            }

            case NON_CONTACTS: {
                if (texts.enabled) {
                    final CallBlockSettings settings = CallBlockSettings.getInstance();
                    // The stored value is inverted, so two taps restore it; the model is refreshed
                    // before the list is rebuilt.
                    settings.setBlockCallsFromNonContacts(!settings.isBlockCallsFromNonContacts());
                    texts.refreshSettings();
                    refreshList();
                }
                break;
            }

            case NOTIFICATION: {
                if (texts.enabled) {
                    final CallBlockSettings settings = CallBlockSettings.getInstance();
                    // Inverts the notification setting in the same way as the non-contacts toggle.
                    settings.setNotificationsEnabled(!settings.isNotificationsEnabled());
                    texts.refreshSettings();
                    refreshList();
                }
                break;
            }
        }
    }
}
