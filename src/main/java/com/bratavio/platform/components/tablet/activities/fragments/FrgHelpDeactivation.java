/*
 * Runs a two-stage license deactivation from a help-screen tab. A click on the deactivate button
 * shows a yes/no dialog. When anti-theft is active, the same click also turns location on and may
 * save a blocked-deactivation report. reload() starts the stage-2 task if the network reports no
 * error, or shows an offline dialog otherwise, and in both cases sets requested. The next
 * onShown() sees requested and starts the stage-1 task. onDetach(), the Observer callback,
 * branches on the shared state field set just before each task starts, and shows either a success
 * dialog or a registration error.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.activation.DeactivationTask;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.PhoneStateMonitor;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.components.tablet.activities.ScrHelp;
import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgDeactivationSuccess;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.DlgFrgRegistrationError;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.platform.util.SettingsAccessor;

public class FrgHelpDeactivation extends BaseFragment implements View.OnClickListener, Observer {
    View rootView;
    /**
     * Written into the arguments by the constructor; onCreateView reads "layout" back and falls
     * back to this value.
     */
    private int layoutId = R.layout.tablet_help_deactivation;
    private int index = 1;
    /**
     * Set true by reload() in both network branches and cleared by a deactivate click; while true,
     * every onShown() starts a new stage-1 task.
     */
    private boolean requested = false;
    private DeactivationTask deactivationTask;
    private AntiTheftSettings deactivationHelper;
    /**
     * One instance is reused: it is shown before each task starts and dismissed at the start of
     * onDetach.
     */
    private DlgFrgPleaseWait pleaseWaitDialog = new DlgFrgPleaseWait();
    /**
     * Starts as the serial number; reload() replaces it with the install time formatted by
     * virusDbDateFormat, and showDeactivationSuccess passes whichever value is current to the
     * success dialog.
     */
    private String accountId = LicenseManager.getInstance().getSerialNumber();
    /**
     * Holds 1 or 2, the stage of the last task started; onDetach does nothing for any other value,
     * including the initial 0.
     */
    private int state;

    public FrgHelpDeactivation() {
        Bundle args = new Bundle();
        args.putInt("_index", index);
        args.putInt("layout", layoutId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps requested, state and accountId across activity recreation,
        // such as a rotation.
        setRetainInstance(true);
        deactivationHelper = new AntiTheftSettings();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_help_deactivate:
                String message = String.format(getString(R.string.msg_help_dlg_sure_to_deactivate));

                Activity activity = getActivity();
                DlgFrgConfirmation fragement = new DlgFrgConfirmation();
                fragement.setTitle(activity.getString(R.string.title_dlg_confirm));
                fragement.setMessage(message);
                fragement.setPosition(R.id.fl_detailsLayout);
                fragement.setOkText(activity.getString(R.string.btn_yes));
                fragement.setCancelText(activity.getString(R.string.btn_no));
                fragement.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");

                // Cleared so that a later onShown does not start stage 1 until reload() runs
                // again.
                requested = false;
                // With anti-theft active, location is turned on, and the report is saved only if
                // service 2 is enabled; otherwise the host is treated as ScrHelp.
                if (deactivationHelper.isActive()) {
                    deactivationHelper.enableLocation();

                    if (ServiceManager.getInstance().isEnabled(2)) {
                        PhoneStateMonitor phsm_r = new PhoneStateMonitor();
                        PhoneStateMonitor.startModule(2);

                        // Create a deactivation report
                        String reasonString = RecoveryStrings.getString(R.string.msg_at_report_reason_deactivate);

                        // The report is stamped with the current wall-clock time in milliseconds.
                        AntiTheftReport deactivationReport = new AntiTheftReport(System.currentTimeMillis(),
                                AntiTheftReport.BLOCKED_DEACTIVATION, reasonString);

                        // Save the report in report store
                        AntitheftReportStore ar = AntitheftReportStore.getInstance();
                        ar.saveReport(deactivationReport);
                    }
                } else {
                    SettingsAccessor.verbose = false;
                    new SettingsAccessor();

                    // The cast requires the host to be ScrHelp; any other host throws
                    // ClassCastException.
                    ScrHelp helpActivity = (ScrHelp) getActivity();
                    helpActivity.getStatusBarHeight();
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(getArguments().getInt("layout", layoutId), container, false);

        Button deactivate = (Button) rootView.findViewById(R.id.btn_help_deactivate);
        deactivate.setOnClickListener(this);

        return rootView;
    }

    @Override
    public final void reload() {
        // Only network error code 0 counts as connected; every other code takes the offline
        // branch.
        boolean isConnected = CommunicationManager.getNetworkError() == 0;
        if (isConnected) {
            pleaseWaitDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
            pleaseWaitDialog.show(getActivity());
            accountId = DateUtils.formatWithPattern(LicenseManager.getInstance().getInstallTime(), UiHelper.virusDbDateFormat);

            // Set before execute() so that onDetach knows which stage finished.
            state = 2;
            deactivationTask = new DeactivationTask(this, 2);
            deactivationTask.execute();
        } else {
            // The offline message offers deactivation by SMS only when SettingsStore reports SIM
            // support.
            final String localizedMessage = SettingsStore.getInstance().isSimSupported() ? getString(R.string.msg_help_dlg_notConnectedToInternetTrySMS)
                    : getString(R.string.msg_help_dlg_notConnectedToInternetNoSMS);

            DlgFrgRegistrationError fragement = new DlgFrgRegistrationError();

            fragement.setTitle(getString(R.string.ttl_help_dlg_notConnectedToInternet));
            fragement.setMessage(localizedMessage);
            fragement.setSmsButtonText(getString(R.string.btn_help_deactivate_using_sms));
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(fragement, "DEACTIVATION_USING_INTERNET_ERROR");
            // commitAllowingStateLoss lets the dialog be added even after the activity has saved
            // its state; in that case the dialog can be lost on restore.
            ft.commitAllowingStateLoss();
        }
        // Set in both branches, so even after the offline dialog the next onShown starts stage 1.
        requested = true;

    }

    @Override
    public final void onDetach(ScanResult sr) {
        // Dismissed first so the wait dialog closes on success and on failure alike.
        pleaseWaitDialog.dismissAllowingStateLoss();
        boolean status;
        switch (state) {
            case 1:
                // getEnabled() is read as the success flag, and the payload is cast to
                // RegistrationError, which is used only when the flag is false.
                status = sr.getEnabled();
                RegistrationError result = (RegistrationError) sr.getPayload();

                if (status) {
                    LicenseManager licenseManager = LicenseManager.getInstance();
                    // The stored license is cleared before refreshStatus, so the refreshed status
                    // no longer sees it.
                    licenseManager.clearLicense();
                    UiHelper.refreshStatus();

                    showDeactivationSuccess(getString(R.string.title_dlg_deactvation_request), getString(R.string.msg_dlg_deactivation_request_body1),
                                    getString(R.string.msg_dlg_registration_request_body2_deactivation), 1);
                } else {
                    getActivity();
                    // Failures in either stage pass the same code 101.
                    RegistrationIntents.showRegistrationError(result, 101);
                }

                break;

            case 2:
                status = sr.getEnabled();
                RegistrationError result2 = (RegistrationError) sr.getPayload();
                sr.getLabel();

                if (status) {
                    UiHelper.refreshStatus();

                    // Stage 2 success passes null texts, so the dialog gets only the stage number
                    // and accountId.
                    showDeactivationSuccess(null, null, null, 2);
                } else {
                    getActivity();
                    RegistrationIntents.showRegistrationError(result2, 101);
                }

                break;
        }
    }

    private void showDeactivationSuccess(String title, String message1, String message2, int deactivationStage) {
        // The cast requires the host to be a TabletActivity.
        DlgFrgDeactivationSuccess.show((TabletActivity) getActivity(), title, message1, message2, accountId, deactivationStage);
    }

    /**
     * Left empty; only onDetach reacts to task results.
     */
    @Override
    public final void onAttach(ScanResult sr) {
    }

    @Override
    public final void onShown() {
        super.onShown();
        if (requested) {

            pleaseWaitDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);

            pleaseWaitDialog.show(getActivity());

            // Unlike reload(), this task is not kept in deactivationTask.
            state = 1;
            new DeactivationTask(this, 1).execute();

        }
    }
}
