package com.bratavio.platform.components.activities;

import android.os.Bundle;

import com.bratavio.core.WhiteListEntry;
import com.bratavio.core.WhiteListManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;

import java.util.ArrayList;

/**
 * Removes the ticked entries from the white list shown by ScrWhiteListSettings.
 */
public class ScrRemoveFromWhiteList extends CheckListScreen {
    private RemoveWhiteListStrings labels;

    @Override
    final String confirmMessage() {
        labels.buildConfirmMessage();
        return labels.message;
    }

    @Override
    final void runTask() {
        new RemoveWhiteListTask(this, (byte) 0).execute();
    }

    /**
     * Row i is store entry i, so the ticked rows are removed from the last one up.
     */
    final void removeSelectedParties() {
        for (int i = selected.length - 1; i >= 0; i--) {
            if (selected[i]) {
                WhiteListManager.getInstance().removeEntry(i);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labels = new RemoveWhiteListStrings(this, (byte) 0);
        setTitle(labels.titleText);
        setupButtons(labels.buttonLabel);
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        WhiteListManager store = WhiteListManager.getInstance();
        for (int i = 0; i < store.getCount(); i++) {
            WhiteListEntry entry = store.getEntry(i);
            String name = ScrWhiteListSettings.displayName(entry.getUid(), entry.getPhoneNumber());
            items.add(new ListItem(ListItemType.SINGLE_TEXT_CHECKBOX, i, new Object[] { name, Boolean.FALSE }));
        }
        showRows(items, getString(R.string.msg_no_entries));
    }
}
