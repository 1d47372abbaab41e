/*
 * Delivers a finished renewal to the activity on the UI thread, always as a success, passing the
 * given message and registration error through to handleRenewalResult.
 */
package com.bratavio.platform.components.activities;

final class RenewalResultRunnable implements Runnable
{
  private ScrPlayStoreRenewal activity;
  
  private boolean success;
  
  private String message;
  
  private com.bratavio.license.RegistrationError renewalInfo;
  
  public RenewalResultRunnable( ScrPlayStoreRenewal owner, String msg, com.bratavio.license.RegistrationError ri )
  {
    activity = owner;
    success = true;
    message = msg;
    renewalInfo = ri;
  }
  
  @Override
  public final void run()
  {
    ScrPlayStoreRenewal.handleRenewalResult( activity, success, message, renewalInfo );
  }
}
