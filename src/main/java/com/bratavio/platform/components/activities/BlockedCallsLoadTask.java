/*
 * Loads blocked calls into the BlockedCallsTab's blockedCalls field off the main thread, then on
 * the main thread shows or hides the empty-list view, redraws the list and closes any progress
 * dialog. onPreExecute shows a spinner only while the tab's reloading flag is set, and
 * onPostExecute clears that flag through clearReloading once the list is drawn.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.view.View;

import com.bratavio.platform.market.R;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;

final class BlockedCallsLoadTask extends AsyncTask {
    final BlockedCallsTab screen;

    BlockedCallsLoadTask(BlockedCallsTab blockedCallsTab) {
        this.screen = blockedCallsTab;
    }

    /**
     * The byte argument is not used; this overload only delegates.
     */
    BlockedCallsLoadTask(BlockedCallsTab blockedCallsTab, byte b) {
        this(blockedCallsTab);
    }

    /**
     * Yields true only when at least one blocked call came back; a null or empty array gives
     * false, which onPostExecute turns into a visible empty-list placeholder.
     */
    protected final Object doInBackground(Object[] objArr) {
        this.screen.blockedCalls = BlockedCallsTab.loadBlockedCalls(this.screen);
        if (this.screen.blockedCalls == null || this.screen.blockedCalls.length == 0) {
            return Boolean.valueOf(false);
        }
        return Boolean.valueOf(true);
    }

    protected final void onPostExecute(Object obj) {
        if (((Boolean) obj).booleanValue()) {
            this.screen.findViewById(R.id.custom_list_empty).setVisibility(View.GONE);
        } else {
            this.screen.findViewById(R.id.custom_list_empty).setVisibility(View.VISIBLE);
        }
        // In selection mode the tab rebuilds its list through populateList instead of
        // showBlockedCalls.
        if (this.screen.selectionMode) {
            this.screen.populateList();
        } else {
            BlockedCallsTab.showBlockedCalls(this.screen);
        }
        BlockedCallsTab.clearReloading(this.screen);
        // The field is set to null after dismissal, so the next reload's onPreExecute creates a
        // new dialog instead of reusing the dismissed one.
        if (this.screen.progressDialog != null && this.screen.progressDialog.isShowing()) {
            this.screen.progressDialog.dismiss();
            this.screen.progressDialog = null;
        }
    }

    protected final void onPreExecute() {
        if (this.screen.reloading) {
            if (this.screen.progressDialog == null) {
                this.screen.progressDialog = new SpinnerProgressDialog(this.screen);
            }
            this.screen.progressDialog.setMessage(this.screen.getString(R.string.msg_please_wait));
            this.screen.progressDialog.show();
        }
    }
}
