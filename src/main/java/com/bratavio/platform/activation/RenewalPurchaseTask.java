/*
 * Buys a renewal through in-app billing in the background and, once the store reports the item as
 * purchased, renews the license with the purchased SKU. doInBackground walks the request, the
 * purchase intent, the verified purchase info and the purchase state in order. Any failed step or
 * billing exception becomes a code-1 error progress with a localized message. The lock shared with
 * onCancelled decides how a cancel is answered: before the purchase intent the observer is failed
 * at once; after it the cancel is recorded and answered from the purchased branch. Outcomes are
 * also readable through isRenewed, getResultMessage and isIdle.
 */
package com.bratavio.platform.activation;

import android.os.AsyncTask;

import com.bratavio.filescan.Logger;
import com.bratavio.license.DeviceProfile;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.store.ActivationKeys;
import com.bratavio.platform.store.BillingClient;
import com.bratavio.platform.store.BillingException;
import com.bratavio.platform.store.BillingSecurityException;
import com.bratavio.platform.store.PurchaseInfo;
import com.bratavio.platform.store.PurchaseRequest;
import com.bratavio.platform.store.PurchaseResponse;
import com.bratavio.platform.store.PurchaseState;
import com.bratavio.platform.store.ResponseCode;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

public final class RenewalPurchaseTask extends AsyncTask<String, ScanResult, Boolean>
{
    private Observer listener;
    private String resultMessage;
    private boolean renewed;
    private LicenseManager licenseManager;
    /**
     * Guards purchasing and cancelRequested, which doInBackground and onCancelled touch from
     * different threads.
     */
    private Object lock = new Object();
    /**
     * Set true just before the purchase intent and never reset in this class, so isIdle stays
     * false from then on, even after completion.
     */
    private boolean purchasing = false;
    private boolean cancelRequested = false;
    
    public RenewalPurchaseTask(Observer listener)
    {
        this.listener = listener;
    }
    
    @Override
    protected Boolean doInBackground(String... parameters)
    {
        boolean result = false;
        
        BillingClient client = null;
        
        try
        {
            Logger.log("PLAY STORE", 5, "Starting purchase process");
            
            client = new BillingClient(Main.appContext);
            
            Logger.log("PLAY STORE", 5, "BillingHelper created");
            
            // The SKU is the only required argument; it is reused later as the operator code of
            // the renewal job.
            String sku = parameters[0];
            
            PurchaseRequest request;
            
            Logger.log("PLAY STORE", 5, "Creating request for " + sku);
            request = client.requestPurchase(sku);
            Logger.log("PLAY STORE", 5, "Got request " + request);
            ResponseCode code = request.getResponseCode();
            
            if (code == ResponseCode.RESULT_OK)
            {
                Logger.log("PLAY STORE", 5, "Sending request " + request);
                
                PurchaseResponse response;
                
                // Setting purchasing and publishing inside the lock means a concurrent onCancelled
                // either sees false and fails the observer immediately, or sees true and defers.
                synchronized (lock)
                {
                    purchasing = true;
                    
                    // The message is only logged; the published result carries code 2 and no text.
                    String message = getProgressMessage();
                    Logger.log("PLAY STORE", 5, "Updating UI with message: " + message);
                    
                    ScanResult scanResult = new ScanResult();
                    scanResult.setCode(2);
                    publishProgress(scanResult);
                }
                
                response = BillingClient.sendPurchaseIntent(request);
                Logger.log("PLAY STORE", 5, "Got response " + response);
                code = response.getResponseCode();
                
                if (code == ResponseCode.RESULT_OK)
                {
                    Logger.log("PLAY STORE", 5, "Purchase successful");
                    
                    PurchaseInfo info;
                    
                    String publicKey = ActivationKeys.getMarketPublicKey();
                    Logger.log("PLAY STORE", 5, "Retrieving info");
                    // Parsing checks the response against the market public key; a failed check
                    // surfaces as BillingSecurityException and the verification-fail message
                    // below.
                    info = client.getPurchaseInfoFromResponse(response, publicKey);
                    Logger.log("PLAY STORE", 5, "Got info " + info);
                    
                    code = info.getResponseCode();
                    
                    if (code == ResponseCode.RESULT_OK)
                    {
                        PurchaseState state = info.getPurchaseState();
                        
                        if (state == PurchaseState.PURCHASED)
                        {
                            Logger.log("PLAY STORE", 5, "Purchase completed successfully");
                            Logger.log("PLAY STORE", 5, "Starting renewal flow");
                            
                            licenseManager = LicenseManager.getInstance();
                            
                            // Job 6 with type 2 and the SKU as operator code; its checkJobFlag
                            // result becomes renewed, and the serial number is kept as the result
                            // message.
                            DeviceProfile profile = LicenseManager.createJob(6);
                            profile.setType(2);
                            profile.setOperatorCode(parameters[0]);
                            
                            renewed = licenseManager.checkJobFlag(profile);
                            resultMessage = licenseManager.getSerialNumber();
                            
                            // The purchase is confirmed to the store only when the license renewal
                            // succeeded; the confirm response is only logged.
                            if (renewed)
                            {
                                Logger.log("PLAY STORE", 5, "Confirming purchase");
                                Logger.log("PLAY STORE", 5, "Got response " + client.confirmNotification(info));
                            }
                            
                            Logger.log("PLAY STORE", 5, "Renewal flow completed " + renewed);
                            
                            // A cancel that arrived while purchasing is answered here with the outcome
                            synchronized (lock)
                            {
                                Logger.log("PLAY STORE", 5, "Bad cancel is " + cancelRequested);
                                
                                if (cancelRequested)
                                {
                                    Logger.log("PLAY STORE", 5, "Updating UI");
                                    ScanResult scanResult = new ScanResult(true, licenseManager.getLastStatus());
                                    scanResult.setCode(3);
                                    publishProgress(scanResult);
                                }
                            }
                            
                            // True means the store purchase completed, whether or not renewal
                            // succeeded; callers that need the license outcome read isRenewed.
                            result = true;
                        }
                        else
                        {
                            Logger.log("PLAY STORE", 5, "Purchase not completed " + state);
                            
                            String message = "";
                            
                            if (state == PurchaseState.CANCELED)
                            {
                                message = Main.appContext.getString(R.string.msg_playstore_renewal_purchase_fail);
                            }
                            else
                            {
                                message = Main.appContext.getString(R.string.msg_playstore_renewal_purchase_fail);
                            }
                            
                            showError(message);
                        }
                    }
                    else
                    {
                        Logger.log("PLAY STORE", 5,
                            "Information retrieval failed : " + code.toString());
                        
                        showError(Main.appContext.getString(R.string.msg_playstore_renewal_purchase_fail));
                    }
                }
                else
                {
                    Logger.log("PLAY STORE", 5, "Purchase failed : " + code.toString());
                
                    showError(Main.appContext.getString(R.string.msg_playstore_renewal_purchase_fail));
                }
            }
            else
            {
                Logger.log("PLAY STORE", 5, "Purchase request failed : " + code.toString());
                
                showError(Main.appContext.getString(R.string.msg_playstore_renewal_purchase_fail));
            }
        }
        catch (BillingSecurityException e)
        {
            Logger.log("PLAY STORE", 5, "BillingVerificationException in RenewalPurchaseTask", e);
            showError(Main.appContext.getString(R.string.msg_playstore_renewal_purchase_verification_fail));
        }
        catch (BillingException e)
        {
            Logger.log("PLAY STORE", 5, "BillingException in RenewalPurchaseTask", e);
            showError(Main.appContext.getString(R.string.msg_playstore_renewal_purchase_exception));
        }
        catch(InterruptedException e)
        {
        	// An interrupt ends the flow with false and no error message.
        	result = false;
        }
        finally
        {
            // Closing in finally covers every branch, including the exceptions above.
            if (client != null)
            {
                client.close();
            }
        }
        
        return result;
    }
    
