package com.bratavio.platform.components.activities;

import android.os.Bundle;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;
import com.bratavio.platform.websec.RestrictedWebsites;

import java.util.ArrayList;

/**
 * Removes the ticked websites from the restricted list shown by ScrRestrictedWebsites.
 */
public class ScrRemoveFromRestrictedWebsites extends CheckListScreen {
    private RemoveRestrictedWebsitesStrings labels;

    @Override
    final String confirmMessage() {
        labels.buildConfirmMessage();
        return labels.message;
    }

    @Override
    final void runTask() {
        new RemoveRestrictedWebsitesTask(this, (byte) 0).execute();
    }

    /**
     * Each row's value is its website.
     */
    final void removeSelectedEntries() {
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                RestrictedWebsites.getInstance().removeWebsite((String) getItemValue(i));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        labels = new RemoveRestrictedWebsitesStrings(this, (byte) 0);
        setTitle(labels.titleText);
        setupButtons(labels.buttonLabel);
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        RestrictedWebsites store = RestrictedWebsites.getInstance();
        for (int i = 0; i < store.getWebsiteCount(); i++) {
            items.add(new ListItem(ListItemType.SINGLE_TEXT_CHECKBOX, store.getWebsite(i), new Object[] { store.getWebsite(i), Boolean.FALSE }));
        }
        showRows(items, getString(R.string.msg_no_websites));
    }
}
