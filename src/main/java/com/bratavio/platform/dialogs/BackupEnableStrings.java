/*
 * Holds the texts for the backup enable dialog, read once from the owner's activity resources in
 * the constructor. The owner's ownerActivity must be set before this object is built, since each
 * getString call goes through it, and the dialog's show() later copies these fields into its
 * views.
 */
package com.bratavio.platform.dialogs;

import com.bratavio.platform.market.R;

/**
 * Labels for the backup enable dialog.
 */
final class BackupEnableStrings 
{
	final BackupEnableDialog owner;
	
	String title;
	String benefitHeading;
	String benefit1;
	String benefit2;
	String benefit3;

	String setupLabel;
	String cancelLabel;
	String backupLabel;

	public BackupEnableStrings (BackupEnableDialog owner)        
	{
		this.owner = owner;
		this.title = this.owner.ownerActivity.getString (R.string.title_dlg_backup_enable); 
		this.benefitHeading = this.owner.ownerActivity.getString (R.string.lbl_backup_benefit_heading); 
		this.benefit1 = this.owner.ownerActivity.getString (R.string.lbl_backup_benefit1); 
		this.benefit2 = this.owner.ownerActivity.getString (R.string.lbl_backup_benefit2); 
		this.benefit3 = this.owner.ownerActivity.getString (R.string.lbl_backup_benefit3); 
	
		// The button labels follow the same path, and the cancel text comes from the shared cancel
		// resource.
		this.setupLabel   = this.owner.ownerActivity.getString(R.string.btn_backup_setup);
		this.cancelLabel  = this.owner.ownerActivity.getString(R.string.btn_cancel);
		this.backupLabel  = this.owner.ownerActivity.getString(R.string.btn_backup);		
	}
}
