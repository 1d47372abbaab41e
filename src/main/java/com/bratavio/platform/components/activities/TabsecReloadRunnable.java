package com.bratavio.platform.components.activities;

/**
 * Runnable wrapper so the tile reload (refreshScreen) can be posted or scheduled on tabsec.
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
    this.tabsec.refreshScreen();
  }
}
