/*
 * Shows a dialog that offers to set up backup or to back up now, and reports the choice to the
 * owning activity as its result. The constructor stores the activity and then loads every label
 * through BackupEnableStrings, which reads that field, so the assignment must come first. show()
 * runs the base show, inflates the layout, binds the vertical button set, fills the texts and
 * registers this class as click listener. onClick sets the activity result with a dialogId extra
 * of 1 for setup or 2 for backup, or drops the activity reference on cancel, and then dismisses.
 */
package com.bratavio.platform.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;

/**
 * Dialog offering to set up backup or to back up right away.
 */

public final class BackupEnableDialog extends BaseDialog implements View.OnClickListener
{
	BackupEnableStrings strings;
	RelativeLayout buttonLayout;
	Button backupButton;
	Button setupButton;
	Button cancelButton;    

	/**
	 * Read by BackupEnableStrings during construction and set to null on cancel, after which this
	 * dialog sets no result.
	 */
	Activity ownerActivity     = null;

	public BackupEnableDialog(Activity activity)
	{
		super (activity, (byte) 0);
		this.ownerActivity = activity;
		// Must follow the ownerActivity assignment, because BackupEnableStrings calls
		// ownerActivity.getString for every label.
		strings = new BackupEnableStrings (this);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onClick(View view)
	{

		// Horizontal and vertical ids share each case, so either button set gives the same
		// outcome.
		switch (view.getId ())
		{    		

		case R.id.btn_setup_backup_horizontal: 
		case R.id.btn_setup_backup_vertical:
			Intent setupIntent = new Intent();
			setupIntent.putExtra("dialogId", 1);
			// The result goes to the owning activity, not to the dialog: dialogId 1 marks setup
			// here, and the backup case below uses 2.
			ownerActivity.setResult(Activity.RESULT_OK, setupIntent);
			dismiss();    			
			break;
			
		case R.id.btn_backup_horizontal:
		case R.id.btn_backup_vertical:
			Intent backupIntent = new Intent();    			
			backupIntent.putExtra("dialogId", 2);
			ownerActivity.setResult(Activity.RESULT_OK, backupIntent);
			dismiss();
			break;
			
		case R.id.btn_cancel_backup_horizontal:
		case R.id.btn_cancel_backup_vertical:
			// Cancel sets no result, so the activity keeps whatever result it already had.
			ownerActivity = null;
			dismiss();
			break;
		}
	}


	@Override
	public void show()
	{		
		super.show();
		// The content view is set only after super.show(), so the views found below exist from
		// this point on; every call to show() inflates the layout again and rebinds the fields.
		setContentView(R.layout.dlg_enable_backup);

			// Only the vertical button block is made visible and bound here, while onClick still
			// accepts the horizontal ids too.
			findViewById(R.id.dlg_enable_backup_btns_vertical).setVisibility(View.VISIBLE);
			
			setupButton   = (Button) findViewById(R.id.btn_setup_backup_vertical);
			cancelButton  = (Button) findViewById(R.id.btn_cancel_backup_vertical);
			backupButton  = (Button) findViewById(R.id.btn_backup_vertical);
			buttonLayout = (RelativeLayout) findViewById(R.id.dlg_backup_enable_backup);
			
		TextView tvTitle  = (TextView) findViewById (R.id.title_enable_antithft_dlg);
		tvTitle.setText(strings.title);
		
		TextView lblBenifit = (TextView) findViewById (R.id.dlg_backup_benifit_heading);
		lblBenifit.setText(strings.benefitHeading);
		
		TextView lblBenifit1 = (TextView) findViewById (R.id.tv_backup_benifit1);
		lblBenifit1.setText(strings.benefit1);
		
		TextView lblBenifit2 = (TextView) findViewById (R.id.tv_backup_benefit2);
		lblBenifit2.setText(strings.benefit2);
		
		TextView lblBenifit3 = (TextView) findViewById (R.id.tv_backup_benefit3);
		lblBenifit3.setText(strings.benefit3);
		
		
		setupButton.setText(strings.setupLabel);
		setupButton.setOnClickListener(this);
		ViewStyler.styleButton(setupButton);
		
		
		backupButton.setText(strings.backupLabel);		    		
		backupButton.setOnClickListener(this);
		ViewStyler.styleButton(backupButton);
		
		cancelButton.setText(strings.cancelLabel);
		cancelButton.setOnClickListener(this);
		ViewStyler.styleButton(cancelButton);
		
		
	}
}
