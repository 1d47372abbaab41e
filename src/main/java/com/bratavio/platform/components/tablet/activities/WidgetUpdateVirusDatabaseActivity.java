/*
 * Shows an update dialog inside an activity of its own. launch starts the activity from the
 * application context. onCreate builds the dialog, onResume shows it, onPause hides it and
 * onDestroy dismisses it. Closing the dialog or pressing back finishes the activity, and each
 * message received through handle refreshes the widget and returns 0.
 */
package com.bratavio.platform.components.tablet.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.WidgetBroadcastReceiver;
import com.bratavio.platform.tablet.dialogs.TabletUpdateDialog;

public class WidgetUpdateVirusDatabaseActivity extends Activity implements
		DialogInterface.OnDismissListener, MessageHandler {

	private Dialog updateDialog;

	public static final void launch() {
		Intent intent = new Intent(Main.appContext, WidgetUpdateVirusDatabaseActivity.class);
		// An application context has no task of its own, so starting an activity from it needs the
		// new-task flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Main.appContext.startActivity(intent);
	}

	@Override
	public final int handle(int mId, Object mData) {
		WidgetBroadcastReceiver.refreshWidget();
		return 0;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		updateDialog = new TabletUpdateDialog(this, this);
		updateDialog.setOnDismissListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Every dialog id gets the same instance built in onCreate.
		return updateDialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		updateDialog.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// hide, unlike dismiss, does not call onDismiss, so the activity stays alive and onResume
		// can show the same dialog again.
		updateDialog.hide();
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateDialog.show();
	}

}
