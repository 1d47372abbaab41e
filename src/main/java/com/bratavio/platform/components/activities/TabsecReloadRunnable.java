package com.bratavio.platform.components.activities;

/**
 * Runnable wrapper so access$1800 can be posted or scheduled on tabsec.
 */
final class TabsecReloadRunnable
  implements Runnable
{
  final Tabsec tabsec;

  TabsecReloadRunnable(Tabsec paramTabsec)
  {
    this.tabsec = paramTabsec;
  }

  public final void run()
  {
    Tabsec.access$1800(this.tabsec);
  }
}
