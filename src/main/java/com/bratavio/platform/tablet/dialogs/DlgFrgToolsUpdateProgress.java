package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.widget.ProgressBar;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.components.tablet.activities.helper.ActionCallback;
import com.bratavio.platform.market.R;
import com.bratavio.scan.ondemand.UpdateEngine;

/**
 * Progress of a virus database update (Tools update, the update notification, and the widget
 * through TabletUpdateDialog). UpdateProgressRunnable runs performUpdate on a worker thread: the
 * update runs on an UpdatorThread while UpdateProgressTicker shows its progress; once it ends, the
 * message handler gets event 19, the action callback runs and the dialog closes.
 */
public class DlgFrgToolsUpdateProgress extends DialogFragment implements Runnable {

	/** Set by UpdatorThread while its update runs. */
	static boolean updating = false;

	final UpdateEngine updater = UpdateEngine.getInstance();

	ProgressBar progressBar;

	private final Handler handler = new Handler();

	private ActionCallback actionCallback;

	private MessageHandler messageHandler;

	public final void setActionCallback(ActionCallback callback) {
		actionCallback = callback;
	}

	public final void setMessageHandler(MessageHandler handler) {
		messageHandler = handler;
	}

	/** Lays the progress view into the dialog; call it before startUpdate posts the first tick. */
	final void showProgress(Dialog dialog) {
		dialog.setContentView(R.layout.tablet_dlg_update_progress);
		dialog.setTitle(R.string.lbl_update_subheading);
		progressBar = (ProgressBar) dialog.findViewById(R.id.update_progressbar);
	}

	final void startUpdate() {
		updater.resetProgress();
		new Thread(new UpdateProgressRunnable(this)).start();
	}

	/** Runs the update and posts a progress tick every 100 ms until it ends. */
	final void performUpdate() throws InterruptedException {
		UpdatorThread updator = new UpdatorThread(this);
		updator.start();
		while (updator.isAlive()) {
			handler.post(new UpdateProgressTicker(this));
			Thread.sleep(100);
		}
		handler.post(this);
	}

	/** On the UI thread once the update has ended. */
	@Override
	public final void run() {
		if (getDialog() != null) {
			getDialog().dismiss();
		}
		if (messageHandler != null) {
			messageHandler.handle(19, updater.getStatus());
		}
		if (actionCallback != null) {
			actionCallback.execute();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained, so a rotation keeps the running update and does not start a second one.
		setRetainInstance(true);
		setCancelable(false);
		startUpdate();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		TabletDialog dialog = new TabletDialog(getActivity());
		showProgress(dialog);
		return dialog;
	}

	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}
}
