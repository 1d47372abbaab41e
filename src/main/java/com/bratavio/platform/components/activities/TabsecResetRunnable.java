/*
 * Resets the Tabsec screen and then redraws its status, in that order, as one posted step.
 */
package com.bratavio.platform.components.activities;

final class TabsecResetRunnable implements Runnable
{
  final Tabsec tabsec;

  TabsecResetRunnable(Tabsec tabsec)
  {
    this.tabsec = tabsec;
  }

  public final void run()
  {
    this.tabsec.resetScreen();
    this.tabsec.refreshStatus();
  }
}
