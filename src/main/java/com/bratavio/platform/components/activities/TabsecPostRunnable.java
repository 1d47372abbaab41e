package com.bratavio.platform.components.activities;

/**
 * Runnable wrapper that calls onPostUpdate wherever it is posted or scheduled.
 */
final class TabsecPostRunnable implements Runnable
{
  final Tabsec tabsec;

  TabsecPostRunnable(Tabsec paramTabsec)
  {
    this.tabsec = paramTabsec;
  }

  public final void run()
  {
    this.tabsec.onPostUpdate();
  }
}
