package com.bratavio.platform.components.activities;

final class ScanSettingsRefreshRunnable
    implements Runnable
{

    ScanSettingsRefreshRunnable(ScrScanSettingsMainList scrscansettingsmainlist)
    {
        list = scrscansettingsmainlist;
    }

    /**
     * Calls access$1700 on the list screen whenever the posted runnable runs.
     */
    public final void run()
    {
        ScrScanSettingsMainList.access$1700(list);
    }

    final ScrScanSettingsMainList list;
}
