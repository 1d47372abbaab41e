/*
 * Checks on a background thread that in-app billing is supported, then fetches the renewal
 * products from a license job. It passes them, with the last license status, to the attached
 * activity. A billing failure or an interruption yields false, which only finishes the activity;
 * failure messages are published as short toasts. The activity can be detached and re-attached,
 * and the callbacks skip it while it is null.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bratavio.platform.Main;

final class PlayStoreRenewalCheckTask extends AsyncTask
{
  private com.bratavio.license.RegistrationOption[] products;

  private ScrPlayStoreRenewalCheck activity;
  
  public PlayStoreRenewalCheckTask( ScrPlayStoreRenewalCheck owner )
  {
    activity = owner;
  }
  
  private Boolean checkBilling()
  {
    com.bratavio.platform.store.BillingClient billingClient = null;
    
    try
    {
      billingClient = new com.bratavio.platform.store.BillingClient( Main.appContext );

      com.bratavio.platform.store.ResponseCode billingResult = billingClient.checkBillingSupported();

      if( billingResult != com.bratavio.platform.store.ResponseCode.RESULT_OK )
      {
        publishProgress( new String[] { "Billing not supported" } );

        return false;
      }
    }
    catch ( com.bratavio.platform.store.BillingException be )
    {
      publishProgress( new String[] { "Unable to connect Billing Service" } );
      
      return false;
    }
    catch ( InterruptedException ie )
    {
      return false;
    }
    finally
    {
      // Closed on every path, early returns included, so the billing connection is released before
      // the product query runs.
      if( null != billingClient )
      {
        billingClient.close();
      }
    }
    
    com.bratavio.license.LicenseManager.getInstance();
    com.bratavio.license.DeviceProfile dp = com.bratavio.license.LicenseManager.createJob( 107 );
    dp.setType( 2 );
    
    // products is set only when the method returns true, the only case in which onPostExecute
    // reads it.
    products = com.bratavio.license.LicenseManager.getInstance().getJobRecords( dp );
    
    return true;
  }
  
  public final void detachActivity()
  {
    activity = null;
  }
  
  public final void setActivity( ScrPlayStoreRenewalCheck owner )
  {
    activity = owner;
  }
  
  @Override
  protected final Object doInBackground( Object[] params )
  {
    return checkBilling();
  }
  
  @Override
  protected final void onCancelled()
  {
    if( null != activity )
    {
      activity.finish();
    }
  }

  @Override
  protected final void onPostExecute( Object result )
  {
    Boolean checkResult = (Boolean) result;
    // A null activity means it was detached, and the result is dropped.
    if( null != activity )
    {
      if( checkResult )
      {
        activity.showRenewalOptions( products, com.bratavio.license.LicenseManager.getInstance().getLastStatus() );
      }
      else
      {
        activity.finish();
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
