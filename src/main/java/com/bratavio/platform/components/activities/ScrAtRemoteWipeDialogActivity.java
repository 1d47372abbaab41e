/*
 * Hosts one dialog chosen from the launching intent's "extra" value: the excluded-files dialog,
 * the excluded-apps dialog, or a folder picker for any other value. The dialog is shown as managed
 * dialog 1 on every resume and dismissed on every pause. onCreateDialog returns the same stored
 * object for any id.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bratavio.platform.dialogs.BaseDialog;
import com.bratavio.platform.dialogs.ExcludeAppsDialog;
import com.bratavio.platform.dialogs.FolderPickerDialog;
import com.bratavio.platform.dialogs.ExcludeFilesDialog;

public class ScrAtRemoteWipeDialogActivity extends Activity {
	private Object dialog;

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After a configuration change the stored dialog is shown again through BaseDialog.show.
		super.onConfigurationChanged(newConfig);
		// the screen orientation has changed
		
		if(dialog != null)
		((BaseDialog)dialog).show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getIntent().getStringExtra("ACTION");
		
		// The dialog is only built while none exists; onDestroy clears it so a new instance builds
		// its own.
		if (dialog == null) {

			Bundle extras = getIntent().getExtras();
			// Without extras no dialog is created, and onCreateDialog then returns null.
			if (extras != null) {
				String flow = extras.getString("extra");

				if (flow != null && flow.equals("FILE_EXCLUSION_FLOW")) {
					dialog = new ExcludeFilesDialog(this);
				}else if (flow != null && flow.equals("APP_EXCLUSION_FLOW")) {
					dialog = new ExcludeAppsDialog(this);
				} else {
					dialog = new FolderPickerDialog(this);
				}
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		default:
			return (Dialog)dialog;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissDialog(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showDialog(1);
	}
}
