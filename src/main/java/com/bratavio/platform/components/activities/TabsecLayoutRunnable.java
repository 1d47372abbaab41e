package com.bratavio.platform.components.activities;

/**
 * Runnable wrapper that calls updateLayout wherever it is posted or scheduled.
 */
final class TabsecLayoutRunnable
  implements Runnable
{
  final Tabsec tabsec;

  TabsecLayoutRunnable(Tabsec paramTabsec)
  {
    this.tabsec = paramTabsec;
  }

  public final void run()
  {
    this.tabsec.updateLayout();
  }
}
