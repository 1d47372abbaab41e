/*
 * Second deactivation step: the user picks Internet (preselected) or SMS and presses Deactivate.
 * Internet, or SMS in a foreign country, sets deactivationMethod to 2 or 1 and starts a
 * DeactivationTask; SMS otherwise shows the SMS activation dialog. The static handlers close the
 * child started under request code 17, then show a request or result dialog, or a registration
 * error with code 101. When request code 13 or 14 comes back, the flow ends: the caller gets
 * RESULT_OK, device admin is dropped and the system uninstall screen opens for this package. A
 * running task carries over rotation as the non-configuration instance.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationError;
import com.bratavio.platform.UninstallWatcher;
import com.bratavio.platform.dialogs.RegistrationRequestDialog;
import com.bratavio.platform.dialogs.RegistrationResultDialog;
import com.bratavio.platform.dialogs.SmsActivationDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.ui.InputValidator;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DeviceAdminHelper;

/**
 * Deactivation screen
 */
public class ScrDeactivation2 extends ScrActivationBase implements View.OnClickListener
    {

    private RadioGroup methodGroup;
    /**
     * 1 means SMS and 2 means Internet; it is set just before each task is started.
     */
    int deactivationMethod;
    /**
     * The most recently started task, or the one taken over from a previous instance on rotation;
     * null before either.
     */
    private DeactivationTask deactivationTask;

    // Handles the outcome of sending the deactivation request.
    static void onDeactivationRequested(ScrDeactivation2 activity, boolean success, RegistrationError error)
        {
        // On success the stored license is cleared before refreshAppState runs, and the request
        // code 17 child is finished before the request dialog opens.
        if (success)
            {
            LicenseManager.getInstance().clearLicense();
            UiHelper.refreshAppState();
            activity.finishActivity(17);
            RegistrationRequestDialog.showRequestDialog(activity, activity.getString(R.string.title_dlg_deactvation_request),
                    activity.getString(R.string.msg_dlg_deactivation_request_body1),
                    activity.getString(R.string.msg_dlg_registration_request_body2));
            }
        else
            {
            // Failure also closes the request code 17 child first, then reports the error under
            // code 101.
            activity.finishActivity(17);
            RegistrationIntents.showRegistrationError(error, 101);
            }
        }

    // Handles the deactivation result received from the server.
    static void onDeactivationResult(ScrDeactivation2 activity, boolean success, RegistrationError error,
            String response)
        {
        // Unlike onDeactivationRequested, this path does not clear the license; the server
        // response goes through reformatDate before it reaches the dialog.
        if (success)
            {
            UiHelper.refreshAppState();
            activity.finishActivity(17);
            RegistrationResultDialog.showResultDialog(activity, activity.getString(R.string.title_dlg_deactvation_result),
                    activity.getString(R.string.msg_dlg_registration_result_head),
                    activity.getString(R.string.msg_dlg_deactivation_result_body1),
                    RegistrationIntents.reformatDate(response));
            }
        else
            {
            activity.finishActivity(17);
            RegistrationIntents.showRegistrationError(error, 101);
            }
        }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
        {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
            {
            case 17:
                // If code 17 comes back while the task still shows its status, the task is
                // cancelled with interruption allowed.
                if (deactivationTask != null && deactivationTask.isShowingStatus())
                    deactivationTask.cancel(true);
                break;
            case 13:
            case 14:
                // RESULT_OK makes ScrDeactivation1 finish too; finish only schedules teardown, so
                // the admin and uninstall steps below still run.
                setResult(RESULT_OK);
                finish();
                // Disable device admin.
                if (DeviceAdminHelper.isSupported())
                    {
                    // Device admin is switched off before uninstall is requested, but only where
                    // it is supported and currently active.
                    if (DeviceAdminHelper.getInstance().isAdminActive())
                        DeviceAdminHelper.getInstance().disableAdmin();
                    }
                // Start uninstall activity.
                Intent intent = new Intent(Intent.ACTION_DELETE);
                // The package URI aims ACTION_DELETE at this app itself.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                UninstallWatcher.getEntries();
                startActivity(intent);
                break;
            default: break;
            }

        }

    @Override
    public void onClick(View v)
        {
        // The action depends on the checked radio button, not on which view was clicked; with
        // nothing checked, nothing happens.
        switch (methodGroup.getCheckedRadioButtonId())
            {
            case R.id.deactivation2_radio_sms:
                // Outside a foreign country, SMS shows the notification dialog instead of starting
                // a task.
                if (InputValidator.isForeignCountry())
                    {
                    deactivationMethod = 1;
                    deactivationTask = new DeactivationTask(this);
                    deactivationTask.execute();
                    }
                else
                    {
                    SmsActivationDialog.showActivationDialog(this,
                            getString(R.string.msg_sms_deactivation_notification1),
                            getString(R.string.msg_sms_deactivation_notification2));
                    }
                break;

            case R.id.deactivation2_radio_internet:
                deactivationMethod = 2;
                deactivationTask = new DeactivationTask(this);
                deactivationTask.execute();
                break;
            default: break;
            }
        }

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deactivation2);
        methodGroup = (RadioGroup) findViewById(R.id.deactivation2_radio_group);
        // Internet is checked by default, so a plain press of Deactivate goes through the task
        // with method 2.
        methodGroup.check(R.id.deactivation2_radio_internet);
        Button b = (Button) findViewById(R.id.activation_base_button);
        b.setText(R.string.btn_deactivate);
        b.setOnClickListener(this);
        ViewStyler.styleButton(b);
        ViewStyler.styleButton((RadioButton) findViewById(R.id.deactivation2_radio_sms));
        ViewStyler.styleButton((RadioButton) findViewById(R.id.deactivation2_radio_internet));
        // Get saved task instance on screen rotation.
        deactivationTask = (DeactivationTask) getLastNonConfigurationInstance();
        }
    
    /**
     * Only a task that is RUNNING and not cancelled is handed over; a pending, finished or
     * cancelled task gives null, and the new instance then starts with no task.
     */
    @Override
    public Object onRetainNonConfigurationInstance()
        {
        // Save current AsyncTask instance on screen rotation.
        // Do not save if the task is over.
        if (deactivationTask == null || deactivationTask.getStatus() != AsyncTask.Status.RUNNING
                || deactivationTask.isCancelled())
            return null;
        else
            return deactivationTask;
        }

    }
