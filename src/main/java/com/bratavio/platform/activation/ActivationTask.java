package com.bratavio.platform.activation;

import android.os.AsyncTask;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.filescan.Logger;
import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.receivers.PushReceiver;
import com.bratavio.platform.components.tablet.activities.ScrRegistrationBase;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.SettingsAccessor;

/**
 * Background task that performs the activation with the given device profile.
 */
public final class ActivationTask extends AsyncTask
{
    /** Instance of screen to notify the end of task. */
    private ScrRegistrationBase screen;

    /**
     * indicates if push notifications are enabled.
     */
    private boolean pushEnabled=false;

    /**
     * Constructs a new instance of this class.
     */
    public ActivationTask(ScrRegistrationBase screen)
    {
        this.screen = screen;
    }

    /** Performs the in-background activation task, performs the commercial
     * check for the DeviceProfile object and returns the result. */
    @Override
    protected Object doInBackground(Object[] jobs)
    {
        boolean result;

        // There's only one device profile being passed.
        DeviceProfile license = (DeviceProfile) jobs[0];
        // Read before the job runs, and applied in onPostExecute only if the activation succeeds.
        pushEnabled= license.isPendingSync();
        // update the device profile with the current push registration ID
        license.setServerUrl(PushReceiver.getRegistrationId());
        Logger.log("PUSH NOTIFICATION", 1, "ActivationAsyncTask: Registration Id being sent:" + license.getServerUrl());

        // Set on the background thread and cleared in onPostExecute on the UI thread.
        Main.activating = true;

        // Perform commercial check
        result = LicenseManager.getInstance().checkJob(license);

        return Boolean.valueOf(result);
    }

    /** Invoked when the activation has completed and notifies the
     * listening screen about it's result. */
    @Override
    protected void onPostExecute(Object status)
    {
        boolean success = ((Boolean) status).booleanValue();
        Main.activating = false;
        Main.activationTask = null;
        if(success)
        {
            new SettingsAccessor().setPaused(pushEnabled);
        }

        // Shown whenever flag 128L is set, whether or not the activation succeeded.
        if(AppStateBroadcaster.hasFlag(128L) == true)
        {
            // show the not-activated notification when required.
            StatusNotifier.showNotification(7, Main.appContext.getString(R.string.msg_notification_not_activated));
        }

        // The status and serial number are read after the job, so they reflect this attempt.
        screen.onRegistrationResult(success, LicenseManager.getInstance().getLastStatus(), LicenseManager.getInstance().getSerialNumber());
    }

    /**
     * Reset notifications before checking for registration
     */
    @Override
    protected void onPreExecute()
    {
        // Same notification id as in onPostExecute, so a notice from an earlier attempt is removed
        // first.
        StatusNotifier.cancelNotification(7);
    }

}
