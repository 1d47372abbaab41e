/*
 * Shows a retained dialog with the details of one backup report, using values stored by
 * setReportValues before the dialog is created. onCreateDialog compares reportType and
 * statusDetails case-insensitively with localized string resources. Those matches decide which
 * rows (rl4, rl5, rl6) are hidden and which labels the remaining rows show. Both reportType and
 * statusDetails must be non-null, because equalsIgnoreCase is called on them. The close, delete
 * and share buttons get listener objects that hold this fragment.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

public class DlgFrgBackupReportDetails extends DialogFragment{	
	int detailsLayoutId;
	
	/**
	 * #setDetailsLayoutId ID of the fragment in which the details are to appear
	 */
	public final void setDetailsLayoutId() {
		detailsLayoutId = R.id.fl_detailsLayout;
	}
	
	/**
	 * #setReportValues Report details to be shown
	 * @param reportType Report type
	 * @param dateTime Date and time
	 * @param versionNumber Version number
	 * @param statusDetails Status
	 * @param reasonDetails Reason
	 * @param scheduleDetails Schedule details
	 * @param reportForDetails Report details
	 * @param lastBackupDetails Last backup details
	 * @param extraDetails Backup settings details
	 */
	public final void setReportValues(String reportType,String dateTime, String versionNumber, String statusDetails, String reasonDetails, String scheduleDetails, String reportForDetails, String lastBackupDetails, String extraDetails) {
		// Only stores the references; onCreateDialog reads them later, so this call must come
		// before the dialog is built.
		this.reportType = reportType;
		this.dateTime = dateTime;
		this.versionNumber = versionNumber;
		this.statusDetails = statusDetails;
		this.reasonDetails = reasonDetails;
		this.scheduleDetails = scheduleDetails;
		this.reportForDetails = reportForDetails;
		this.lastBackupDetails = lastBackupDetails;
		this.extraDetails = extraDetails;
	}

	String reportType;
	String dateTime;
	String versionNumber;
	String statusDetails;
	String reasonDetails;
	String scheduleDetails;
	String reportForDetails;
	String lastBackupDetails;
	String extraDetails;
	
	/**
	 * onCreate  Retain instance of this dialog
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the stored report values, so a dialog rebuilt after a
		// configuration change shows the same data.
		setRetainInstance(true);
	}

    /**
     * onCreateDialog Create dialog with custom layout and set listeners
     */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		final Context ctx = getActivity();
		final TabletDialog customDialog = new TabletDialog(ctx);
		customDialog.setContentView(R.layout.tablet_backup_dlg_report_detail);
		
		customDialog.setTitle(Main.appContext.getString(R.string.title_dlg_bkup_reports));
		
		((TextView)customDialog.findViewById(R.id.tv_type)).setText(reportType);
		((TextView)customDialog.findViewById(R.id.tv_date_time)).setText(dateTime);
		((TextView)customDialog.findViewById(R.id.tv_version_number)).setText(versionNumber);
		
		// Fetched before the branches because both the status check and the backup-settings branch
		// write to it.
		final TextView tv_reason_details=(TextView)customDialog.findViewById(R.id.tv_reason_details);
		// Successful backup, delete or restore hides the reason row rl5. Any other status,
		// including unmatched ones, shows reasonDetails.
		if(statusDetails.equalsIgnoreCase(Main.appContext.getString(R.string.lbl_bkup_successful)) || statusDetails.equalsIgnoreCase(Main.appContext.getString(R.string.lbl_bkup_delete_successful)) || statusDetails.equalsIgnoreCase(Main.appContext.getString(R.string.lbl_bkup_restore_successful))){
			customDialog.findViewById(R.id.rl5).setVisibility(View.GONE);
		}else {
			tv_reason_details.setText(reasonDetails);
		}
		
		// Every type except backup settings uses the "for" row rl4 and the schedule/last-backup
		// row rl6. Backup settings hides both.
		if(!reportType.equalsIgnoreCase(Main.appContext.getString(R.string.lbl_bkup_backup_settings))){
			final TextView tv_report_for=(TextView)customDialog.findViewById(R.id.tv_report_for);
			final TextView tv_backup_scheduled_and_last_backup_date=(TextView)customDialog.findViewById(R.id.tv_backup_scheduled_and_last_backup_date);
			// Manual backup has no schedule or last date, so rl6 is hidden. A type that matches
			// none of the four labels keeps the layout's default labels.
			if(reportType.equalsIgnoreCase(Main.appContext.getString(R.string.lbl_bkup_manual_backup))) {
				tv_report_for.setText(Main.appContext.getString(R.string.lbl_bkup_backup_for));
				customDialog.findViewById(R.id.rl6).setVisibility(View.GONE);
			}
			else if(reportType.equalsIgnoreCase(Main.appContext.getString(R.string.lbl_bkup_auto_backup))) {
				tv_report_for.setText(Main.appContext.getString(R.string.lbl_bkup_backup_for));
				tv_backup_scheduled_and_last_backup_date.setText(Main.appContext.getString(R.string.lbl_bkup_backup_scheduled_at));
			} else if(reportType.equalsIgnoreCase(Main.appContext.getString(R.string.lbl_bkup_delete_backup))){
				tv_report_for.setText(Main.appContext.getString(R.string.lbl_bkup_backup_deleted));
				tv_backup_scheduled_and_last_backup_date.setText(Main.appContext.getString(R.string.lbl_bkup_last_backup_date));
			} else if(reportType.equalsIgnoreCase(Main.appContext.getString(R.string.lbl_bkup_restore_backup))){
				tv_report_for.setText(Main.appContext.getString(R.string.lbl_bkup_backup_restored_for));
				tv_backup_scheduled_and_last_backup_date.setText(Main.appContext.getString(R.string.lbl_bkup_last_backup_date));
			}
			
			// Failed backup, delete or restore hides the "for" row, since nothing was processed.
			if(statusDetails.equalsIgnoreCase(Main.appContext.getString(R.string.lbl_backup_failed)) || statusDetails.equalsIgnoreCase(Main.appContext.getString(R.string.STR_DELETE_FAILED)) || statusDetails.equalsIgnoreCase(Main.appContext.getString(R.string.msg_at_restore_failed))){
				customDialog.findViewById(R.id.rl4).setVisibility(View.GONE);
			}else {
				((TextView)customDialog.findViewById(R.id.tv_report_for_details)).setText(reportForDetails);
			}
			
			final TextView tv_backup_scheduled_and_last_backup_date_details=(TextView)customDialog.findViewById(R.id.tv_backup_scheduled_and_last_backup_date_details);
			// Only auto backup shows scheduleDetails. All other types show lastBackupDetails,
			// which is set even for manual backup, where rl6 is already hidden.
			if(reportType.equalsIgnoreCase(Main.appContext.getString(R.string.lbl_bkup_auto_backup))) {
				tv_backup_scheduled_and_last_backup_date_details.setText(scheduleDetails);
			}else {
				tv_backup_scheduled_and_last_backup_date_details.setText(lastBackupDetails);
			}
		}else {
			// For backup settings the reason becomes reasonDetails, a space, then scheduleDetails;
			// for example "Changed" and "Daily" give "Changed Daily". This happens even when rl5
			// was hidden by a success status.
			if(scheduleDetails!=null)
				tv_reason_details.setText(reasonDetails+" "+scheduleDetails);
			customDialog.findViewById(R.id.rl4).setVisibility(View.GONE);
			customDialog.findViewById(R.id.rl6).setVisibility(View.GONE);
		}
		((TextView)customDialog.findViewById(R.id.tv_status_details)).setText(statusDetails);
		
		
		Button dismissButton = (Button)customDialog.findViewById(R.id.btn_close);
		Button firstActionButton = (Button)customDialog.findViewById(R.id.btn_delete);
		Button secondActionButton = (Button)customDialog.findViewById(R.id.btn_share);
		
		// Each listener receives this fragment so it can act on the dialog that owns the buttons.
		dismissButton.setOnClickListener(new BackupReportDetailsDismissListener(this));	
		firstActionButton.setOnClickListener(new BackupReportDetailsFirstActionListener(this));
		secondActionButton.setOnClickListener(new BackupReportDetailsSecondActionListener(this));
			
		return customDialog;
	}
	
	/**
	 * onDestroyView Clear the dismiss message and listener of the retained dialog
	 */
	@Override
	public void onDestroyView() {
		// Clearing the dismiss message and listener means destroying only the view sends no
		// dismiss callback, so the retained fragment survives rotation.
		if ((getDialog() != null) && getRetainInstance())
		{
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}

		super.onDestroyView();
	}
}
