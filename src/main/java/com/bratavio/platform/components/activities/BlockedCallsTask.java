/*
 * Background task that deletes the selected blocked-call entries. onPreExecute shows the tab's
 * progress, and doInBackground removes every entry whose selection flag is 1 from
 * BlockedCallsStore and from the tab's selections list. onPostExecute hides progress, closes the
 * menu if it is open and leaves selection mode.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.platform.database.BlockedCallsStore;

final class BlockedCallsTask extends AsyncTask {
    final BlockedCallsTab tab;

    BlockedCallsTask(BlockedCallsTab blockedCallsTab, byte b) {
        this(blockedCallsTab);
    }

    BlockedCallsTask(BlockedCallsTab blockedCallsTab) {
        this.tab = blockedCallsTab;
    }

    @Override
    protected final Object doInBackground(Object... objArr) {
        int i;
        // Nothing is deleted if either the array or the list is null; selections must have at
        // least as many entries as blockedCalls.
        if (!(this.tab.blockedCalls == null || this.tab.selections == null)) {
            // Walk backwards so removals don't shift the remaining indices
            for (i = this.tab.blockedCalls.length - 1; i >= 0; i--) {
                if (((Integer) this.tab.selections.get(i)).intValue() == 1) {
                    BlockedCallsStore.deleteByNumber(this.tab.blockedCalls[i].getPhoneNumber());
                    this.tab.selections.remove(i);
                }
            }
            BlockedCallsTab.clearSelections(this.tab);
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        this.tab.hideProgress();
        if (this.tab.menuManager.isVisible()) {
            this.tab.hideMenu();
        }
        this.tab.exitSelection();
    }

    @Override
    protected final void onPreExecute() {
        this.tab.showProgress();
    }
}
