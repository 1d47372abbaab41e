package com.bratavio.platform.websec;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.provider.Browser;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.activities.UrlBlocker;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.MappedRecordFile;
import com.bratavio.websec.WSResult;
import com.bratavio.websec.WSVirusName;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows block pages for unsafe URLs and manages the default browser and the
 * URL blocker component.
 */
public final class BrowserGuard {
    
    /**
     * Resolved once when the class loads; getBrowserType treats a default web handler from this
     * same package as type 0.
     */
    private static final String systemBrowserPackage = new Intent(Intent.ACTION_CHOOSER)
        .resolveActivity(Main.appContext.getPackageManager()).getPackageName();
    
    /**
     * Set only by installBlockPages, which must run before launchBlockedPage or isBlockedUrl;
     * blockedUrls stays null until then.
     */
    private static Uri blockPageUri, fraudPageUri, restrictPageUri, listPageUri, forwardBlockUri, forwardFraudUri, forwardRestrictUri, forwardListUri, backJsUri;
    /**
     * Opened by startWebSecurity and set to null by stopWebSecurity; launchBlockedPage writes to
     * them, and skips the write for a page that is null.
     */
    private static MappedRecordFile blockHtml, fraudHtml, restrictHtml, listHtml;
    /**
     * Written on every isBlockedUrl call. While the last URL checked was a block page,
     * launchBlockedPage opens nothing, so loading a block page never opens another one.
     */
    private static boolean lastUrlBlocked;
    
    private static Set blockedUrls;
    
    /**
     * Returns which activity handles web URLs by default.
     * 
     * @return 0 if the same package as the system chooser resolves web URLs,
     *         1 if the URL blocker is the default browser, otherwise 2.
     */
    public static final int getBrowserType() {
        Intent browse = new Intent(Intent.ACTION_VIEW);
        browse.addCategory(Intent.CATEGORY_BROWSABLE);
        // The host is empty because only the http scheme matters for finding the web handler.
        // resolveActivity returns null when nothing handles it, so at least one browser must be
        // installed.
        browse.setData(Uri.fromParts("http", "", null));
        ComponentName cn = browse.resolveActivity(Main.appContext.getPackageManager());
        if(cn.getPackageName().equals(systemBrowserPackage)) {
            return 0;
        } else if(cn.getClassName().equals(UrlBlocker.class.getName())) {
            return 1;
        } else {
            return 2;
        }
    }
    
    /**
     * Remove the specified request if it was cached in the default browser's
     * history.
     * 
     * @param ucr Request containing the URL.
     */
    public static void removeBookmarkForRequest(ScanRequest ucr) {
        if(ucr.getSourceType() == 2) {
            removeBookmark(ucr.getRawUrl());
        }
    }
    
