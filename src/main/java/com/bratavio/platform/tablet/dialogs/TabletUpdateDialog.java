package com.bratavio.platform.tablet.dialogs;

import android.app.Activity;
import android.os.Bundle;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.components.tablet.activities.helper.ActionCallback;

/**
 * The update progress of DlgFrgToolsUpdateProgress as a plain dialog, for activities without a
 * fragment manager (WidgetUpdateVirusDatabaseActivity). It closes itself when the update ends.
 */
public final class TabletUpdateDialog extends TabletDialog implements ActionCallback {

	private final DlgFrgToolsUpdateProgress progress = new DlgFrgToolsUpdateProgress();

	public TabletUpdateDialog(Activity activity, MessageHandler handler) {
		super(activity);
		setCancelable(false);
		progress.setMessageHandler(handler);
		progress.setActionCallback(this);
	}

	@Override
	public final void execute() {
		dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progress.showProgress(this);
		progress.startUpdate();
	}
}
