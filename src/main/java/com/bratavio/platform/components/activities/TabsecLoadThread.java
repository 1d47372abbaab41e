/*
 * Takes a ResourceMonitor snapshot on a background thread and stores it on tabsec. It then posts
 * tabsec.snapshotRunnable through tabsec.handler.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.performance.ResourceMonitor;

final class TabsecLoadThread extends Thread
{
  final Tabsec tabsec;

  TabsecLoadThread(Tabsec tabsec)
  {
    this.tabsec = tabsec;
  }

  public final void run()
  {
    this.tabsec.snapshot = new ResourceMonitor().getSnapshot();
    // Posting after the assignment means snapshotRunnable runs with the new snapshot already
    // stored.
    this.tabsec.handler.post(this.tabsec.snapshotRunnable);
  }
}
