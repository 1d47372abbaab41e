/*
 * Calls loadSites on the restricted websites screen each time it runs, so a reload can be posted
 * as a Runnable.
 */
package com.bratavio.platform.components.activities;

final class WebsitesReloadRunnable
    implements Runnable
{

    WebsitesReloadRunnable(ScrRestrictedWebsites scrrestrictedwebsites)
    {
        websites = scrrestrictedwebsites;
    }

    public final void run()
    {
        websites.loadSites();
    }

    final ScrRestrictedWebsites websites;
}
