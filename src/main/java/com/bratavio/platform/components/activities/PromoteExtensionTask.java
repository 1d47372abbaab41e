/*
 * Extends a subscription or free trial in return for sending a promotional SMS to several phone
 * numbers. With no parameters it extends at once. Otherwise the params hold the number text and
 * the message; the numbers are split and shown, and each is sent in turn with a progress line. The
 * extension runs only when at least two numbers were given and at least two sends succeeded. UI
 * changes go through typed progress updates, and the outcome and license status go to the attached
 * activity.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;
import android.widget.Toast;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.List;

// Progress updates: 1 shows a message, 2 changes the progress text,
// 3 shows the number list, 4 clears it.
final class PromoteExtensionTask extends AsyncTask
{
  /**
   * Outcome of the license call in extendSubscription; it is shown only when doInBackground
   * returns true.
   */
  private boolean extended;
  
  private ScrPromoteApplication activity;

  /**
   * Latest progress text returned by getProgressMessage. It starts as the extending text for the
   * product and is replaced for each SMS while sending.
   */
  private String progressMessage;
  
  private int accountId;
  
  private int productCode;
  
  public PromoteExtensionTask( ScrPromoteApplication owner, int product, int account )
  {
    activity = owner;
    productCode = product;
    accountId = account;
    // Product 109 picks the free-trial wording, here and in extendSubscription.
    if( productCode == 109 )
    {
      progressMessage = Main.appContext.getString( R.string.msg_promote_extending_free_trial );
    }
    else
    {
      progressMessage = Main.appContext.getString( R.string.msg_promote_extending );
    }
  }
  
  private void extendSubscription()
  {
    // The month count comes from an integer resource and is passed to whichever license call the
    // product selects.
    int extensionMonths = Main.appContext.getResources().getInteger( R.integer.extension_months_promote );
    
    if( productCode == 109 )
    {
      progressMessage = Main.appContext.getString( R.string.msg_promote_extending_free_trial );
      publishProgress( 2, progressMessage );
      extended = com.bratavio.license.LicenseManager.getInstance().checkLicenseFlag( accountId, extensionMonths );
    }
    else
    {
      progressMessage = Main.appContext.getString( R.string.msg_promote_extending );
      publishProgress( 2, progressMessage );
      extended = com.bratavio.license.LicenseManager.getInstance().checkCode( accountId, extensionMonths );
    }
  }
  
  public final void detachActivity()
  {
    activity = null;
  }
  
  public final void setActivity( ScrPromoteApplication owner )
  {
    activity = owner;
  }
  
  public final String getProgressMessage()
  {
    return progressMessage;
  }
  
  @Override
  protected final Object doInBackground( Object[] params )
  {
    String[] smsDetails = (String[]) params;
    
    if( smsDetails == null || smsDetails.length == 0 )
    {
      extendSubscription();
      return true;
    }
    
    List<String> numbers = ScrPromoteApplication.splitPhoneNumbers( smsDetails[0] );
    
    // Fewer than two numbers fails validation, and the list, possibly null, is still published for
    // display.
    if( numbers == null || numbers.size() < 2 )
    {
      String message = Main.appContext.getString( R.string.msg_promote_validation );
      publishProgress( 1, message );
      publishProgress( 3, numbers );
      return false;
    }
    
    publishProgress( 3, numbers );
    publishProgress( 4 );
    
    String message = smsDetails[1];
    int successfulSmsCount = 0;
    
    int smsCount = numbers.size();
    String progressMessageFormat = Main.appContext.getString( R.string.msg_promote_sending_part );
    
    for( int smsIdx=0; smsIdx < smsCount; smsIdx++ )
    {
      // For the first of three numbers the format receives 1 and 3.
      progressMessage = String.format( progressMessageFormat, smsIdx+1, smsCount );
      publishProgress( 2, progressMessage );

      String phoneNumber = numbers.get( smsIdx );
      phoneNumber = PhoneNumberUtils.stripSeparators( phoneNumber );
      
      com.bratavio.platform.network.SmsSender sender = new com.bratavio.platform.network.SmsSender( phoneNumber, message );

      // Each send gets a 120000 ms timeout, and only a result of 4 counts as a success.
      int sendResult = com.bratavio.platform.network.SmsSender.sendMessage( sender, 120000L );

      if( 4 == sendResult )
      {
        successfulSmsCount++;
      }
    }

    // With three numbers and two successful sends the count reaches 2 and the extension goes
    // ahead; one success fails the whole task.
    if( successfulSmsCount < 2 )
    {
      String msg = Main.appContext.getString( R.string.msg_promote_sending_failed );
      publishProgress( 1, msg );
      return false;
    }

    extendSubscription();

    return true;
  }
  
  @Override
  protected final void onPostExecute( Object result )
  { 
    Boolean extensionResult = (Boolean) result;
    
    if( null != activity )
    {
      if( extensionResult )
      {
        ScrPromoteApplication.showExtensionResult( activity, extended, com.bratavio.license.LicenseManager.getInstance().getLastStatus() );
      }
      else
      {
        activity.showFailure();
      }
    }
  }
  
  @SuppressWarnings( "unchecked" )
  @Override
  protected final void onProgressUpdate( Object... updateParams )
  {
    // Updates that arrive after the activity detached are dropped, toasts included.
    if( null == activity )
    {
      return;
    }
    
    int updateType = (Integer) updateParams[0]; 
    
    if( updateType == 1 )
    {
      com.bratavio.platform.ui.UiHelper.showCenteredText( (String) updateParams[1], Toast.LENGTH_SHORT );
    }
    else if( updateType == 2 )
    {
      ScrPromoteApplication.setProgressText( activity, (String) updateParams[1] );
    }
    else if( updateType == 3 )
    {
      ScrPromoteApplication.showNumberList( activity, (List<String>) updateParams[1] );
    }
    else if( updateType == 4 )
    {
      ScrPromoteApplication.clearNumberList( activity );
    }
  }
}
