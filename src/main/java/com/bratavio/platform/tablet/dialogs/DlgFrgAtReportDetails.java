package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Tablet dialog for one anti-theft report entry. The values from setReportValues fill the text
 * views as given, and each of the three buttons passes this fragment to its listener.
 */
public class DlgFrgAtReportDetails extends DialogFragment{	
	int detailsLayoutId;
	
	/**
	 * #setDetailsLayoutId ID of the fragment containing Report Details fragment
	 */
	public final void setDetailsLayoutId() {
		// Always the same container id, and no argument is taken.
		detailsLayoutId = R.id.fl_detailsLayout;
	}

	/**
	 * #setReportValues Report details to be displayed
	 * @param dateTime Date and time
	 * @param versionNumber Version number
	 * @param virusDatabaseDate Virus database date
	 * @param statusDetails Status
	 * @param reasonDetails Reason
	 */
	public final void setReportValues(String dateTime, String versionNumber, String virusDatabaseDate, String statusDetails, String reasonDetails) {
		// Call this before the dialog is created. Any field left unset is still null when the text
		// views are filled.
		this.dateTime = dateTime;
		this.versionNumber = versionNumber;
		this.virusDatabaseDate = virusDatabaseDate;
		this.statusDetails = statusDetails;
		this.reasonDetails = reasonDetails;
	}

	String dateTime;
	String versionNumber;
	String virusDatabaseDate;
	String statusDetails;
	String reasonDetails;
	
	/**
	 * onCreate Retain instance of fragment
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained so that the report values held in fields survive a configuration change without
		// being passed again.
		setRetainInstance(true);
	}

    /**
     * onCreateDialog Create dialog using custom layout and set listeners to buttons
     */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		final Context ctx = getActivity();
		final TabletDialog customDialog = new TabletDialog(ctx);
		customDialog.setContentView(R.layout.tablet_at_dlg_report_details);
		
		customDialog.setTitle(Main.appContext.getString(R.string.title_dlg_at_reports));

		
		((TextView)customDialog.findViewById(R.id.tv_date_time)).setText(dateTime);
		((TextView)customDialog.findViewById(R.id.tv_version_number)).setText(versionNumber);
		((TextView)customDialog.findViewById(R.id.tv_virus_database_date)).setText(virusDatabaseDate);
		((TextView)customDialog.findViewById(R.id.tv_status_details)).setText(statusDetails);
		((TextView)customDialog.findViewById(R.id.tv_reason_details)).setText(reasonDetails);
		
		Button dismissButton = (Button)customDialog.findViewById(R.id.btn_close);
		Button firstActionButton = (Button)customDialog.findViewById(R.id.btn_delete);
		Button secondActionButton = (Button)customDialog.findViewById(R.id.btn_share);
		
		dismissButton.setOnClickListener(new ReportDetailsDismissListener(this));	
		firstActionButton.setOnClickListener(new ReportDetailsFirstActionListener(this));
		secondActionButton.setOnClickListener(new ReportDetailsSecondActionListener(this));
				
		return customDialog;
	}
	
	/**
	 * onDestroyView Clear the dismiss message and listener of the retained dialog
	 */
	@Override
	public void onDestroyView() {
		// DialogFragment's own teardown dismisses the dialog. Clearing the message and listener
		// first keeps that dismissal from reaching the retained fragment during a configuration
		// change.
		if ((getDialog() != null) && getRetainInstance())
		{
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}

		super.onDestroyView();
	}
}
