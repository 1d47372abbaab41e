/*
 * Lets tabsec.onPostUpdate be posted or scheduled as a Runnable.
 */
package com.bratavio.platform.components.activities;

final class TabsecPostRunnable implements Runnable
{
  final Tabsec tabsec;

  TabsecPostRunnable(Tabsec tabsec)
  {
    this.tabsec = tabsec;
  }

  public final void run()
  {
    this.tabsec.onPostUpdate();
  }
}
