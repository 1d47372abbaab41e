/*
 * Buys a Play Store product and renews the license with it, all on a background thread. The steps
 * are: request the purchase, send the purchase intent, verify the response with the market public
 * key, and on PURCHASED run a renewal job for the product id, confirming the purchase only if
 * renewal succeeded. Failures publish a toast message and return false. The completing and
 * cancelRequested flags, guarded by lock, split cancellation into two phases: before the intent is
 * sent a cancel is reported at once, afterwards it is only recorded and the result is posted
 * directly.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

final class PlayStoreRenewalTask extends AsyncTask
{
  /**
   * Set only when renewal is attempted; onPostExecute reads it only after a true result, the only
   * path that assigns it.
   */
  private com.bratavio.license.LicenseManager licenseManager;
  
  private ScrPlayStoreRenewal activity;
  
  /**
   * Result of the renewal job; it stays false unless the job ran and succeeded.
   */
  private boolean renewed;
  
  /**
   * Guards completing and cancelRequested between the worker thread and onCancelled on the UI
   * thread.
   */
  private Object lock = new Object();
  
  /**
   * Turns true once the purchase request succeeds, just before the purchase intent is sent, and is
   * never reset.
   */
  private boolean completing = false;
  
  private boolean cancelRequested = false;
  
  public PlayStoreRenewalTask( ScrPlayStoreRenewal owner )
  {
    activity = owner;
  }
  
  /**
   * params[0] is the product id, used both for the purchase request and as the renewal job's
   * operator code, so callers must pass at least one string.
   */
  private Boolean purchaseAndRenew( String... params )
  {
    com.bratavio.platform.store.BillingClient billingClient = null;
    
    try
    {
      com.bratavio.filescan.Logger.log( "PLAY STORE", 5, "Starting purchase process" );
      
      billingClient = new com.bratavio.platform.store.BillingClient( Main.appContext );
      
      com.bratavio.filescan.Logger.log( "PLAY STORE", 5, "BillingHelper created" );
      com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Creating request for " + params[0] );
      
      com.bratavio.platform.store.PurchaseRequest pr = billingClient.requestPurchase( params[0] );

      com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Got request " + pr );
            
      com.bratavio.platform.store.ResponseCode purchaseResult = pr.getResponseCode();
      
      if( purchaseResult != com.bratavio.platform.store.ResponseCode.RESULT_OK )
      {
        com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Purchase request failed : " + purchaseResult.toString() );
        publishProgress( new String[] { Main.appContext.getString( R.string.msg_playstore_renewal_purchase_fail ) } );
        return false;
      }

      com.bratavio.filescan.Logger.log( "PLAY STORE", 5, "Sending request " + pr );
      // Setting the flag and updating the dialog under the lock means onCancelled sees either the
      // purchasing phase or the completing phase; from here on a cancel is deferred.
      synchronized( lock )
      {
        completing = true;
        com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Updating UI with message: " + getProgressMessage() );
        activity.runOnUiThread( new RenewalMessageRunnable( activity, getProgressMessage() ) );
      }
      
      com.bratavio.platform.store.PurchaseResponse pResponse = com.bratavio.platform.store.BillingClient.sendPurchaseIntent( pr );
      
      com.bratavio.filescan.Logger.log( "PLAY STORE", 5, "Got response " + pResponse );
      
      com.bratavio.platform.store.ResponseCode purchaseResponseCode = pResponse.getResponseCode();

      if( purchaseResponseCode != com.bratavio.platform.store.ResponseCode.RESULT_OK )
      {
        com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Purchase failed : " + purchaseResponseCode.toString() );
        publishProgress( new String[] { Main.appContext.getString( R.string.msg_playstore_renewal_purchase_fail ) } );
        return false;
      }
      else
      {
        com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Purchase successful" );
      }

      String publicKey = com.bratavio.platform.store.ActivationKeys.getMarketPublicKey();

      com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Retrieving info" );
            
      com.bratavio.platform.store.PurchaseInfo purchaseData = billingClient.getPurchaseInfoFromResponse( pResponse, publicKey );
      
      com.bratavio.filescan.Logger.log( "PLAY STORE", 5, "Got info " + purchaseData );
      
      com.bratavio.platform.store.ResponseCode infoCode = purchaseData.getResponseCode();
      
      if( infoCode != com.bratavio.platform.store.ResponseCode.RESULT_OK )
      {
        com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Information retrieval failed : " + infoCode.toString() );
        publishProgress( new String[] { Main.appContext.getString( R.string.msg_playstore_renewal_purchase_fail ) } );
        return false;
      }
      else
      {
        com.bratavio.platform.store.PurchaseState purchaseState = purchaseData.getPurchaseState(); 
        
        // A canceled purchase, and any other state except PURCHASED, shows the failure message and
        // falls through to return false below.
        if( purchaseState == com.bratavio.platform.store.PurchaseState.CANCELED )
        {
          com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Purchase not completed " + purchaseState );
          publishProgress( new String[] { Main.appContext.getString( R.string.msg_playstore_renewal_purchase_fail ) } );
        }
        else if( purchaseState != com.bratavio.platform.store.PurchaseState.PURCHASED )
        {
          com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Purchase not completed " + purchaseState );
          publishProgress( new String[] { Main.appContext.getString( R.string.msg_playstore_renewal_purchase_fail ) } );
        }
        else
        {
          com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Purchase completed successfully" );
          
          com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Starting renewal flow" );
          
          licenseManager = com.bratavio.license.LicenseManager.getInstance();
          com.bratavio.license.DeviceProfile dp = com.bratavio.license.LicenseManager.createJob( 6 );
          dp.setType( 2 );
          dp.setOperatorCode( params[0] );
          
          renewed = licenseManager.checkJobFlag( dp );
          
          // The purchase is confirmed to billing only after the renewal job succeeds; a failed
          // renewal still returns true, and the activity gets renewed as false.
          if( renewed )
          {
            com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Confirming purchase" );

            com.bratavio.filescan.Logger.log( "PLAY STORE", 5, "Got response " + billingClient.confirmNotification( purchaseData ) );
          }
          
          com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Renewal flow completed " + renewed );
          
          synchronized (lock)
          {
            com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Bad cancel is " + cancelRequested );
            
            // Set when onCancelled ran after the completing phase began. A cancelled AsyncTask
            // does not call onPostExecute, so the result is posted to the UI thread here, always
            // as a success with the serial number as its message.
            if (cancelRequested)
            {
              com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Updating UI" );
              activity.runOnUiThread( new RenewalResultRunnable( activity, licenseManager.getSerialNumber(), licenseManager.getLastStatus() ) );              
            }
          }
          
          return true;
        }
      }
      
      // Reached only after a canceled or otherwise unpurchased state.
      return false;
    }
    catch (com.bratavio.platform.store.BillingSecurityException ve )
    {
      com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "BillingVerificationException in RenewalPurchaseTask", ve );
      publishProgress( new String[] { Main.appContext.getString( R.string.msg_playstore_renewal_purchase_verification_fail ) } );
      return false;
    }
    catch ( com.bratavio.platform.store.BillingException be )
    {
      com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "BillingException in RenewalPurchaseTask", be );
      publishProgress( new String[] { Main.appContext.getString( R.string.msg_playstore_renewal_purchase_exception ) } );
      return false;
    }
    catch( InterruptedException ie )
    {
      // Interrupted during the purchase: report failure
      return false;
    }
    finally
    {
      if( null != billingClient )
      {
        billingClient.close();
      }
    }
  }
  
  public final void detachActivity()
  {
    activity = null;
  }
  
  public final void setActivity( ScrPlayStoreRenewal owner )
  {
    activity = owner;
  }
  
  public final boolean isPurchasing()
  {
    // True until the purchase request succeeds and the completing phase begins.
    return false==completing;
  }
  
  public final String getProgressMessage()
  {
    // Chooses the dialog text by phase: the purchasing text before the purchase intent is sent,
    // the completing text after it.
    return (completing)? Main.appContext.getString( R.string.msg_playstore_renewal_completing ) : Main.appContext.getString( R.string.msg_playstore_renewal_purchasing );
  }
  
  @Override
  protected final Object doInBackground( Object[] params )
  {
    return purchaseAndRenew( (String[]) params );
  }
  
  @Override
  protected final void onCancelled()
  {
    super.onCancelled();

    com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Renewal flow cancelled on " + activity );
    
    if( null != activity )
    {
      synchronized (lock)
      {
        // Once the purchase intent has been sent, the cancel is only recorded and purchaseAndRenew
        // posts the final result itself; before that, the activity handles the cancel right away.
        if (completing)
        {
          cancelRequested = true;
        }
        else
        {
          ScrPlayStoreRenewal.handleRenewalCancelled( activity );
        }
      }
    }
  }

  @Override
  protected final void onPostExecute( Object result )
  {
    super.onPostExecute( (Boolean) result );
    
    com.bratavio.filescan.Logger.log( "PLAY STORE", 5,  "Renewal flow completed on " + activity + " with result " + result );
    
    if( null != activity )
    {
      Boolean b = (Boolean) result;
      // A false result from any failure path is shown the same way as a user cancel.
      if( b )
      {
        ScrPlayStoreRenewal.handleRenewalResult( activity, renewed, licenseManager.getSerialNumber(), licenseManager.getLastStatus() );
      }
      else
      {
        ScrPlayStoreRenewal.handleRenewalCancelled( activity );
      }
    }
  }

  @Override
  protected final void onProgressUpdate( Object[] values )
  {
    super.onProgressUpdate( (String[]) values );
    
    for( int messageIdx=0; messageIdx<values.length; messageIdx++ )
    {
      com.bratavio.platform.ui.UiHelper.showCenteredText( (String) values[messageIdx], Toast.LENGTH_SHORT );
    }
  }
}
