/*
 * Runs a promotional subscription extension, either directly or after texting a message to a list
 * of phone numbers. With no parameters it extends at once. Otherwise parameters[0] is a
 * comma-separated number list and parameters[1] the SMS text. The numbers are split, trimmed,
 * filtered to well-formed SMS addresses and de-duplicated, then sent one by one, and the extension
 * runs only when at least two sends report success. Progress reaches the observer as ScanResult
 * codes through onAttach, and the outcome arrives through onDetach with the license manager's last
 * status.
 */
package com.bratavio.platform.activation;

import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;

import com.bratavio.filescan.PhoneNumberValidator;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.SmsSender;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

import java.util.ArrayList;
import java.util.List;

public final class PromoSmsTask extends AsyncTask<String, ScanResult, Boolean>
{
    /**
     * Per-message wait in milliseconds passed to SmsSender.sendMessage. 120000 is two minutes.
     */
    private static final long SMS_WAIT_TIME_OUT = 120000;
    
    private Observer listener;
    
    private int productId;
    private int accountId;
    
    private String message;
    
    private boolean extended;
    
    public PromoSmsTask(Observer listener, int productId, int accountId)
    {
        this.listener = listener;
        
        message = Main.appContext.getString(R.string.msg_promote_sending);
        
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
    protected Boolean doInBackground(String... parameters)
    {
        boolean result = false;
        
        // A null or empty argument list skips texting entirely and returns true whatever
        // extendSubscription reports; the license outcome is read through isExtended.
        if ((parameters == null) || (parameters.length == 0))
        {
            extendSubscription();
            result = true;
        }
        else
        {
            String numbersList = parameters[0];
            
            List<String> mobileNumbers = new ArrayList<String>(8);
            int length = numbersList.length();
            StringBuilder builder = new StringBuilder(128);
            
            // Splits on commas by hand: for "12, 34,,56" the trimmed tokens are "12", "34", "" and
            // "56", and isWellFormedSmsAddress decides which are kept.
            for (int i = 0; i < length; i++)
            {
                char low = numbersList.charAt(i);
                
                if (low == ',')
                {
                    String number = builder.toString().trim();
                    builder = new StringBuilder(128);
                    
                    if (PhoneNumberUtils.isWellFormedSmsAddress(number))
                    {
                        if (!containsNumber(number, mobileNumbers))
                        {
                            mobileNumbers.add(number);
                        }
                    }
                }
                else
                {
                    builder.append(low);
                }
            }
            
            // The text after the last comma is never ended by a comma, so it is checked here; a
            // trailing comma leaves an empty token.
            String number = builder.toString().trim();
            
            if (PhoneNumberUtils.isWellFormedSmsAddress(number))
            {
                if (!containsNumber(number, mobileNumbers))
                {
                    mobileNumbers.add(number);
                }
            }
            
            int count = mobileNumbers.size();
            
            // With fewer than two distinct valid numbers nothing is sent: the observer gets the
            // validation text as code 1 and the kept list as code 3, and the task returns false.
            if (count < 2)
            {
                String status = Main.appContext.getString(R.string.msg_promote_validation);
                publishProgress(new ScanResult(1, status));
                publishProgress(new ScanResult(3, null, mobileNumbers));
            }
            else
            {
                // Before sending, the observer gets the final list as code 3 and then a ScanResult
                // built from the NUL char.
                publishProgress(new ScanResult(3, null, mobileNumbers));
                publishProgress(new ScanResult('\0'));
                
                count = mobileNumbers.size();
                
                int sentCount = 0;
                
                String smsSending = parameters[1];
                String status = Main.appContext.getString(R.string.msg_promote_sending_part);
                
                for (int i = 0; i < count; i++)
                {
                    // The format receives a one-based position and the total, so three numbers
                    // give 1,3 then 2,3 then 3,3; message also keeps the latest text for
                    // getMessage.
                    message = String.format(status, (i + 1), count);
                    publishProgress(new ScanResult(2, message));
                    
                    String item = mobileNumbers.get(i);
                    // Separators are stripped only for sending; the list already published to the
                    // observer keeps the trimmed form.
                    item = PhoneNumberUtils.stripSeparators(item);
                    
                    SmsSender smsSender = new SmsSender(item, smsSending);
                    // Each send is given SMS_WAIT_TIME_OUT, and only a return of 4 counts as sent.
                    int sendingResult = SmsSender.sendMessage(smsSender, SMS_WAIT_TIME_OUT);
                    
                    if (sendingResult == 4)
                    {
                        sentCount++;
                    }
                }
                
                // At least two successful sends are required; for example, three numbers with one
                // success report the failure text and return false without extending.
                if (sentCount < 2)
                {
                    status = Main.appContext.getString(R.string.msg_promote_sending_failed);
                    publishProgress(new ScanResult(1, status));
                }
                else
                {
                    extendSubscription();
                    result = true;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Linear scan that uses PhoneNumberValidator.phoneNumbersMatch rather than equals, so two
     * spellings the validator treats as one number are kept once; the whole filter is quadratic in
     * the number count.
     */
    private static boolean containsNumber(String number, List<String> numbers)
    {
        boolean result = false;
        
        int count = numbers.size();
        
        for (int i = 0; i < count; i++)
        {
            if (PhoneNumberValidator.phoneNumbersMatch(number, numbers.get(i)))
            {
                result = true;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * Months come from the promote resource. Product 109 uses checkLicenseFlag and every other
     * product uses checkCode, both with accountId. The matching text is published as code 2 before
     * the call, and the outcome is kept in extended.
     */
    private void extendSubscription()
    {
        int months = Main.appContext.getResources().getInteger(R.integer.extension_months_promote);
        
        if (productId == 109)
        {
            message = Main.appContext.getString(R.string.msg_promote_extending_free_trial);
            publishProgress(new ScanResult(2, message));
            extended = LicenseManager.getInstance().checkLicenseFlag(accountId, months);
        }
        else
        {
            message = Main.appContext.getString(R.string.msg_promote_extending);
            publishProgress(new ScanResult(2, message));
            extended = LicenseManager.getInstance().checkCode(accountId, months);
        }
    }
    
    @Override
    protected void onProgressUpdate(ScanResult... results)
    {
        if (listener != null)
        {
            for (int i = 0; i < results.length; i++)
            {
                listener.onAttach(results[i]);
            }
        }
    }
    
    @Override
    protected void onPostExecute(Boolean result)
    {
        if (listener != null)
        {
            listener.onDetach(new ScanResult(result, LicenseManager.getInstance().getLastStatus()));
        }
    }
    
    /**
     * message is written on the background thread in doInBackground and extendSubscription, so a
     * read returns whichever text was stored last.
     */
    public String getMessage()
    {
        return message;
    }
    
    public boolean isExtended()
    {
        return extended;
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
