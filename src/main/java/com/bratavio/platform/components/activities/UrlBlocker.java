/*
 * Catches browser view intents. When service 8 is off, it forwards the intent to the saved browser
 * component. When it is on, it sends the URL to the scan manager. A launch from recent tasks opens
 * the main screen, and an intent with no data opens the saved browser. Every path finishes the
 * activity inside onCreate, and it never sets a layout.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.websec.BrowserGuard;
import com.bratavio.platform.websec.ScanRequest;
import com.bratavio.platform.websec.UrlScanManager;

public class UrlBlocker
    extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SettingsStore sStateStore;
        Uri uri;
        Intent thisIntent;

        thisIntent = getIntent();
        uri = thisIntent.getData();

        sStateStore = SettingsStore.getInstance();

        if (!sStateStore.isServiceEnabled(8))
        {
            // A URI with an empty scheme-specific part, such as "http:", is not forwarded; the
            // activity just finishes.
            if (!(uri == null || uri.getSchemeSpecificPart().length() <= 0))
            {
                // The same intent is reused with its component set to the saved browser, so it
                // keeps its action, data and extras.
                thisIntent.setComponent(BrowserGuard.getSavedBrowserComponent());
                startActivity(thisIntent);
            }
            finish();         
        }
        else
        {
            if (BrowserGuard.getBrowserType() == 1)
            {
                BrowserGuard.notifyIfBlockerIsDefault();
            }
            if ((thisIntent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
            {
                // Launched from the recent tasks: open the main screen instead of a URL.
                startActivity(new Intent(this, Mobsec.class));
                finish();
            }
            else
            {
                if (uri == null)
                {
                    // With no data, a plain browsable view intent in a new task opens the saved
                    // browser.
                    Intent intentOpenSavedBrowserForEmptyDataIntent = new Intent(Intent.ACTION_VIEW);
                    intentOpenSavedBrowserForEmptyDataIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intentOpenSavedBrowserForEmptyDataIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentOpenSavedBrowserForEmptyDataIntent.setComponent(BrowserGuard.getSavedBrowserComponent());

                    startActivity(intentOpenSavedBrowserForEmptyDataIntent);
                }
                else
                {
                    // Same test as in the forwarding branch: an empty scheme-specific part is not
                    // scanned.
                    if (!(uri == null || uri.getSchemeSpecificPart().length() <= 0))
                    {
                        ScanRequest urlScanRequest = new ScanRequest(uri.toString(), 1);
                        // The result of this call is not used; the request is submitted either
                        // way.
                        BrowserGuard.isBlockedUrl(urlScanRequest.getRawUrl());
                        UrlScanManager uScanManager = UrlScanManager.getInstance();
                        uScanManager.submitRequest(urlScanRequest);
                    }
                }
                finish();
            }
        }
    }
}
