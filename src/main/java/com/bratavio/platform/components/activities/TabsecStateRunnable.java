package com.bratavio.platform.components.activities;

/**
 * Runnable wrapper so the status redraw (refreshStatus) can be posted or scheduled on tabsec.
 */
final class TabsecStateRunnable implements Runnable
{
  final Tabsec tabsec;

  TabsecStateRunnable(Tabsec tabsec)
  {
    this.tabsec = tabsec;
  }

  public final void run()
  {
    this.tabsec.refreshStatus();
  }
}
