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
 * Tablet dialog for one virus protection report entry. The six values from setReportValues fill
 * the text views unchanged.
 */
public class DlgFrgAvReportDetails extends DialogFragment{	
	int detailsLayoutId;
	
	/**
	 * #setDetailsLayoutId ID of the fragment in which report details are to be displayed
	 */
	public final void setDetailsLayoutId() {
		// Always the same container id, regardless of caller.
		detailsLayoutId = R.id.fl_detailsLayout;
	}
	
	/**
	 * #setReportValues Report details to be shown in the dialog
	 * @param dateTime Date time
	 * @param versionNumber Version number
	 * @param virusDatabaseDate Virus database date
	 * @param detectedDetails Virus/Spyware name
	 * @param locationDetails Location
	 * @param actionDetails Action
	 */
	public final void setReportValues(String dateTime, String versionNumber, String virusDatabaseDate, String detectedDetails, String locationDetails, String actionDetails) {
		// Call this before the dialog is created. Fields not set here are still null when the
		// views are filled.
		this.dateTime = dateTime;
		this.versionNumber = versionNumber;
		this.virusDatabaseDate = virusDatabaseDate;
		this.detectedDetails = detectedDetails;
		this.locationDetails = locationDetails;
		this.actionDetails = actionDetails;
	}

	String dateTime;
	String versionNumber;
	String virusDatabaseDate;
	String detectedDetails;
	String locationDetails;
	String actionDetails;
	
	/**
	 * onCreate Retain Dialog instance
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retention keeps the field values across configuration changes, since they are never
		// written to the saved-state bundle.
		setRetainInstance(true);
	}

    /**
     * onCreateDialog Create dialog with a custom layout and set listeners for buttons
     */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState){
		final Context ctx = getActivity();
		final TabletDialog customDialog = new TabletDialog(ctx);
		customDialog.setContentView(R.layout.tablet_av_dlg_report_details);
		
		customDialog.setTitle(Main.appContext.getString(R.string.ttl_av_virus_protection_reports_string));

		
		((TextView)customDialog.findViewById(R.id.tv_date_time)).setText(dateTime);
		((TextView)customDialog.findViewById(R.id.tv_version_number)).setText(versionNumber);
		((TextView)customDialog.findViewById(R.id.tv_virus_database_date)).setText(virusDatabaseDate);
		((TextView)customDialog.findViewById(R.id.tv_detected_details)).setText(detectedDetails);
		((TextView)customDialog.findViewById(R.id.tv_location_details)).setText(locationDetails);
		((TextView)customDialog.findViewById(R.id.tv_action_details)).setText(actionDetails);
		
		Button dismissButton = (Button)customDialog.findViewById(R.id.btn_close);
		Button firstActionButton = (Button)customDialog.findViewById(R.id.btn_delete);
		Button secondActionButton = (Button)customDialog.findViewById(R.id.btn_share);
		
		// Each listener receives this fragment, not the dialog.
		dismissButton.setOnClickListener(new AvReportDetailsDismissListener(this));	
		firstActionButton.setOnClickListener(new AvReportDetailsFirstActionListener(this));
		secondActionButton.setOnClickListener(new AvReportDetailsSecondActionListener(this));
				
		return customDialog;
	}
	
	/**
	 * onDestroyView Clear the dismiss message and listener of the retained dialog
	 */
	@Override
	public void onDestroyView() {
		// Clearing the message and listener keeps the framework's teardown dismissal from closing
		// the retained dialog.
		if ((getDialog() != null) && getRetainInstance())
		{
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}

		super.onDestroyView();
	}
}
