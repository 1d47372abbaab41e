package com.bratavio.platform.activation;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

/**
 *
 * The DeactivationTask class is a background task class which
 * performs the deactivation job and reports its result to a listener.
 *
 */
public final class DeactivationTask extends AsyncTask
{
    /**
     * constant string for tag to recognize the progress dialog
     */
    private final String progressDialogTag = "DEACTIVATE_PROGRESS_DIALOG";

    /**
     * The type of the DeactivationTask to differentiate between different
     * commercial operations.
     */
    private int mode;

    /**
     * Reference to result of the commercial operation.
     */
    private ScanResult result = null;

    /**
     * Reference to the listener for this DeactivationTask, which is a Fragment.
     */
    private Observer listener;

    /**
     * Reference to the activity of the listening Fragment.
     */
    private FragmentActivity activity = null;


    private boolean isWaiting;


    /**
     * Instance of the License Manager class
     */
    private LicenseManager licenseManager = LicenseManager.getInstance();

    /** Constructs a new instance of DeactivationTask */
    public DeactivationTask(Observer l, int settingsToDeactivate)
    {
        // The listener must be a Fragment attached to an activity at construction. That activity
        // is used later to load a string on the background thread.
        listener = l;
        mode = settingsToDeactivate;
        result = new ScanResult();
        listener = (Observer) listener;
        // get the context of the calling activity.
        activity = ((Fragment)listener).getActivity();
        }

    /**
     * Performs background processing of de-activation.
     */
    @Override
    protected Object doInBackground(Object[] jobs)
    {
        int jobId;
        DeviceProfile license;
        String oldSerialNumber;
        boolean result;

        // check the target of build and accordingly choose the job id.
        if(BuildInfo.getBuildTarget() == 2)
        {
            jobId = 108;
        }
        else
        {
            jobId = 101;
        }

        license = LicenseManager.createJob(jobId);
        // Set the deactivation mode of the job
        license.setType(mode);
        // get the serial key of current registration.
        oldSerialNumber = licenseManager.getSerialKey();

        // If clearing fails, saving a null key is tried instead. When both fail, false is returned
        // without running the job.
        result = licenseManager.clearSerialKey();

        if(result == false)
        {
            // Show progress till the serial key is saved

            if(oldSerialNumber != null)
            {
                // Progress is published only when there was an old key to show.
                isWaiting = true;
                publishProgress(new String[] {oldSerialNumber});
            }

            result = licenseManager.saveSerialKey(null);

            if(result)
            {
                if(oldSerialNumber != null)
                {
                    isWaiting=false;
                    publishProgress(new String[] {activity.getString(R.string.msg_please_wait)});
                }
            }
            else
            {
                return Boolean.valueOf(false);
            }
        }

        // Perform commercial check
        result = licenseManager.checkAndRecordJob(license);

        return Boolean.valueOf(result);

        }

    /**
     * Handles the post processing of background processing of DeactivationTask.
     */
    @Override
    protected void onPostExecute(Object o)
    {
        Boolean executionResult = ((Boolean) o);

        // Only modes 1 and 2 fill in the result. Mode 2 also adds the serial number. Other modes
        // deliver a result with default values.
        switch (mode)
        {
            case 1:
            {
                result.setEnabled(executionResult.booleanValue());
                result.setPayload(licenseManager.getLastStatus());
                break;
            }
            case 2:
            {
                result.setEnabled(executionResult.booleanValue());
                result.setPayload(licenseManager.getLastStatus());
                result.setLabel(licenseManager.getSerialNumber());
                break;
            }
            default:
                break;
        }
        // The listener is notified in every mode, even when nothing was filled in.
        listener.onDetach(result);

    }


}
