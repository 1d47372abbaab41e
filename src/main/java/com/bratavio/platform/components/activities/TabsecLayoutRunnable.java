package com.bratavio.platform.components.activities;

/**
 * Lets the Tabsec layout update be posted or scheduled as a Runnable.
 */
final class TabsecLayoutRunnable
  implements Runnable
{
  final Tabsec tabsec;

  TabsecLayoutRunnable(Tabsec tabsec)
  {
    this.tabsec = tabsec;
  }

  public final void run()
  {
    this.tabsec.updateLayout();
  }
}
