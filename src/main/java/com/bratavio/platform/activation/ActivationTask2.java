/*
 * Runs a license check for a device profile off the UI thread and hands the outcome to a
 * registration screen. onPreExecute cancels notifications depending on app-state flags.
 * doInBackground marks Main.activationInProgress and calls LicenseManager.checkJobFlag.
 * onPostExecute clears the in-progress state and the pending activation, reposts the notification
 * for whichever flag applies, then passes the result, the last status and the serial number to the
 * screen.
 */
package com.bratavio.platform.activation;

import android.os.AsyncTask;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.tablet.activities.ScrRegistrationBase;
import com.bratavio.platform.market.R;

public final class ActivationTask2 extends AsyncTask<DeviceProfile, Void, Boolean>
{
    private ScrRegistrationBase screen;
    
    public ActivationTask2(ScrRegistrationBase screen)
    {
        this.screen = screen;
    }
    
    @Override
    protected Boolean doInBackground(DeviceProfile... profiles)
    {
        boolean result;
        
        Main.activationInProgress = true;
        
        // Only the first profile is used, so execute must be given at least one profile or the
        // index fails.
        DeviceProfile profile = profiles[0];
        LicenseManager lm = LicenseManager.getInstance();
        result = lm.checkJobFlag(profile);
        
        return result;
    }
    
    @Override
    protected void onPreExecute()
    {
        if (AppStateBroadcaster.hasFlag(128L))
        {
            StatusNotifier.cancelNotification(7);
        }
        else if (AppStateBroadcaster.hasFlag(4L))
        {
            StatusNotifier.cancelNotification(10);
            StatusNotifier.cancelNotification(9);
        }
    }
    
    @Override
    protected void onPostExecute(Boolean result)
    {
        Main.activationInProgress = false;
        Main.pendingActivation = null;
        
        LicenseManager lm = LicenseManager.getInstance();
        
        boolean activated = result.booleanValue();
        
        // Flags are tested in the same order as in onPreExecute, so with both 128 and 4 set only
        // notification 7 is reposted; with only 4 set, 10 is reposted while 9 stays cancelled.
        if (AppStateBroadcaster.hasFlag(128L))
        {
            StatusNotifier.showNotification(7, Main.appContext
                    .getString(R.string.msg_notification_not_activated));
        }
        else if (AppStateBroadcaster.hasFlag(4L))
        {
            StatusNotifier.showNotification(10, Main.appContext
                    .getString(R.string.msg_notification_expired));
        }
        
        screen.onRegistrationResult(activated, lm.getLastStatus(), lm.getSerialNumber());
    }
}
