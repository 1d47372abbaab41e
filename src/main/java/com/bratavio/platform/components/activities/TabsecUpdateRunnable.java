package com.bratavio.platform.components.activities;

/**
 * Runnable wrapper that calls updateScreen wherever it is posted or scheduled.
 */
final class TabsecUpdateRunnable implements Runnable
{
  final Tabsec tabsec;

  TabsecUpdateRunnable(Tabsec paramTabsec)
  {
    this.tabsec = paramTabsec;
  }

  public final void run()
  {
    this.tabsec.updateScreen();
  }
}
