package com.bratavio.platform.components.activities;

import com.bratavio.platform.performance.ResourceMonitor;

/**
 * Takes a resource snapshot off the UI thread, then posts snapshotRunnable to tabsec's handler.
 */
final class TabsecLoadThread extends Thread
{
  final Tabsec tabsec;

  TabsecLoadThread(Tabsec paramTabsec)
  {
    this.tabsec = paramTabsec;
  }

  public final void run()
  {
    ResourceMonitor localResourceMonitor = new ResourceMonitor();
    // Stored before the post, so the posted runnable reads the new snapshot.
    this.tabsec.snapshot = localResourceMonitor.getSnapshot();
    this.tabsec.handler.post(this.tabsec.snapshotRunnable);
  }
}
