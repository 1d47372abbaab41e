/*
 * Singleton that connects the app to the WSWebSec engine. The constructor starts an init thread
 * and blocks until that thread has entered run, then installs the block pages. run initialises the
 * engine under readyLock with the current settings and site lists, marks the service ready, starts
 * CategoriesLoader and wakes threads in waitUntilReady. handle answers scan requests (message 33)
 * and update notices (message 36). The setter methods forward to the engine and log any false
 * result. register and unregister attach the service to GammaListModule and UpdateManager and
 * start or stop BrowserGuard.
 */
package com.bratavio.platform.websec;

import android.os.Build;

import com.bratavio.core.GammaListModule;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.scan.ondemand.UpdateManager;
import com.bratavio.scan.ondemand.UpdateStatus;
import com.bratavio.platform.Main;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.websec.WSCategory;
import com.bratavio.websec.WSCategoryName;
import com.bratavio.websec.WSError;
import com.bratavio.websec.WSResult;
import com.bratavio.websec.WSVirusName;
import com.bratavio.websec.WSWebSec;

public final class WebSecurityService implements MessageHandler, Runnable {

    private static WebSecurityService instance = null;

    /**
     * Logs only when flag is false; the update branch passes the negated engine result, so that
     * one logs when WSUpdateArrived returns true.
     */
    private static void logIfFailed(boolean flag, String s) {
        if (!flag) {
            Logger.log("WEB SECURITY", 5, s);
        }
    }

    public static boolean isLegacySdk() {
        return Build.VERSION.SDK_INT < 14;
    }

    /**
     * Copies the current RestrictedWebsites entries in order; with no entries it returns null, not
     * an empty array, and the engine receives that null.
     */
    private static String[] getRestrictedWebsiteList() {
        int i = RestrictedWebsites.getInstance().getWebsiteCount();
        String[] as;
        if (i == 0) {
            as = null;
        } else {
            as = new String[i];
            for (int j = 0; j < i; j++) {

                as[j] = new String();
                as[j] = RestrictedWebsites.getInstance().getWebsite(j);
            }

        }
        return as;

    }

    /**
     * Same copy for WebsiteExclusionList, returning null when the list is empty.
     */
    private static String[] getExcludedWebsiteList() {
        int i = WebsiteExclusionList.getInstance().getCount();
        String[] as;
        if (i == 0) {
            as = null;
        } else {

            as = new String[i];

            for (int j = 0; j < i; j++) {
                as[j] = new String();
                as[j] = WebsiteExclusionList.getInstance().getWebsite(j);
            }

        }

        return as;
    }

    public static WebSecurityService getInstance() {
        if (instance == null) {

            instance = new WebSecurityService();
        }
        return instance;
    }

    /**
     * initLock and initStarted form a handshake that lets the constructor return only after the
     * init thread has started running.
     */
    private Object initLock;
    private boolean initStarted;
    private Thread initThread;
    /**
     * Volatile because handle reads it without holding readyLock while the init thread writes it.
     */
    private volatile boolean ready;
    /**
     * Held by run for the whole initialisation; waitUntilReady waits on it.
     */
    private Object readyLock;

    private WSWebSec webSec;

    public WebSecurityService() {

        initLock = new Object();
        initStarted = false;
        ready = false;
        readyLock = new Object();
        webSec = new WSWebSec(Main.appContext);
        initThread = new Thread(this, "WebSecurityInitThread");
        // The constructor holds initLock before starting the thread, and run must take the same
        // lock to set initStarted. The notify therefore cannot happen before wait releases the
        // lock. An interrupt is swallowed, and construction goes on.
        synchronized (initLock) {
            initThread.start();
            if (!initStarted) {
                try {
                    initLock.wait();
                } catch (InterruptedException interruptedexception) {
                }
            }

        }
        // Runs while the engine may still be initialising on the other thread.
        BrowserGuard.installBlockPages();
    }

