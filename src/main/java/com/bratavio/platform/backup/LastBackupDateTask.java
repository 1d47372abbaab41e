/*
 * Makes sure the last backup time is known before BackupManager runs its pending action.
 * onPreExecute skips the network when a time other than -1 is already stored. Otherwise
 * doInBackground asks BackupClient for the date, parses it and stores it. On success onPostExecute
 * calls resumeAction; on failure the error text is shown and the action is not run.
 */
package com.bratavio.platform.backup;

import android.os.AsyncTask;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.backup.api.LastBackupDateResponse;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;

final class LastBackupDateTask extends AsyncTask<Object, Object, Object> {
	private boolean needsFetch = true;
	private String errorMessage;
	final BackupManager owner;

	private LastBackupDateTask(BackupManager owner) {
		this.owner = owner;
	}

	private Boolean fetchLastBackupDate() {
		if (this.needsFetch == false) {
			return Boolean.valueOf(true);
		}

		BaseResponse response = BackupClient.getLastBackupDate();

		if (response == null) {
			this.errorMessage = Main.appContext.getResources().getString(
					R.string.msg_error_in_comm);
			return Boolean.valueOf(false);
		}
		if (response.status != 1) {
			this.errorMessage = response.errorText;
			return Boolean.valueOf(false);
		}
		LastBackupDateResponse dateResponse = (LastBackupDateResponse) response;
		// An absent or empty date leaves the stored time unchanged and still counts as success. A
		// parse failure is logged and also counts as success, so the action runs with the time
		// still -1.
		if ((dateResponse.lastBackupDate != null)
				&& (!dateResponse.lastBackupDate.equals(""))) {
			try {
				long date = DateUtils.parseToLocalMillis(
						dateResponse.lastBackupDate, "yyyy-MM-dd HH:mm:ss");
				this.owner.settings.setLastBackupTime(date);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("BACKUP", 5, e.getMessage(), e);
			}
		}
		return Boolean.valueOf(true);
	}

	@Override
	protected final void onPreExecute() {
		this.owner.busy = true;
		long lastDate = this.owner.settings.getLastBackupTime();
		if (lastDate != -1L) {
			this.needsFetch = false;
		} else
			this.owner.showProgress(Main.appContext
					.getString(R.string.lbl_retrieving_last_backup_date));
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchLastBackupDate();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		// hideProgress does nothing when no dialog is showing, as on the cached path.
		this.owner.hideProgress();

		if (!success.booleanValue()) {
			UiHelper.showCenteredText(this.errorMessage, 1);
		} else {
			this.owner.resumeAction();
			this.owner.busy = false;
		}
	}

	LastBackupDateTask(BackupManager owner, byte dummy) {
		this(owner);
	}

}
