/*
 * Runs application startup work off the main thread, then wires the Tabsec screen in once that
 * work is done. doInBackground initialises Main and, if enabled, crash reporting. onPostExecute
 * registers tabsec with four listeners, dismisses the startup wait, may open the activation screen
 * once, then calls onResume. The tabsec reference can be cleared or replaced while the task runs,
 * and every main-thread step checks it for null.
 */
package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.os.AsyncTask;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.core.DeltaListModule;
import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.license.ResponseHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.tablet.activities.helper.ScreenRouter;
import com.bratavio.platform.util.CrashReporter;

public final class TabsecStartupTask extends AsyncTask
{
  private Tabsec tabsec;
  private boolean launchMainOnFinish;

  public TabsecStartupTask(Tabsec tabsec, boolean launchMainOnFinish)
  {
    this.tabsec = tabsec;
    this.launchMainOnFinish = launchMainOnFinish;
  }

  /**
   * Lets the caller detach the activity, for example when it goes away mid-task, so onPostExecute
   * skips all work that needs tabsec.
   */
  public final void clearTabsec()
  {
    this.tabsec = null;
  }

  public final void setTabsec(Tabsec tabsec)
  {
    this.tabsec = tabsec;
  }

  protected final Object doInBackground(Object[] params)
  {
    Main.initOnStartup();
    // Crash reporting is set up only when Main's flag allows it, after initOnStartup has run.
    if (Main.crashReportingEnabled)
    {
      CrashReporter.getInstance().init();
    }
    return null;
  }

  protected final void onPostExecute(Object result)
  {
    try
    {
      if (this.tabsec != null)
      {
        // All four registrations pass the same value, 1000.
        DeltaListModule.getInstance().register(this.tabsec, 1000);
        AppStateBroadcaster.getInstance().register(this.tabsec, 1000);
        ResponseHandler.getInstance().register(this.tabsec, 1000);
        PushResultCodes.getInstance().register(this.tabsec, 1000);
        this.tabsec.dismissStartupWait();
      }
      if (this.launchMainOnFinish)
      {
        // The flag is cleared before the launch, so this task opens the activation screen at most
        // once.
        this.launchMainOnFinish = false;
        if (this.tabsec != null)
        {
          this.tabsec.startActivity(new Intent(Main.appContext, ScreenRouter.activationScreen()));
        }
      }
      // onResume is called directly so the screen refreshes with startup finished and listeners
      // attached.
      if (this.tabsec != null)
        this.tabsec.onResume();
      return;
    }
    catch (Exception e)
    {
      // Any failure here is printed and not rethrown, so the remaining steps after the failing one
      // are skipped.
      e.printStackTrace();
    }
  }
}
