/*
 * Sets the renewal progress dialog's message; it is posted with runOnUiThread because the dialog
 * must be touched on the UI thread.
 */
package com.bratavio.platform.components.activities;

final class RenewalMessageRunnable implements Runnable
{
  private ScrPlayStoreRenewal activity;
  
  private String message;
  
  public RenewalMessageRunnable( ScrPlayStoreRenewal owner, String msg )
  {
    activity = owner;
    message = msg;
  }
  
  @Override
  public final void run()
  {
    activity.progressDialog.setMessage( message );
  }
}
