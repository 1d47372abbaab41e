package com.bratavio.platform.components.activities;

/**
 * Runnable wrapper so the tile reload (refreshScreen) can be posted or scheduled on tabsec.
 */
final class TabsecReloadRunnable
  implements Runnable
{
  final Tabsec tabsec;

  TabsecReloadRunnable(Tabsec tabsec)
  {
    this.tabsec = tabsec;
  }

  public final void run()
  {
    this.tabsec.refreshScreen();
  }
}
