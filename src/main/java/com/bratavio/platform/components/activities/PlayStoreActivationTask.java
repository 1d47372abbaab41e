/*
 * Runs a Play Store license check on a background thread. When the check grants a license, the
 * response's extra data becomes a license job whose status is the activation result. checkLicense
 * fills licenseData and licenseResult before it returns true, and onPostExecute passes both to the
 * attached activity; a false result only finishes the activity. Messages published during the
 * check appear as short centred toasts. The activity reference can be dropped and replaced, and
 * the UI callbacks do nothing while it is null.
 */
package com.bratavio.platform.components.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

final class PlayStoreActivationTask extends AsyncTask
{
  /**
   * Extra string from the license response; it is set only on the success path and otherwise stays
   * null.
   */
  private String licenseData;

  private com.bratavio.license.ActivationData licenseResult;

  private ScrPlayStoreActivationCheck activity;

  public PlayStoreActivationTask( ScrPlayStoreActivationCheck owner )
  {
    activity = owner;
  }

  private Boolean checkLicense()
  {
    Context ctx = Main.appContext;
    com.bratavio.license.LicenseManager lm = com.bratavio.license.LicenseManager.getInstance();
    
    com.bratavio.platform.store.LicenseChecker lc = null;
    com.bratavio.platform.store.LicenseResponse lr;
    
    try
    {      
      lc = new com.bratavio.platform.store.LicenseChecker( ctx );
      
      lr = lc.checkLicense( Main.appContext.getPackageName(), com.bratavio.platform.store.ActivationKeys.getMarketPublicKey() );
      com.bratavio.filescan.Logger.log( "PLAY STORE", 3, "Licensing check : " + lr.toString() );
    }
    catch ( com.bratavio.platform.store.LicensingException e ) 
    {
      publishProgress( new String[] { ctx.getString( R.string.msg_playstore_activation_license_retry ) } );
      return false;
    }
    catch (InterruptedException ie )
    {
      // Interrupted while checking the license: report failure
      return false;
    }
    finally
    {
      // The checker is closed on every exit, including the early returns from the catch blocks,
      // but only if its construction succeeded.
      if( null != lc )
      {
        lc.close();
      }
    }
      
    // lr is always assigned here because both catch blocks return.
    int licenseCode = lr.getResponseCode();
    com.bratavio.filescan.Logger.log( "PLAY STORE", 3, "Licensing response " + licenseCode );

    // Response codes of the Play Store licensing check
    switch( licenseCode )
    {
    case 257:
      publishProgress( new String[] { ctx.getString( R.string.msg_playstore_activation_server_failure ) } );
      return false;
      
    // Codes 0 and 2 take the success path. The extra data becomes the carrier name of a new job
    // whose identity fields are cleared, and that job's status is kept for the activity.
    case 0:
    case 2:
    {
      licenseData = lr.getExtra();
      
      com.bratavio.license.DeviceProfile dp = com.bratavio.license.LicenseManager.createJob( 106 );
      dp.setType( 2 );
      dp.setImsi( null );
      dp.setMobileNumber( null );
      dp.setUserName( null );
      dp.setCarrierName( licenseData );
      dp.setRetriesToDefault();
      
      licenseResult = lm.getJobStatus( dp );
      
      return true;
    }
  
    // These codes store license state 2 and show no message, unlike the retry and server-failure
    // cases.
    case 1:
    case 3:
    case 258:
    case 259:
      lm.setLicenseState( 2 );
      return false;
    
    default:
      publishProgress( new String[] { ctx.getString( R.string.msg_playstore_activation_license_retry ) } );
      return false;
    }
  }

  public final void detachActivity()
  {
    activity = null;
  }
  
  public final void setActivity( ScrPlayStoreActivationCheck owner )
  {
    activity = owner;
  }
  
  public final String getLicenseData()
  {
    return licenseData;
  }
  
  public final com.bratavio.license.ActivationData getLicenseResult()
  {
    return licenseResult;
  }
  
  @Override
  protected final Object doInBackground( Object[] params )
  {
    return checkLicense();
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
    Boolean licensingResult = (Boolean) result;
    
    if( null != activity )
    {
      if( licensingResult )
      {
        activity.handleActivationResult( licenseData, licenseResult, com.bratavio.license.LicenseManager.getInstance().getLastStatus() );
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
