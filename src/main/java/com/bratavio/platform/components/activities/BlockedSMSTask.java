/*
 * Runs one anti-spam service request off the UI thread, then reloads the blocked-SMS tab and
 * refreshes the status notification. onPreExecute shows a wait dialog only when the tab flags a
 * pending reload. onPostExecute picks the reload path from the tab's selection mode.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.core.antispam.AntiSpamService;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;

final class BlockedSMSTask extends AsyncTask {
	final BlockedSMSTab tab;

	private BlockedSMSTask(final BlockedSMSTab scr) {
		this.tab = scr;
	}

	/**
	 * The byte argument is not used; it only gives this overload package access while the
	 * one-argument constructor stays private.
	 */
	BlockedSMSTask(final BlockedSMSTab scr, final byte ignored) {
		this(scr);
	}

	@Override
	protected final Object doInBackground(final Object[] arg) {
		// The value handle returns is not read, and doInBackground always returns true.
		AntiSpamService.getInstance().handle(10, null);
		return (true);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// In selection mode a new BlockedSmsLoadTask is stored in the tab's loadTask field and
		// started. Otherwise the tab's own startLoading does the reload.
		if (this.tab.inSelectionMode) {
			this.tab.loadTask = new BlockedSmsLoadTask(this.tab, (byte) 0);
			this.tab.loadTask.execute(new Void[0]);
		} else
			this.tab.startLoading();
		StatusNotifier.refresh();
	}

	@Override
	protected final void onPreExecute() {
		if (this.tab.pendingReload) {
			this.tab.progressDialog = new SpinnerProgressDialog(this.tab);
			this.tab.progressDialog
					.setMessage(this.tab
							.getString(R.string.msg_please_wait));
			this.tab.progressDialog.setCancelable(false);
			this.tab.progressDialog.show();
		}
	}
}