    /**
     * For message 33, a request before initialisation returns 3, and a scan with an engine error
     * returns 2. Result codes 9, 6 and 8 also return 2, and every other result returns 1. A recent
     * request only removes its bookmark. A recently scanned one shows the block page without a
     * report. Any other request shows the block page and saves a report. Message 36 always returns
     * 2, and other messages return 3.
     */
    @Override
    public final int handle(int i, Object obj) {
        if (i == 33) {
            ScanRequest scanrequest = (ScanRequest) obj;

            if (!ready) {
                Logger.log("WEB SECURITY", 3,
                        "Web security service not initialized");

                i = 3;
            } else {
                String url = scanrequest.getRawUrl();
                WSError wsError = new WSError();
                WSResult wsResult = new WSResult();
                WSVirusName wsVirusName = new WSVirusName();
                WSCategoryName wsCategoryName = new WSCategoryName();
                long millis = System.currentTimeMillis();
                Logger.log("WEB SECURITY", 3, (new StringBuilder(
                        String.valueOf(scanrequest.toString())))
                        .append(" | ").append(millis).toString());

                // The engine fills the four holder objects, which are read below.
                webSec.WSScanURL(url, wsResult, wsVirusName, wsCategoryName,
                        wsError);

                Logger.log(
                        "WEB SECURITY",
                        3,
                        (new StringBuilder(
                                "Result Code:"))
                                .append(wsResult.iResultCode)
                                .append(", Virus Name:")
                                .append(wsVirusName.strVirusName)
                                .append(", Category Name:")
                                .append(wsCategoryName.strCategoryName)
                                .append(", Error Code:")
                                .append(wsError.iErrorCode)
                                .append(" | ")
                                .append(System.currentTimeMillis())
                                .toString());
                // Error code 1 is treated as a successful scan; any other value skips blocking.
                if (wsError.iErrorCode != 1) {
                    Logger.log("WEB SECURITY", 4,
                            (new StringBuilder("Failed to scan ")).append(url)
                                    .toString());
                    i = 2;
                } else {
                    int j = wsResult.iResultCode;
                    int k = 0;
                    if (j == 9 || j == 6 || j == 8) {
                        k = 1;
                    }
                    if (k != 0) {
                        i = 2;
                    } else if (scanrequest.isRecent()) {
                        i = 1;
                        BrowserGuard.removeBookmarkForRequest(scanrequest);
                    } else if (scanrequest.isRecentlyScanned()) {
                        i = 1;
                        BrowserGuard.launchBlockedPage(scanrequest, wsResult,
                                wsVirusName);
                    } else {
                        i = 1;
                        BrowserGuard.launchBlockedPage(scanrequest, wsResult,
                                wsVirusName);
                        j = wsResult.iResultCode;
                        String categoryName = wsCategoryName.strCategoryName;
                        String description;

                        // Picks the report description from the result code. For example, result 5
                        // stores the engine's category name, and a code with no mapping stores an
                        // empty string.
                        if (j == 5) {
                            description = categoryName;

                        } else if (j == 2 || j == 3) {
                            description = WebSecurityReport.descBrowsingProtection;
                        } else if (j == 1) {
                            description = WebSecurityReport.descPhishingWebsite;
                        } else if (j == 4) {
                            description = WebSecurityReport.descRestrictedWebsite;
                        } else {
                            description = "";
                        }
                        // The report type is the engine result code, the action is 1 and the
                        // activity is 0.
                        WebSecurityReport websecurityreport = new WebSecurityReport(
                                millis, description, wsResult.iResultCode, 1, url, 0);
                        WebSecurityReportStore.getInstance().saveReport(

                                websecurityreport);
                    }
                }
            }
            // The URL blocker took the link from the browser: one that is not blocked opens there.
            if (i != 1 && scanrequest.getSourceType() == 1) {
                BrowserGuard.openUrlInBrowser(scanrequest.getRawUrl());
            }
        } else if (i == 36) {
            int k = ((UpdateStatus) obj).getStatusCode();
            // Only status code 1 is passed to the engine.
            if (k == 1) {

                logIfFailed(!webSec.WSUpdateArrived(), "Web security engine updated");
            }
            i = 2;
        } else {
            i = 3;
        }
        return i;
    }

    public final void addWhiteListUrl(String s) {
        logIfFailed(webSec.WSWhiteListURL(s),
                (new StringBuilder("Could not add to white list ")).append(s)
                        .toString());
    }

    public final void setBrowsingProtection(boolean flag) {
        logIfFailed(webSec.WSSetBrowsingProtection(flag),
                (new StringBuilder("Could not set browsing protection ")).append(flag)
                        .toString());
    }

    public final boolean setCategory(int i, boolean flag) {
        return webSec.WSSetCategory(i, flag);
    }

    public final String formatUrl(String s) {
        return webSec.WSFormatUrl(s);
    }

    /**
     * Call after any change to RestrictedWebsites; it sends the whole current list.
     */
    public final void updateRestrictedWebsites() {
        logIfFailed(
                webSec.WSSetRestrictedWebsites(getRestrictedWebsiteList()),
                "Could not update resticted web sites list");
    }