    /**
     * Error text travels as a code-1 progress result built from the message.
     */
    private void showError(String message)
    {
        ScanResult scanResult = new ScanResult(message);
        scanResult.setCode(1);
        publishProgress(scanResult);
    }
    
    @Override
    protected void onProgressUpdate(ScanResult... progress)
    {
        super.onProgressUpdate(progress);
        
        if (listener != null)
        {
            for (int i = 0; i < progress.length; i++)
            {
                listener.onAttach(progress[i]);
            }
        }
    }
    
    @Override
    protected void onPostExecute(Boolean result)
    {
        super.onPostExecute(result);
        
        Logger.log("PLAY STORE", 5, "Renewal flow completed on " + listener + " with result " + result);
        
        if (listener != null)
        {
            if (result)
            {
                // licenseManager is assigned only in the purchased branch, which is the only path
                // that sets result to true, so it is non-null here.
                listener.onDetach(new ScanResult(true, licenseManager.getLastStatus()));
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
        super.onCancelled();
        
        Logger.log("PLAY STORE", 5, "Renewal flow cancelled on " + listener);
        
        if (listener != null)
        {
            // Under the lock, a cancel during purchasing is only recorded for doInBackground to
            // answer; otherwise the observer gets the failure result now.
            synchronized (lock)
            {
                if (purchasing)
                {
                    cancelRequested = true;
                }
                else
                {
                    listener.onDetach(new ScanResult((byte) 0));
                }
            }
        }
    }
    
    public void clearListener()
    {
        listener = null;
    }
    
    public void setListener(Observer listener)
    {
        this.listener = listener;
    }
    
    public boolean isIdle()
    {
        return !purchasing;
    }
    
    /**
     * The text depends on purchasing at call time: before the purchase intent it is the purchasing
     * string, and afterwards the completing string.
     */
    public String getProgressMessage()
    {
        String result = "";
        
        if (purchasing)
        {
            result = Main.appContext.getString(R.string.msg_playstore_renewal_completing);
        }
        else
        {
            result = Main.appContext.getString(R.string.msg_playstore_renewal_purchasing);
        }
        
        return result;
    }
    
    /**
     * @return true if the renewal flow succeeded, false otherwise.
     */
    public boolean isRenewed()
    {
        return renewed;
    }
    
    /**
     * @return the value read from the license manager once the renewal flow has run.
     */
    public String getResultMessage()
    {
        return resultMessage;
    }
}
