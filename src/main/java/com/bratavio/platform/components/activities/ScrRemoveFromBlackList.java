package com.bratavio.platform.components.activities;

import android.os.Bundle;

import com.bratavio.core.BlackListEntry;
import com.bratavio.core.BlackListManager;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;

import java.util.ArrayList;

/**
 * Removes the ticked entries from the black list shown by ScrBlackList (the "type" extra filters
 * the entries the same way: 1 SMS, 2 calls, 4 all).
 */
public class ScrRemoveFromBlackList extends CheckListScreen {
    private RemoveBlackListStrings labels;
    private int listType;

    @Override
    final String confirmMessage() {
        labels.buildConfirmMessage();
        return labels.message;
    }

    @Override
    final void runTask() {
        new RemoveBlackListTask(this, (byte) 0).execute();
    }

    /**
     * Clears the flag of the list's type on each ticked entry; type 4 clears both, which drops the
     * entry.
     */
    final void removeSelectedParties() {
        BlackListManager store = BlackListManager.getInstance();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                BlackListEntry entry = (BlackListEntry) getItemValue(i);
                store.updateEntry(entry, listType == 2 && entry.isBlockSms(), listType == 1 && entry.isBlockCall());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labels = new RemoveBlackListStrings(this, (byte) 0);
        listType = getIntent().getIntExtra("type", 4);
        setTitle(labels.titleText);
        setupButtons(labels.buttonLabel);
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        BlackListManager store = BlackListManager.getInstance();
        for (int i = 0; i < store.getCount(); i++) {
            BlackListEntry entry = store.getEntry(i);
            if (listType == 4 || (listType == 2 && entry.isBlockCall()) || (listType == 1 && entry.isBlockSms())) {
                String name = ScrWhiteListSettings.displayName(entry.getUid(), entry.getPhoneNumber());
                items.add(new ListItem(ListItemType.SINGLE_TEXT_CHECKBOX, entry, new Object[] { name, Boolean.FALSE }));
            }
        }
        showRows(items, getString(R.string.msg_no_entries));
    }
}
