package com.bratavio.platform.components.activities;

/**
 * Lets a Tabsec status check be posted or scheduled as a Runnable.
 */
final class TabsecCheckRunnable implements Runnable {
  final Tabsec tabsec;

  TabsecCheckRunnable(Tabsec tabsec) {
    this.tabsec = tabsec;
  }

  public final void run() {
    this.tabsec.checkStatus();
  }
}
