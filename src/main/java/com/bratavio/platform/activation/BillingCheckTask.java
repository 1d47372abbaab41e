/*
 * Checks in the background whether in-app billing is available and, if so, fetches registration
 * options from the license manager, which getResults then returns. Failure messages reach the
 * observer as progress, each wrapped in a ScanResult passed to onAttach. The final outcome goes
 * through onDetach: success carries the license manager's last status, while a false result or a
 * cancel both send the byte-zero failure result. The observer can be swapped or cleared while the
 * task runs.
 */
package com.bratavio.platform.activation;

import android.os.AsyncTask;

import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.RegistrationOption;
import com.bratavio.platform.Main;
import com.bratavio.platform.store.BillingClient;
import com.bratavio.platform.store.BillingException;
import com.bratavio.platform.store.ResponseCode;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

public final class BillingCheckTask extends AsyncTask<Void, String, Boolean>
{
    private Observer listener;
    private RegistrationOption[] results;
    
    public BillingCheckTask(Observer listener)
    {
        this.listener = listener;
    }
    
    @Override
    protected Boolean doInBackground(Void... parameters)
    {
        return inAppIsSubscription();
    }
    
    private Boolean inAppIsSubscription()
    {
        BillingClient client = null;
        try
        {
            client = new BillingClient(Main.appContext);
            
            // Any code other than RESULT_OK ends the task with false after one progress message;
            // the finally block still closes the client.
            if (client.checkBillingSupported() != ResponseCode.RESULT_OK)
            {
                publishProgress("Billing not supported");
                return false;
            }
        }
        catch (BillingException e)
        {
            publishProgress("Unable to connect Billing Service");
            return false;
        }
        catch (InterruptedException e)
        {
            // An interrupt also returns false but publishes nothing, so the observer sees the
            // failure only in onDetach.
            return false;
        }
        finally
        {
            if (client != null)
            {
                client.close();
            }
        }
        
        // The billing client is already closed when the registration options are fetched
        LicenseManager lm = LicenseManager.getInstance();
        // Reached only when billing is supported; results stays null on every earlier return.
        DeviceProfile profile = LicenseManager.createJob(107);
        profile.setType(2);
        results = lm.getJobRecords(profile);
        
        return true;
    }
    
    @Override
    protected void onProgressUpdate(String... values)
    {
        super.onProgressUpdate(values);
        
        if (listener != null)
        {
            for (int i = 0; i < values.length; i++)
            {
                listener.onAttach(new ScanResult(values[i]));
            }
        }
    }
    
    @Override
    protected void onPostExecute(Boolean result)
    {
        if (listener != null)
        {
            if (result)
            {
                LicenseManager lm = LicenseManager.getInstance();
                listener.onDetach(new ScanResult(true, lm.getLastStatus()));
            }
            else
            {
                listener.onDetach(new ScanResult((byte) 0));
            }
        }
    }
    
    @Override
    protected void onCancelled()
    {
        if (listener != null)
        {
            listener.onDetach(new ScanResult((byte) 0));
        }
    }
    
    /**
     * While the listener is cleared, progress and completion are dropped, not queued, so a
     * listener set later sees only events delivered after setListener.
     */
    public void clearListener()
    {
        listener = null;
    }
    
    public void setListener(Observer listener)
    {
        this.listener = listener;
    }
    
    public RegistrationOption[] getResults()
    {
        return results;
    }
}
