/*
 * Waits in the background until WebSecurityService reports ready, then closes a dialog on the
 * settings screen. The screen reference is set, and may be cleared, by the caller.
 */
package com.bratavio.platform.components.activities;

import android.os.AsyncTask;

import com.bratavio.platform.dialogs.ConfirmDialog3;
import com.bratavio.platform.websec.WebSecurityService;

final class WebSecurityRefreshTask extends AsyncTask
{
  private ScrWebsecuritySettings settings;

  private WebSecurityRefreshTask()
  {
  }

  /**
   * The byte argument is ignored; it only reaches the private constructor.
   */
  WebSecurityRefreshTask(byte unused)
  {
    this();
  }

  public final void clearSettings()
  {
    this.settings = null;
  }

  public final void setSettings(ScrWebsecuritySettings settings)
  {
    this.settings = settings;
  }

  protected final Object doInBackground(Object[] params)
  {
    try
    {
      // If the wait is interrupted the task still returns null, so onPostExecute runs just as if
      // the service were ready.
      WebSecurityService.getInstance().waitUntilReady();
      return null;
    }
    catch (InterruptedException e)
    {
    }
    return null;
  }

  protected final void onPostExecute(Object result)
  {
    // Passes whatever settings holds at this moment, which is null if clearSettings ran first.
    ConfirmDialog3.finishDialog(this.settings);
  }
}
