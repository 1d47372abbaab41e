/*
 * Shows one scan report in a tablet dialog. A caller first stores the report's text fields and
 * threat list through setReportDetails, and onCreateDialog later reads those fields to fill a list
 * header, a footer and a VirusDetailAdapter over the threats. The instance is retained, so the
 * stored fields outlive activity recreation, while the dialog and its views are built again each
 * time. The close, delete and share buttons are each wired to a separate listener object that
 * receives this fragment.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

public class DlgFrgScanReportDetails extends DialogFragment
{
    /**
     * Set to the fl_detailsLayout resource id by setDetailsLayoutId.
     */
    int                detailsLayoutId;
    /**
     * All report values are kept as preformatted strings, counts included, so onCreateDialog
     * passes them to setText unchanged and does no number formatting.
     */
    String              scanType, dateTime, versionNumber, virusDatabaseDate,scanStartedTime, scanFinishedTime,
            threatsDetectedCount, filesScannedCount, filesRepairedCount, filesDeletedCount,
            filesQuarantinedCount, filesSkippedCount, detail;
    /**
     * Raw list of threat items given to VirusDetailAdapter; its size decides whether the threat
     * section or the no-virus message is shown.
     */
    ArrayList          threats;
    public final void setDetailsLayoutId()
    {
        this.detailsLayoutId = R.id.fl_detailsLayout;
    }

    /**
     * Must run before the dialog is created, because onCreateDialog reads every field with no
     * defaults and calls threats.size(). The parameters take filesScannedCount before
     * threatsDetectedCount, the reverse of the field order, so callers must follow the parameter
     * list.
     */
    public final void setReportDetails( String scanType, String dateTime, String versionNumber, String virusDatabaseDate,
                                        String scanStartedTime, String scanFinishedTime, String filesScannedCount, String threatsDetectedCount,
                                        String filesRepairedCount, String filesDeletedCount, String filesQuarantinedCount,
                                        String filesSkippedCount, String detail, ArrayList threats )
    {
        this.scanType = scanType;
        this.dateTime = dateTime;
        this.versionNumber = versionNumber;
        this.virusDatabaseDate = virusDatabaseDate;
        this.scanStartedTime = scanStartedTime;
        this.scanFinishedTime = scanFinishedTime;
        this.threatsDetectedCount = threatsDetectedCount;
        this.filesScannedCount = filesScannedCount;
        this.filesRepairedCount = filesRepairedCount;
        this.filesDeletedCount = filesDeletedCount;
        this.filesQuarantinedCount = filesQuarantinedCount;
        this.filesSkippedCount = filesSkippedCount;
        this.detail = detail;
        this.threats = threats;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // The instance is retained so the report fields survive a configuration change without
        // being set again; the adapter is rebuilt for the new activity.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog( final Bundle savedInstanceState )
    {
        // A new TabletDialog is built on the current activity each time, because the retained
        // fragment outlives the activity that first showed it.
        final TabletDialog dialog = new TabletDialog(getActivity());

        // view setup
        dialog.setContentView(R.layout.tablet_scan_dlg_report_details);
        // The title string is resolved through Main.appContext rather than through the dialog's
        // activity.
        dialog.setTitle(Main.appContext.getString(R.string.title_dlg_scan_reports));

        // view adapter setup
        // The adapter is built again whenever the dialog is recreated for the retained instance,
        // so it always uses the current activity.
        final VirusDetailAdapter adapter = new VirusDetailAdapter(this, getActivity(), threats);
        final ListView detailList = (ListView) dialog.findViewById(R.id.detail);
        // Header Starts
        final LayoutInflater inflator = getActivity().getLayoutInflater();
        // Inflated with a null parent, so the list supplies the row layout params. The header and
        // the footer are both added before setAdapter runs further down, which older ListView
        // versions require.
        final View header = inflator.inflate(R.layout.tablet_scan_report_list_item_header, null);
        // The false flag keeps the header row from being selectable or clickable like a threat
        // row.
        detailList.addHeaderView(header, null, false);
        final TextView scanTypeText = (TextView) header.findViewById(R.id.tv_scan_type);
        scanTypeText.setText(scanType);

        final TextView dateTimeText = (TextView) header.findViewById(R.id.tv_date_time);
        dateTimeText.setText(dateTime);

        final TextView versionNumberText = (TextView) header.findViewById(R.id.tv_version_number);
        versionNumberText.setText(versionNumber);

        final TextView virusDatabaseDateText = (TextView) header.findViewById(R.id.tv_virus_database_date);
        virusDatabaseDateText.setText(virusDatabaseDate);


        final TextView scanStartedTimeText = (TextView) header.findViewById(R.id.tv_Scan_Started_time);
        scanStartedTimeText.setText(scanStartedTime);

        final TextView scanFinishedTimeText = (TextView) header.findViewById(R.id.tv_Scan_finished_time);
        scanFinishedTimeText.setText(scanFinishedTime);

        final TextView filesScannedCountText = (TextView) header.findViewById(R.id.tv_files_Scanned_count);
        filesScannedCountText.setText(filesScannedCount);

        final TextView threatsDetectedCountText = (TextView) header.findViewById(R.id.tv_threats_detected_count);
        threatsDetectedCountText.setText(threatsDetectedCount);

        final TextView filesRepairedCountText = (TextView) header.findViewById(R.id.tv_files_repaired_count);
        filesRepairedCountText.setText(filesRepairedCount);

        final TextView filesDeletedCountText = (TextView) header.findViewById(R.id.tv_files_deleted_count);
        filesDeletedCountText.setText(filesDeletedCount);

        final TextView filesQuarantinedCountText = (TextView) header.findViewById(R.id.tv_files_quarantined_count);
        filesQuarantinedCountText.setText(filesQuarantinedCount);

        final TextView filesSkippedCountText = (TextView) header.findViewById(R.id.tv_files_skipped_count);
        filesSkippedCountText.setText(filesSkippedCount);

        // Footer Starts
        final View footer = inflator.inflate(R.layout.tablet_scan_report_list_item_footer, null);
        // The footer is also added as not selectable; it carries the free-text detail and the
        // no-virus message.
        detailList.addFooterView(footer, null, false);
        final TextView detailText = (TextView) footer.findViewById(R.id.tv_detail);
        detailText.setText(detail);

        // With at least one threat, the header separator, the threat-detail title and the footer
        // separator frame the adapter rows. With zero threats the adapter is empty, and only the
        // header plus the footer's tv_virus text appear.
        if ( threats.size() > 0 )
        {
            ImageView headerImage = (ImageView) header.findViewById(R.id.iv_header_separator);
            headerImage.setVisibility(View.VISIBLE);
            TextView threatDetailText = (TextView) header.findViewById(R.id.tv_threat_detail);
            threatDetailText.setVisibility(View.VISIBLE);
            ImageView footerimageView = (ImageView) footer.findViewById(R.id.iv_footer_separator);
            footerimageView.setVisibility(View.VISIBLE);
        }
        else
        {
            final TextView noVirus = (TextView) footer.findViewById(R.id.tv_virus);
            noVirus.setVisibility(View.VISIBLE);
        }
        // Set only after both extra views are attached, so the list wraps the adapter with its
        // header and footer.
        detailList.setAdapter(adapter);
        final Button close = (Button) dialog.findViewById(R.id.btn_close);
        final Button delete = (Button) dialog.findViewById(R.id.btn_delete);
        final Button Share = (Button) dialog.findViewById(R.id.btn_share);

        // Each listener is given this fragment so it can reach the report state and dismiss the
        // dialog.
        ScanReportDismissListener dismissListener = new ScanReportDismissListener(this);
        close.setOnClickListener(dismissListener);

        ScanReportFirstActionListener firstActionListener = new ScanReportFirstActionListener(this);
        delete.setOnClickListener(firstActionListener);

        ScanReportSecondActionListener secondActionListener = new ScanReportSecondActionListener(this);
        Share.setOnClickListener(secondActionListener);

        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        // For a retained instance, the dismiss message and listener are cleared before the view
        // goes away. Tearing down the old dialog during a configuration change then does not
        // report a dismissal that would remove the fragment.
        if ( getDialog() != null && getRetainInstance() )
        {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }
}
