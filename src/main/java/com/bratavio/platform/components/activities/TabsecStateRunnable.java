package com.bratavio.platform.components.activities;

/**
 * Runnable wrapper so access$1600 can be posted or scheduled on tabsec.
 */
final class TabsecStateRunnable implements Runnable
{
  final Tabsec tabsec;

  TabsecStateRunnable(Tabsec paramTabsec)
  {
    this.tabsec = paramTabsec;
  }

  public final void run()
  {
    Tabsec.access$1600(this.tabsec);
  }
}
