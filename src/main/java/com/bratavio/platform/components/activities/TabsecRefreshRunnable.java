/*
 * Lets the Tabsec screen refresh (refreshScreen) be posted or scheduled as a Runnable.
 */
package com.bratavio.platform.components.activities;

final class TabsecRefreshRunnable implements Runnable
{
  final Tabsec tabsec;

  TabsecRefreshRunnable(Tabsec tabsec)
  {
    this.tabsec = tabsec;
  }

  public final void run()
  {
    this.tabsec.refreshScreen();
  }
}
