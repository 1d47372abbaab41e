package com.bratavio.platform.components.activities;

/**
 * Lets tabsec.updateScreen be posted or scheduled as a Runnable.
 */
final class TabsecUpdateRunnable implements Runnable
{
  final Tabsec tabsec;

  TabsecUpdateRunnable(Tabsec tabsec)
  {
    this.tabsec = tabsec;
  }

  public final void run()
  {
    this.tabsec.updateScreen();
  }
}