    public final void setPhishingProtection(boolean flag) {
        logIfFailed(webSec.WSSetPhishingProtection(flag),
                (new StringBuilder("Could not set phishing protection ")).append(flag)
                        .toString());
    }

    /**
     * Pushes the whole current WebsiteExclusionList to the engine, sending null when it is empty.
     */
    public final void updateExcludedWebsites() {
        logIfFailed(
                webSec.WSSetExcludeWebsites(getExcludedWebsiteList()),
                "Could not update excluded web sites list");
    }

    public final void setRestrictCategory(boolean flag) {
        logIfFailed(webSec.WSSetRestrictCategory(flag),
                (new StringBuilder("Could not set web sites categories ")).append(flag)
                        .toString());
    }

    public final void setRestrictWebsites(boolean flag) {
        logIfFailed(webSec.WSSetRestrictWebsites(flag),
                (new StringBuilder("Could not set web sites restriction ")).append(flag)
                        .toString());
    }

    /**
     * Becomes true after initialisation is attempted, even when both attempts fail.
     */
    public final boolean isReady() {

        return ready;
    }

    /**
     * Returns at once when ready is already true. Otherwise the caller blocks until run finishes
     * and calls notifyAll. A call made while run holds the lock first waits on the monitor.
     */
    public final void waitUntilReady() throws InterruptedException {
        synchronized (readyLock) {
            if (!ready) {
                readyLock.wait();
            }
        }
    }

    /**
     * CategoriesLoader polls this until it returns a non-null array.
     */
    public final WSCategory[] getCategories(boolean flag) {
        return webSec.WSGetCategories(flag);
    }

    /**
     * Registers for scan requests with GammaListModule under 1000 and for update notices with
     * UpdateManager under 0, then starts BrowserGuard; unregister reverses all three.
     */
    public final void register() {
        GammaListModule.getInstance().register(this, 1000);

        UpdateManager.getInstance().register(this, 0);
        BrowserGuard.startWebSecurity();
    }

    public final void unregister() {
        GammaListModule.getInstance().unregister(this, 1000);
        UpdateManager.getInstance().unregister(this, 0);
        BrowserGuard.stopWebSecurity();
    }

    /**
     * Signals the constructor first, so it can continue while the slow initialisation runs under
     * readyLock.
     */
    @Override
    public final void run() {
        boolean flag = true;
        synchronized (initLock) {
            initStarted = true;
            initLock.notifyAll();
        }
        synchronized (readyLock) {
            ScanEngine.getInstance();
            String modulePath = FileEntry.joinPath(
                    ScanEngine.getEnginePath(), null);
            // Settings are read once here; later changes reach the engine through the setter and
            // update methods.
            boolean browsingProtection = WebSecurityManager.getInstance().isBrowsingProtection();
            boolean phishingProtection = WebSecurityManager.getInstance().isPhishingProtection();
            boolean restrictWebsites = false;
            // Only legacy SDKs start with site restriction on. Elsewhere restrictWebsites stays false.
            if (WebSecurityManager.getInstance().isRestrictWebsites()) {
                if (isLegacySdk())
                    restrictWebsites = flag;
            }
            boolean restrictCategory = WebSecurityManager.getInstance().isRestrictCategory();
            // The site lists are snapshots taken at startup; later edits are pushed through
            // updateRestrictedWebsites and updateExcludedWebsites.
            String restrictedWebsites[] = getRestrictedWebsiteList();
            String excludedWebsites[] = getExcludedWebsiteList();
            WSError wsError = new WSError();
            int i = 0;
            // Up to two attempts, 30 seconds apart
            do {
                if (i >= 2)
                    break;
                boolean initialized = webSec.WSInitWebSecurity(modulePath, browsingProtection, phishingProtection, restrictCategory,
                        restrictWebsites, restrictedWebsites, excludedWebsites, wsError);

                Logger.log("WEB SECURITY", 1,
                        (new StringBuilder("Web security initialization ")).append(initialized)
                                .append(" with error code ").append(
                                        wsError.iErrorCode).toString());
                if (initialized)
                    break;
                try {
                    Thread.sleep(30000L);
                } catch (InterruptedException interruptedexception) {
                }
                i++;
            } while (true);

            // Set before notifyAll; waiters wake only after run leaves the synchronized block.
            ready = true;
            (new Thread(new CategoriesLoader((byte) 0),
                    "WebSecurityCategoriesHandlerThread")).start();
            readyLock.notifyAll();
            return;
        }
    }
}
