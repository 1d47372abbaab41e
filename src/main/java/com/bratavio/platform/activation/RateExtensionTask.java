/*
 * Extends a subscription in the background by the rate-extension month count, using
 * checkLicenseFlag for product 109 and checkCode otherwise. It then reports the stored outcome and
 * the license manager's last status to the observer through onDetach. The progress text is fixed
 * once in the constructor by the same product test and is only read through getMessage.
 */
package com.bratavio.platform.activation;

import android.os.AsyncTask;

import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

public final class RateExtensionTask extends AsyncTask<Void, Void, Void>
{
    private Observer listener;
    
    private int productId;
    private int accountId;
    
    private String message;
    
    private boolean extended;
    
    public RateExtensionTask(Observer listener, int productId, int accountId)
    {
        this.listener = listener;
        
        this.productId = productId;
        this.accountId = accountId;
        
        if (this.productId == 109)
        {
            message = Main.appContext.getString(R.string.msg_promote_extending_free_trial);
        }
        else
        {
            message = Main.appContext.getString(R.string.msg_promote_extending);
        }
    }
    
    @Override
    protected Void doInBackground(Void... parameters)
    {
        int months = Main.appContext.getResources().getInteger(R.integer.extension_months_rate);
        
        if (productId == 109)
        {
            extended = LicenseManager.getInstance().checkLicenseFlag(accountId, months);
        }
        else
        {
            extended = LicenseManager.getInstance().checkCode(accountId, months);
        }
        
        // The outcome travels through the extended field rather than the result, and onPostExecute
        // reads it on the UI thread.
        return null;
    }
    
    @Override
    protected void onPostExecute(Void parameter)
    {
        // A listener cleared before completion never receives the outcome; setting a new one first
        // passes it on.
        if (listener != null)
        {
            listener.onDetach(new ScanResult(extended, LicenseManager.getInstance().getLastStatus()));
        }
    }
    
    public String getMessage()
    {
        return message;
    }
    
    public void clearListener()
    {
        listener = null;
    }
    
    public void setListener(Observer listener)
    {
        this.listener = listener;
    }
}
