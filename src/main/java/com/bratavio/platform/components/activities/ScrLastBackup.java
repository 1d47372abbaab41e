/*
 * Shows a last-backup summary. It sets the title and the backup-time text directly, makes the
 * contacts, SMS, calendar and notes sections visible, and hands the restore, delete and cancel
 * buttons to their own listener classes, each given this activity.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.market.R;

public class ScrLastBackup extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		setContentView(R.layout.last_backup);
		this.setTitle("Last Backup");
		((TextView)findViewById(R.id.last_backup_time)).setText("16th Dec 2010   14:34 PM");
		// All four data sections are forced visible, whatever their default visibility in the
		// layout.
		findViewById(R.id.contacts_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.sms_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.calendar_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.notes_layout).setVisibility(View.VISIBLE);
		
		((Button)findViewById(R.id.button_restore)).setOnClickListener(new LastBackupRestoreClickListener(this));
		((Button)findViewById(R.id.button_delete)).setOnClickListener(new LastBackupDeleteClickListener(this));
		((Button)findViewById(R.id.button_cancel)).setOnClickListener(new LastBackupCancelClickListener(this));
	}
}
