package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Dialog for one, detailed report item.
 * 
 */
@SuppressWarnings("boxing")
public class DlgFrgFwReportDetails extends DialogFragment {

  int detailsLayoutId;
  String dateTime;
  String versionNumber;
  String virusDatabaseDate;
  String activityDetails;
  String applicationDetails;
  String customizationDetails;

  /**
   * Indicates report type.
   */
  int reportType;

  /**
   * Choose which part of TabletActivity's layout to use.
   * 
   */
  public final void selectDetailsLayout() {
    // Selects the frame within the tablet layout.
    detailsLayoutId = R.id.fl_detailsLayout;
  }

  /**
   * Initialize this dialog with report data.
   * 
   * @param dateTime
   *          Report timestamp
   * @param versionNumber
   *          Version number shown in the report
   * @param virusDatabaseDate
   *          Virus database date when this report was created
   * @param activityDetails
   *          Details of activity
   * @param applicationDetails
   *          Relevant applications, only used for a few report types
   * @param customizationDetails
   *          Some customization, only used for a few report types
   * @param reportType
   *          Indicates report type
   */
  public final void setReport(final String dateTime, final String versionNumber, final String virusDatabaseDate,
                              final String activityDetails, final String applicationDetails, final String customizationDetails,
                              final int reportType) {
    // Values live only in fields, kept across recreation by the retained instance.
    this.dateTime = dateTime;
    this.versionNumber = versionNumber;
    this.virusDatabaseDate = virusDatabaseDate;
    this.activityDetails = activityDetails;
    this.applicationDetails = applicationDetails;
    this.customizationDetails = customizationDetails;
    this.reportType = reportType;
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setRetainInstance(true);
  }

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {

    TabletDialog dialog = new TabletDialog(getActivity());

    dialog.setContentView(R.layout.tablet_fw_report_details);
    dialog.setTitle(Main.appContext.getString(R.string.ttl_fw_reports));

    ((TextView) dialog.findViewById(R.id.tv_date_time)).setText(dateTime);
    ((TextView) dialog.findViewById(R.id.tv_version_number)).setText(versionNumber);
    ((TextView) dialog.findViewById(R.id.tv_virus_database_date)).setText(virusDatabaseDate);
    ((TextView) dialog.findViewById(R.id.tv_activity_details)).setText(activityDetails);
    // Types 2, 3 and 4 show the application and customization rows, and type 7 shows only the
    // application row. Other types leave rl5 and rl6 at the layout's visibility.
    if ((reportType == 2) || (reportType == 3) || (reportType == 4)) {
      dialog.findViewById(R.id.rl5).setVisibility(View.VISIBLE);
      dialog.findViewById(R.id.rl6).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.tv_application_details)).setText(applicationDetails);
      ((TextView) dialog.findViewById(R.id.tv_customization_details)).setText(customizationDetails);
    } else if (reportType == 7) {
      dialog.findViewById(R.id.rl5).setVisibility(View.VISIBLE);
      ((TextView) dialog.findViewById(R.id.tv_application_details)).setText(applicationDetails);
    }

    Button close = (Button) dialog.findViewById(R.id.btn_close);
    Button delete = (Button) dialog.findViewById(R.id.btn_delete);
    Button shareButton = (Button) dialog.findViewById(R.id.btn_share);

    // Close, delete and share each get their own listener, bound to this fragment.
    close.setOnClickListener(new FwReportDetailsDismissListener(this));
    delete.setOnClickListener(new FwReportDetailsItemActionListener(this));
    shareButton.setOnClickListener(new FwReportDetailsItemOtherActionListener(this));

    return dialog;
  }

  @Override
  public void onDestroyView() {
    // Keeps the retained fragment from handling the dialog teardown on recreation as a dismissal.
    if (getDialog() != null && getRetainInstance()) {
      getDialog().setDismissMessage(null);
      getDialog().setOnDismissListener(null);
    }
    super.onDestroyView();
  }

}