    /**
     * Removes the history entry if the request came from the browser history
     * and opens the page matching the scan result in the browser.
     * 
     * @param ucr Request that was blocked.
     * @param res Scan result from the queued request.
     * @param vri Malware name, used for malware results.
     */
    public static void launchBlockedPage(ScanRequest ucr, WSResult res, WSVirusName vri) {
        String rawUrl = ucr.getRawUrl();
        
        // remove the history entry for requests taken from the browser history
        int type = ucr.getSourceType();
        if(type == 2) {
            removeBookmark(rawUrl);
        }
        // Nothing opens if the same URL was seen under a second ago (isRecent), so repeated
        // detections of one visit open a single block page.
        if(!lastUrlBlocked && !ucr.isRecent()) {
            long startTime = System.currentTimeMillis();
            final Context ctxt = Main.appContext;
            ComponentName component = ucr.getComponent();
            // Requests from logcat may carry no component; the fallback is the browser saved by
            // startWebSecurity.
            if(null == component) {
                component = getSavedBrowserComponent();
            }
            // construct an intent that opens the block page in the browser
            Intent browse = new Intent(Intent.ACTION_VIEW);
            browse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The browser's own package is passed as the application id so the browser can reuse
            // its existing window for the same id.
            browse.putExtra("com.android.browser.application_id", component.getPackageName());
            browse.setComponent(component);
            
            // Result codes 3 and 2 fill block.html, with the virus name added only for 3, and
            // write a report link; 1 fills fraud.html with a report link; 5 and 4 fill
            // restrict.html and list.html without a link. The browser then opens the matching
            // forward page.
            if(res.iResultCode == 3) {
                writePage(blockHtml, ReportBuilder.buildVirusReport(rawUrl, vri.strVirusName));
                ReportBuilder.writeBlockReport(rawUrl);
                browse.setData(forwardBlockUri);
            } else if(res.iResultCode == 2) {
                writePage(blockHtml, ReportBuilder.buildUrlReport(rawUrl));
                ReportBuilder.writeBlockReport(rawUrl);
                browse.setData(forwardBlockUri);
            }  else if(res.iResultCode == 1) {
                writePage(fraudHtml, ReportBuilder.buildUrlReport(rawUrl));
                ReportBuilder.writeFraudReport(rawUrl);
                browse.setData(forwardFraudUri);
            } else if (res.iResultCode == 5) {
                writePage(restrictHtml, ReportBuilder.buildUrlReport(rawUrl));
                browse.setData(forwardRestrictUri);
            } else if (res.iResultCode == 4) {
                writePage(listHtml, ReportBuilder.buildUrlReport(rawUrl));
                browse.setData(forwardListUri);
            } else {
                // Any other code shows the restrict page with an empty details section.
                writePage(restrictHtml, "");
                browse.setData(forwardRestrictUri);
            }
            
            // let at least 100 ms pass before the page is launched
            long sleepTime = 100 - (System.currentTimeMillis() - startTime);
            if(sleepTime > 0) {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged, and the page is still launched.
                    Logger.log("WEB SECURITY", 5, e.getMessage(), e);
                }
            }
            ctxt.startActivity(browse);
        }
    }
    
    /**
     * A page that startWebSecurity could not open is null: its details are not written, and the
     * block page still opens.
     */
    private static void writePage(MappedRecordFile page, String value) {
        if(null != page) {
            page.writeValue(value);
        }
    }
    
    /**
     * Removes the non-bookmark history entry of a URL from the browser.
     *
     * @param url URL to remove from history.
     */
    public static final void removeBookmark(String url) {
        // bookmark=0 leaves the user's bookmarks alone; only history rows with exactly this url
        // string are deleted.
        Main.appContext.getContentResolver().delete(Browser.BOOKMARKS_URI, "url=? AND bookmark=0", new String[] { url });
    }
    
    /**
     * Returns the saved Activity component of the default browser.
     * 
     * @return {@link ComponentName} of the default browser.
     */
    public static final ComponentName getSavedBrowserComponent() {
        final Context ctxt = Main.appContext;
        SharedPreferences sp  = ctxt.getSharedPreferences(ctxt.getPackageName(), Context.MODE_PRIVATE);
        // Both keys are written only by startWebSecurity and are null before that, and
        // ComponentName rejects null names.
        String pkgName = sp.getString("browserPackage", null);
        String clsName = sp.getString("browserClass", null);
        return new ComponentName(pkgName, clsName);
    }
    
    /**
     * Checks whether the URL is one of the block pages and remembers the result.
     * 
     * @param url URL to verify.
     * @return A value indicating whether the URL is a block page.
     */
    public static final boolean isBlockedUrl(String url) {
        lastUrlBlocked = blockedUrls.contains(url);
        return lastUrlBlocked;
    }
    
    /**
     * Cancels notification 15 if the URL blocker is the default browser.
     */
    @Deprecated
    public static final void notifyIfBlockerIsDefault() {
        if(getBrowserType() == 1) {
            StatusNotifier.cancelNotification(15);
        }
    }
    
    /**
     * Opens a URL in the browser saved by startWebSecurity; a null or empty URL does nothing.
     */
    public static void openUrlInBrowser(String url) {
        if(null != url && url.length() > 0) {
            Context ctxt = Main.appContext;
            ComponentName component = getSavedBrowserComponent();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.parse(url));
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.setComponent(component);
            i.putExtra("com.android.browser.application_id", component.getPackageName());
            ctxt.startActivity(i);
        }
    }
    
    /**
     * Enables the URL blocker activity.
     */
    public static final void enableUrlBlocker() {
        final Context ctxt = Main.appContext;
        PackageManager pm = ctxt.getPackageManager();
        // DONT_KILL_APP keeps this app's process alive while its own component state changes.
        pm.setComponentEnabledSetting(new ComponentName(ctxt, UrlBlocker.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
    
    /**
     * Disables the URL blocker activity.
     */
    public static final void disableUrlBlocker() {
        final Context ctxt = Main.appContext;
        PackageManager pm = ctxt.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(ctxt, UrlBlocker.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }
    
    /**
     * Copies all web security pages from the asset store to the file system
     * and caches the URIs of the pages.
     */
    public static final void installBlockPages() {
        // copy HTML templates from the asset manager to the local storage
        final Context ctxt = Main.appContext;
        AssetManager amger = ctxt.getAssets();
        try {
            String assetDir = "websec";
            String[] files = amger.list(assetDir);
            // Every file is overwritten each time. If one copy throws, the loop ends, and
            // copyMissingAssets then retries only the files that still don't exist.
            for(int i=0; i<files.length; i++) {
                copyAsset(amger, assetDir, files[i]);
            }
        } catch (Exception e) {
            Logger.log("WEB SECURITY", 5, e.getMessage(), e);
        }
        
        // convert stored file paths to URI that can be accessed by the browser
        blockPageUri = Uri.parse("file://" + ctxt.getFileStreamPath("block.html").getAbsolutePath());
        fraudPageUri = Uri.parse("file://" + ctxt.getFileStreamPath("fraud.html").getAbsolutePath());
        restrictPageUri = Uri.parse("file://" + ctxt.getFileStreamPath("restrict.html").getAbsolutePath());
        listPageUri = Uri.parse("file://" + ctxt.getFileStreamPath("list.html").getAbsolutePath());
        forwardBlockUri = Uri.parse("file://" + ctxt.getFileStreamPath("forward-block.html").getAbsolutePath());
        forwardFraudUri = Uri.parse("file://" + ctxt.getFileStreamPath("forward-fraud.html").getAbsolutePath());
        forwardRestrictUri = Uri.parse("file://" + ctxt.getFileStreamPath("forward-restrict.html").getAbsolutePath());
        forwardListUri = Uri.parse("file://" + ctxt.getFileStreamPath("forward-list.html").getAbsolutePath());
        backJsUri = Uri.parse("file://" + ctxt.getFileStreamPath("backjs.html").getAbsolutePath());
        
        // store a cached list of block pages' URLs to avoid infinite loops
        blockedUrls = new HashSet(4);
        blockedUrls.add(blockPageUri.toString());
        blockedUrls.add(fraudPageUri.toString());
        blockedUrls.add(restrictPageUri.toString());
        blockedUrls.add(listPageUri.toString());
        blockedUrls.add(forwardBlockUri.toString());
        blockedUrls.add(forwardFraudUri.toString());
        blockedUrls.add(forwardRestrictUri.toString());
        blockedUrls.add(forwardListUri.toString());
        blockedUrls.add(backJsUri.toString());
        
        copyMissingAssets();
    }
    
    /**
     * Saves the default browser on first start, then starts scanning and opens the page sections
     * for writing. The browser is saved first because launched block pages read it back.
     */
    public static final void startWebSecurity() {
        final Context ctxt = Main.appContext;
        final PackageManager pm = ctxt.getPackageManager();        
        SharedPreferences sp  = ctxt.getSharedPreferences(ctxt.getPackageName(), Context.MODE_PRIVATE);
        // cache the default browser component
        String bn = sp.getString("browserName", null);
        // browserName marks that a browser was saved. stopWebSecurity removes only this key, so
        // the next start queries again and overwrites the package and class.
        if(null == bn) {
            Intent browse = new Intent(Intent.ACTION_VIEW);
            browse.addCategory(Intent.CATEGORY_BROWSABLE);
            browse.setData(Uri.fromParts("http", "", null));
            List browsers = pm.queryIntentActivities(browse, PackageManager.MATCH_DEFAULT_ONLY);
            // This takes the first matching activity, and an empty list throws here.
            ResolveInfo ri = (ResolveInfo) browsers.get(0);
            bn = ri.activityInfo.loadLabel(pm).toString();
            SharedPreferences.Editor e = sp.edit();
            e.putString("browserName", bn);
            e.putString("browserPackage", ri.activityInfo.packageName);
            e.putString("browserClass", ri.activityInfo.name);
            e.commit();
        }
        
        // start all subcomponents needed for URL scanning
        UrlScanManager.getInstance().startScanning();
        
        // open report pages for dynamic updates
        final Context context = Main.appContext;
        try {
            // These markers delimit the details section that launchBlockedPage rewrites.
            // ReportBuilder uses other markers in the same files for the report link.
            blockHtml = new MappedRecordFile(context.getFileStreamPath("block.html"), "<!--place-holder-start-->", "<!--place-holder-end-->");
            fraudHtml = new MappedRecordFile(context.getFileStreamPath("fraud.html"), "<!--place-holder-start-->", "<!--place-holder-end-->");
            restrictHtml = new MappedRecordFile(context.getFileStreamPath("restrict.html"), "<!--place-holder-start-->", "<!--place-holder-end-->");
            listHtml = new MappedRecordFile(context.getFileStreamPath("list.html"), "<!--place-holder-start-->", "<!--place-holder-end-->");
        } catch (IOException e) {
            Logger.log("WEB SECURITY", 5, e.getMessage(), e);
        }
        
        ReportBuilder.createReportPages();
    }
    
    /**
     * Undoes startWebSecurity. Monitoring stops first, so no new block pages are launched while
     * the page files close.
     */
    public static final void stopWebSecurity() {
        // stop the submitting of current scan requests
        UrlScanManager mgr = UrlScanManager.getInstance();
        mgr.stopScanning();
        // clear the cached browser name in the SharedPreferences
        final Context ctxt = Main.appContext;
        ctxt.getSharedPreferences(ctxt.getPackageName(), Context.MODE_PRIVATE).edit().remove("browserName").commit();
        // close the report pages opened for writing
        // Each page is closed on its own, so one failing close does not leave the others open.
        MappedRecordFile[] pages = { blockHtml, fraudHtml, restrictHtml, listHtml };
        for(int i=0; i<pages.length; i++) {
            try {
                pages[i].flushAndClose();
            } catch (Exception e) {
                Logger.log("WEB SECURITY", 5, e.getMessage(), e);
            }
        }
        blockHtml = fraudHtml = restrictHtml = listHtml = null;
        
        ReportBuilder.destroyReportPages();
    }
    
    /**
     * Copies one asset to a file of the same name; the asset is closed also when the file can't
     * be opened.
     */
    private static void copyAsset(AssetManager amger, String assetDir, String name) throws java.io.IOException {
        java.io.InputStream in = amger.open(FileEntry.joinPath(assetDir, name), AssetManager.ACCESS_STREAMING);
        try {
            FileEntry.copyStream(in, Main.appContext.openFileOutput(name, Context.MODE_WORLD_READABLE));
        } catch (java.io.IOException e) {
            in.close();
            throw e;
        }
    }
    
    /**
     * Copies assets that are missing from the file system; existing files
     * are kept.
     */
    private static final void copyMissingAssets() {
        // copy HTML templates from the asset manager to the local storage
        final Context ctxt = Main.appContext;
        AssetManager amger = ctxt.getAssets();
        try {
            String assetDir = "websec";
            String[] files = amger.list(assetDir);
            for(int i=0; i<files.length; i++) {
                // Existing files are kept, including pages already rewritten with report details.
                if(!ctxt.getFileStreamPath(files[i]).exists()) {
                    copyAsset(amger, assetDir, files[i]);
                }
            }
        } catch (Exception e) {
            Logger.log("WEB SECURITY", 5, e.getMessage(), e);
        }
    }
    
}
