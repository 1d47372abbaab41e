package com.bratavio.platform.components.activities;

final class ScanSettingsRefreshRunnable
    implements Runnable
{

    ScanSettingsRefreshRunnable(ScrScanSettingsMainList scrscansettingsmainlist)
    {
        list = scrscansettingsmainlist;
    }

    /**
     * Calls refresh on the list screen whenever the posted runnable runs.
     */
    public final void run()
    {
        ScrScanSettingsMainList.refresh(list);
    }

    final ScrScanSettingsMainList list;
}
