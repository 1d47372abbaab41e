/*
 * Checks URLs against several rule sets that are loaded in the background from a module directory.
 * The rule sets are checksum-indexed host rules, checksum-indexed domain rules, block and allow
 * rule lists, a category classifier with per-category permissions, restricted and excluded URL
 * lists, and a small in-memory whitelist. WSInitWebSecurity checks its arguments, stores the
 * settings and starts InitRunnable on a new thread; that thread fills the rule fields, then sets
 * `initialized` and `status`. WSScanURL refuses to scan until `initialized` is true, then tries
 * the rule sets in a fixed order. WSDeInitWebSecurity joins the loader thread and clears
 * everything, and WSUpdateArrived chains a deinit and a fresh init using the saved settings.
 */
package com.bratavio.websec;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class WSWebSec {
    private boolean browsingProtection;
    private WebSecChecker categoryChecker;
    private WSCategory[] categories;
    private UrlRuleList allowRules = null;
    private UrlRuleList blockRules = null;
    private Context context = null;
    /**
     * Set to true by the loader thread once the rule data is in place, and read as a gate by every
     * public operation. Because it is volatile, rule fields written before it on the loader thread
     * are visible to any thread that reads it as true.
     */
    private volatile boolean initialized = false;
    private BrowsingProtectionIndexEntry[] hostRules = null;
    private ParsedUrl[] excludedUrls = null;
    /**
     * Raw copies of the URL lists, kept so that WSUpdateArrived can pass them back into a fresh
     * initialization.
     */
    private String[] excludedUrlStrings = null;
    private UrlCacheRecord[] domainRules = null;
    private WSError error = null;
    private Thread initThread = null;
    private ParentalControlStore dataLoader = null;
    private String modulePath = null;
    private boolean phishingProtection = false;
    private boolean restrictCategory = false;
    private boolean restrictWebsites = false;
    private ParsedUrl[] restrictedUrls = null;
    private String[] restrictedUrlStrings = null;
    /**
     * Holds normalized host+path strings added through WSWhiteListURL, capped at 50 entries. Each
     * init creates it empty and deinit drops it, so entries do not survive WSUpdateArrived.
     */
    private ArrayList<String> whiteList = null;
    /**
     * Next slot to overwrite once the whitelist is full; it wraps from 49 back to 0.
     */
    private int whiteListIndex = 0;
    /**
     * Starts at 2 and returns to 2 on deinit. It is 4 while loading, 1 after a full load, 3 after
     * any failure, and 5 when init is called on an already initialized instance. WSScanURL copies
     * it into the error code while not initialized.
     */
    volatile int status = 2;

    /**
     * The checker is built here and rebuilt in init only if the reference is null; deinit releases
     * it but keeps the reference.
     */
    public WSWebSec(Context objContext) {
        this.context = objContext;
        this.categoryChecker = new WebSecChecker(this.context);
    }

    /**
     * Returns true only when the loader thread has started, which is before any data has been
     * read. The real outcome arrives later in objWSError.iErrorCode (1 on success, 3 on a load
     * failure) and in `status`. Callers therefore poll IsInitializationComplete. The same WSError
     * object is kept in `error` so WSUpdateArrived can reuse it.
     */
    public boolean WSInitWebSecurity(String strModulePath, boolean bBrowsingProtection, boolean bPhishingProtection, boolean bRestrictCategory, boolean bRestrictWebsites, String[] strRestrictedWebsites, String[] strExcludeWebsites, WSError objWSError) {
        // Without an error object nothing can be reported, so the call fails at once; `status`
        // changes only if the instance is already initialized.
        if (objWSError == null) {
            if (this.initialized) {
                this.status = 5;
            }
            return false;
        } else if (this.initialized) {
            objWSError.iErrorCode = 5;
            this.status = 5;
            return false;
        } else if (this.initThread != null) {
            // A thread that is still running, or one that was created but never reached
            // TERMINATED, blocks a second start with code 4.
            if (this.initThread.isAlive() || Thread.State.TERMINATED != this.initThread.getState()) {
                objWSError.iErrorCode = 4;
                this.status = 4;
                return false;
            }
        }
        // From here WSScanURL answers with error 4 until the loader thread finishes.
        this.status = 4;
        this.initialized = false;
        if (strModulePath == null) {
            objWSError.iErrorCode = 0;
            this.status = 3;
            return false;
        }
        // Preset to 1; the loader thread overwrites it with 3 if any load step fails.
        objWSError.iErrorCode = 1;
        this.modulePath = strModulePath;
        // Makes the stored path end in '/', for example "/data/ws" becomes "/data/ws/". An empty
        // path is left empty.
        if (strModulePath.length() != 0 && '/' != strModulePath.charAt(strModulePath.length() - 1)) {
            this.modulePath = strModulePath.concat("/");
        }
        this.browsingProtection = bBrowsingProtection;
        this.phishingProtection = bPhishingProtection;
        this.restrictCategory = bRestrictCategory;
        this.restrictWebsites = bRestrictWebsites;
        // The copy feeds WSUpdateArrived. The loader thread parses the caller's array itself
        // through InitRunnable.
        if (strRestrictedWebsites != null && strRestrictedWebsites.length != 0) {
            this.restrictedUrlStrings = new String[strRestrictedWebsites.length];
            try {
                System.arraycopy(strRestrictedWebsites, 0, this.restrictedUrlStrings, 0, strRestrictedWebsites.length);
            } catch (Exception e) {
                objWSError.iErrorCode = 0;
                this.status = 3;
                return false;
            }
        }
        if (strExcludeWebsites != null && strExcludeWebsites.length != 0) {
            this.excludedUrlStrings = new String[strExcludeWebsites.length];
            try {
                System.arraycopy(strExcludeWebsites, 0, this.excludedUrlStrings, 0, strExcludeWebsites.length);
            } catch (Exception e) {
                objWSError.iErrorCode = 0;
                this.status = 3;
                return false;
            }
        }
        this.error = objWSError;
        // Recreated only if missing; a checker released by deinit is reused and reloaded by the
        // loader thread.
        if (this.categoryChecker == null) {
            this.categoryChecker = new WebSecChecker(this.context);
        }
        this.whiteList = new ArrayList<>();
        this.dataLoader = new ParentalControlStore(this.modulePath);
        this.initThread = new Thread(new InitRunnable(strRestrictedWebsites, strExcludeWebsites, objWSError));
        try {
            this.initThread.start();
            return true;
        } catch (IllegalThreadStateException e) {
            objWSError.iErrorCode = 0;
            this.status = 3;
            return false;
        } catch (Exception e) {
            objWSError.iErrorCode = 0;
            this.status = 3;
            return false;
        }
    }

    /**
     * Reads the volatile flag written by the loader thread. This is the completion test callers
     * need after WSInitWebSecurity returns true.
     */
    public boolean IsInitializationComplete() {
        return this.initialized;
    }

    /**
     * Joins any loader thread first, so that clearing the fields cannot interleave with the thread
     * assigning them. An interrupted join is ignored and the clearing goes ahead anyway. It always
     * returns true, and afterwards WSScanURL reports error 2 because `status` is back to 2.
     */
    public boolean WSDeInitWebSecurity() {
        if (this.initThread != null) {
            try {
                this.initThread.join();
            } catch (InterruptedException e) {
            } catch (Exception e) {
            }
            this.initThread = null;
        }
        if (this.categoryChecker != null) {
            this.categoryChecker.release();
        }
        this.initialized = false;
        this.status = 2;
        this.dataLoader = null;
        this.modulePath = null;
        this.whiteList = null;
        int iLoop = 0;
        // The allow and block lists are walked up to their `count`, not their array length,
        // clearing each used slot before the list itself is dropped.
        if (this.allowRules != null) {
            for (int iLoop2 = 0; iLoop2 < this.allowRules.count; iLoop2++) {
                this.allowRules.urls[iLoop2] = null;
            }
            this.allowRules = null;
        }
        if (this.blockRules != null) {
            for (int iLoop3 = 0; iLoop3 < this.blockRules.count; iLoop3++) {
                this.blockRules.urls[iLoop3] = null;
            }
            this.blockRules = null;
        }
        // Each record's inner strings and lists are cleared before the slot, the same pattern used
        // for host rules, categories and parsed URLs below.
        if (this.domainRules != null) {
            for (int iLoop4 = 0; iLoop4 < this.domainRules.length; iLoop4++) {
                if (this.domainRules[iLoop4] != null) {
                    this.domainRules[iLoop4].url = null;
                    this.domainRules[iLoop4].entries = null;
                    this.domainRules[iLoop4] = null;
                }
            }
            this.domainRules = null;
        }
        if (this.hostRules != null) {
            for (int iLoop5 = 0; iLoop5 < this.hostRules.length; iLoop5++) {
                if (this.hostRules[iLoop5] != null) {
                    this.hostRules[iLoop5].domain = null;
                    this.hostRules[iLoop5].urls = null;
                    this.hostRules[iLoop5] = null;
                }
            }
            this.hostRules = null;
        }
        if (this.categories != null) {
            for (int iLoop6 = 0; iLoop6 < this.categories.length; iLoop6++) {
                if (this.categories[iLoop6] != null) {
                    this.categories[iLoop6].m_strCategoryname = null;
                    this.categories[iLoop6] = null;
                }
            }
            this.categories = null;
        }
        if (this.excludedUrls != null) {
            for (int iLoop7 = 0; iLoop7 < this.excludedUrls.length; iLoop7++) {
                if (this.excludedUrls[iLoop7] != null) {
                    this.excludedUrls[iLoop7].host = null;
                    this.excludedUrls[iLoop7].path = null;
                    this.excludedUrls[iLoop7] = null;
                }
            }
            this.excludedUrls = null;
        }
        if (this.restrictedUrls != null) {
            // Same clearing walk as for the excluded URLs, written as a while loop over the shared
            // counter.
            while (true) {
                int iLoop8 = iLoop;
                if (iLoop8 >= this.restrictedUrls.length) {
                    break;
                }
                if (this.restrictedUrls[iLoop8] != null) {
                    this.restrictedUrls[iLoop8].host = null;
                    this.restrictedUrls[iLoop8].path = null;
                    this.restrictedUrls[iLoop8] = null;
                }
                iLoop = iLoop8 + 1;
            }
            this.restrictedUrls = null;
            return true;
        }
        return true;
    }

    /**
     * Loader body run on the init thread. Categories, the host index and the anti-phishing domains
     * load in that order. The first null result stops the run with error and status 3, leaving the
     * fields that had already loaded in place. Block and allow lists and the parsed URL lists
     * follow, then the classifier; status becomes 1 only after the classifier loads.
     */
    private class InitRunnable implements Runnable {
        WSError errorResult;
        String[] excludedUrlList;
        String[] restrictedUrlList;

        public InitRunnable(String[] strRestrictedWebsites, String[] strExcludeWebsites, WSError objWSError) {
            this.restrictedUrlList = strRestrictedWebsites;
            this.excludedUrlList = strExcludeWebsites;
            this.errorResult = objWSError;
        }

        @Override
        public void run() {
            // Every rule field is written on this thread. Callers see these writes through the
            // later volatile write of `initialized`.
            WSWebSec.this.categories = WSWebSec.this.dataLoader.getWebCategories(WSWebSec.this.modulePath);
            if (WSWebSec.this.categories == null) {
                WSWebSec.this.initialized = false;
                this.errorResult.iErrorCode = 3;
                WSWebSec.this.status = 3;
                return;
            }
            WSWebSec.this.hostRules = WSWebSec.this.dataLoader.getBrowsingProtectionIndex(WSWebSec.this.modulePath);
            if (WSWebSec.this.hostRules == null) {
                WSWebSec.this.initialized = false;
                this.errorResult.iErrorCode = 3;
                WSWebSec.this.status = 3;
                return;
            }
            WSWebSec.this.domainRules = WSWebSec.this.dataLoader.getAntiPhishingDomains(WSWebSec.this.modulePath);
            if (WSWebSec.this.domainRules == null) {
                WSWebSec.this.initialized = false;
                this.errorResult.iErrorCode = 3;
                WSWebSec.this.status = 3;
                return;
            }
            // The loader fills the lists passed in. Its results are not checked, so a list stays
            // as the loader leaves it, possibly empty.
            WSWebSec.this.blockRules = new UrlRuleList();
            WSWebSec.this.dataLoader.loadPcWhiteList(WSWebSec.this.modulePath, WSWebSec.this.blockRules);
            WSWebSec.this.allowRules = new UrlRuleList();
            WSWebSec.this.dataLoader.loadBpWhiteList(WSWebSec.this.modulePath, WSWebSec.this.allowRules);
            // When parseUrlComponents fails it returns null, and matchesRestrictedUrl and
            // matchesExcludedUrl then match nothing.
            if (this.restrictedUrlList != null && this.restrictedUrlList.length != 0) {
                WSWebSec.this.restrictedUrls = WSWebSec.this.parseUrlComponents(this.restrictedUrlList);
            }
            if (this.excludedUrlList != null && this.excludedUrlList.length != 0) {
                WSWebSec.this.excludedUrls = WSWebSec.this.parseUrlComponents(this.excludedUrlList);
            }
            WSWebSec.this.initialized = true;
            // The classifier loads last; if it fails, the error and status both become 3 and
            // status never reaches 1.
            if (!WSWebSec.this.categoryChecker.load(WSWebSec.this.modulePath)) {
                this.errorResult.iErrorCode = 3;
                WSWebSec.this.status = 3;
                return;
            }
            WSWebSec.this.status = 1;
            this.errorResult.iErrorCode = 1;
        }
    }

    /**
     * Returns false only when no scan can run: a missing argument, an instance that is not
     * initialized, or a URL that cannot be parsed. Otherwise it returns true with the verdict in
     * iResultCode. The checks run in this order: block rules (9), restricted sites (4), host rules
     * (3, or 8 if whitelisted), domain rules (1, or 6 if whitelisted), then classifier categories.
     * In the classifier step, category 2 gives 2, and 8 on an allow or whitelist match. Category 3
     * gives 1, with 6 on a whitelist match and 8 on an allow match. A blocked category gives 5, or
     * 9 when the URL is excluded. Anything else stays 9.
     */
    public boolean WSScanURL(String strURL, WSResult objWSResult, WSVirusName objWSVirusName, WSCategoryName objWSCategoryName, WSError objWSError) {
        if (objWSResult == null) {
            return false;
        }
        // Preset to 9 so that every early exit below leaves a defined verdict.
        objWSResult.iResultCode = 9;
        if (objWSError == null) {
            return false;
        }
        objWSError.iErrorCode = 1;
        // Not ready: status 4 (loading) and 3 (failed) pass through as the error code, and
        // anything else becomes 2.
        if (!this.initialized) {
            if (this.status == 4) {
                objWSError.iErrorCode = 4;
                return false;
            } else if (this.status == 3) {
                objWSError.iErrorCode = 3;
                return false;
            } else {
                objWSError.iErrorCode = 2;
                return false;
            }
        } else if (strURL == null || strURL.trim().equals("") || objWSVirusName == null || objWSCategoryName == null) {
            objWSError.iErrorCode = 0;
            return false;
        }
        objWSVirusName.strVirusName = null;
        objWSCategoryName.strCategoryName = null;
        // The original casing is kept for the classifier; the lowercased copy drives all rule
        // matching.
        String strOriginalURL = new String(strURL);
        String strLowerURL = strURL.toLowerCase();
        if (!strLowerURL.startsWith("http://") && !strLowerURL.startsWith("ftp://") && !strLowerURL.startsWith("https://")) {
            strLowerURL = "http://".concat(strLowerURL);
            strOriginalURL = "http://".concat(strOriginalURL);
        }
        String strProtocolName;
        String strDomainName;
        String strUrlPath;
        try {
            ParsedUrl objQHURL = new ParsedUrl(strLowerURL);
            strProtocolName = objQHURL.protocol;
            strDomainName = objQHURL.host;
            strUrlPath = objQHURL.path;
        } catch (Exception e) {
            objWSError.iErrorCode = 0;
            objWSResult.iResultCode = 9;
            return false;
        }
        // Without the export flag the normalized form is host concatenated with path and no
        // scheme; host "example.com" with path "/a" gives "example.com/a". The whitelist and the
        // allow and block rules are matched against this form.
        String strFormattedURL = normalizeUrl(strLowerURL, false);
        objWSResult.iResultCode = 9;
        objWSError.iErrorCode = 1;
        // A block-rule hit returns code 9 at once, skipping every later check including restricted
        // sites.
        boolean bRet = matchesBlockRule(strFormattedURL);
        if (bRet) {
            objWSResult.iResultCode = 9;
            return true;
        } else if (this.restrictWebsites && matchesRestrictedUrl(strProtocolName, strDomainName, strUrlPath)) {
            objWSResult.iResultCode = 4;
            return true;
        }
        if (this.browsingProtection) {
            // A host-rule hit reports the node's category string as the virus name, unless a
            // whitelist entry turns the verdict into 8.
            LookupResult objResult = lookupHost(strDomainName, strUrlPath);
            if (objResult != null && objResult.found) {
                if (matchesWhiteList(strFormattedURL)) {
                    objWSResult.iResultCode = 8;
                    return true;
                }
                objWSResult.iResultCode = 3;
                objWSVirusName.strVirusName = objResult.virusName;
                return true;
            }
        }
        // A domain-rule hit gives 1, or 6 when the URL is whitelisted; no name is reported.
        if (this.phishingProtection && matchesDomainRule(strDomainName, strUrlPath)) {
            if (matchesWhiteList(strFormattedURL)) {
                objWSResult.iResultCode = 6;
                return true;
            }
            objWSResult.iResultCode = 1;
            return true;
        } else if (!this.browsingProtection && !this.phishingProtection && !this.restrictCategory) {
            return true;
        }
        if (this.categoryChecker == null) {
            objWSResult.iResultCode = 9;
            return true;
        }
        // The classifier gets the original-case URL, with the scheme added when it was missing.
        int[] iarrURLCatID = this.categoryChecker.classifyUrl(strOriginalURL);
        if (iarrURLCatID != null && iarrURLCatID.length > 0) {
            boolean bIsCatPhishing = false;
            // Category 2 is tested only while browsing protection is on; category 3 is tested only
            // when 2 did not hit and phishing protection is on.
            boolean bIsCatMalicious = this.browsingProtection && containsMalwareCategory(iarrURLCatID);
            if (!bIsCatMalicious && this.phishingProtection) {
                bIsCatPhishing = containsPhishingCategory(iarrURLCatID);
            }
            if (bIsCatMalicious || bIsCatPhishing) {
                // An allow-rule match overrides both category verdicts with 8, before the
                // whitelist is even consulted.
                if (matchesAllowRule(strFormattedURL)) {
                    objWSResult.iResultCode = 8;
                    return true;
                }
                boolean bIsUrlWhiteListed = matchesWhiteList(strFormattedURL);
                if (bIsUrlWhiteListed) {
                    objWSResult.iResultCode = 9;
                }
                if (bIsCatMalicious) {
                    if (bIsUrlWhiteListed) {
                        objWSResult.iResultCode = 8;
                    } else {
                        objWSResult.iResultCode = 2;
                    }
                } else if (bIsCatPhishing) {
                    if (bIsUrlWhiteListed) {
                        objWSResult.iResultCode = 6;
                    } else {
                        objWSResult.iResultCode = 1;
                    }
                }
                return true;
            }
            // The category restriction ignores 2 and 3 (see hasBlockedCategory). A disallowed
            // category returns 5 with its name, unless the URL falls under an excluded site, which
            // returns 9.
            if (this.restrictCategory) {
                if (hasBlockedCategory(iarrURLCatID)) {
                    if (matchesExcludedUrl(strProtocolName, strDomainName, strUrlPath)) {
                        objWSResult.iResultCode = 9;
                        return true;
                    }
                    objWSCategoryName.strCategoryName = getBlockedCategoryName(iarrURLCatID);
                    objWSResult.iResultCode = 5;
                    return true;
                }
                return true;
            }
            return true;
        }
        objWSResult.iResultCode = 9;
        return true;
    }

    /**
     * Hashes the domain with Crc32 and binary-searches for an entry with that checksum. It then
     * compares the candidates from the first entry with the same checksum up to the found one by
     * exact domain text. A matching entry marked `valid` matches every path; otherwise its partial
     * paths are prefix-tested against the URL path.
     */
    private boolean matchesDomainRule(String strDomainName, String strUrlPath) {
        if (strDomainName == null || strUrlPath == null) {
            return false;
        }
        Crc32 objQHCrc32 = new Crc32();
        long lChecksum = objQHCrc32.compute(strDomainName);
        int iIndex = findDomainIndex(lChecksum);
        if (-1 != iIndex) {
            // Step back to the first entry sharing this checksum
            int iLoop;
            // Null slots do not stop the backward walk; they are stepped over like equal
            // checksums.
            for (iLoop = iIndex - 1; iLoop >= 0 && (this.domainRules[iLoop] == null || lChecksum == this.domainRules[iLoop].timestamp); iLoop--) {
            }
            int iEntry = iLoop + 1;
            while (iEntry <= iIndex) {
                if (this.domainRules[iEntry] != null && this.domainRules[iEntry].url != null && strDomainName.equals(this.domainRules[iEntry].url)) {
                    if (this.domainRules[iEntry].valid) {
                        return true;
                    }
                    boolean bRet = matchesPartialUrl(this.domainRules[iEntry].entries, strUrlPath);
                    if (bRet) {
                        return true;
                    }
                }
                iEntry++;
            }
            return false;
        }
        return false;
    }

    /**
     * Returns true when some node's path is a prefix of the URL path. A trailing '/' is removed
     * from the stored node itself, so the list is changed on first use. For example, "/login/"
     * becomes "/login" and matches both "/login.php" and "/login/x". A lone "/" is kept and
     * matches any path that starts with '/'.
     */
    private boolean matchesPartialUrl(LinkedList<AntiPhishingUrlNode> objAPPartialUrlList, String strUrlPath) {
        int iLen;
        if (objAPPartialUrlList == null || strUrlPath == null) {
            return false;
        }
        Iterator<AntiPhishingUrlNode> it = objAPPartialUrlList.iterator();
        while (it.hasNext()) {
            AntiPhishingUrlNode objNode = it.next();
            if (objNode != null && objNode.path != null && (iLen = objNode.path.length()) != 0) {
                if (1 < iLen && '/' == objNode.path.charAt(iLen - 1)) {
                    objNode.path = objNode.path.substring(0, iLen - 1);
                }
                if (objNode.path != null && strUrlPath.startsWith(objNode.path)) {
                    return true;
                }
            }
        }
        return false;
    }

    // Binary search over entries sorted by checksum in descending order
    private int findDomainIndex(long lChecksum) {
        // Returns the index of some entry whose checksum equals the key, or -1 when there are no
        // entries or no match. For timestamps [90, 70, 50] and key 50: mid=1 holds 70, and since
        // 50 < 70 the search moves right (low=2); mid=2 holds 50 and is returned.
        if (this.domainRules != null && this.domainRules.length != 0) {
            int iLow = 0;
            int iHigh = this.domainRules.length - 1;
            while (iLow <= iHigh) {
                int iMid = (iHigh + iLow) / 2;
                if (lChecksum < this.domainRules[iMid].timestamp) {
                    iLow = iMid + 1;
                } else if (lChecksum <= this.domainRules[iMid].timestamp) {
                    return iMid;
                } else {
                    iHigh = iMid - 1;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Always returns a fresh result, with found false unless a rule hits. Candidates come from the
     * checksum search and backward walk, just as in matchesDomainRule. An entry with a null domain
     * matches any domain that has the same checksum. For a path longer than "/", the entry's path
     * rules are tried first. After that, the first wholeDomain candidate ends the search either
     * way: it hits only if it has a node whose path is exactly "/".
     */
    private LookupResult lookupHost(String strDomainName, String strUrlPath) {
        boolean bRet;
        LookupResult objResult = new LookupResult();
        objResult.found = false;
        objResult.virusName = null;
        if (strDomainName == null || strUrlPath == null) {
            return objResult;
        }
        Crc32 objQHCrc32 = new Crc32();
        long lChecksum = objQHCrc32.compute(strDomainName);
        int iIndex = findHostIndex(lChecksum);
        if (-1 == iIndex) {
            return objResult;
        }
        // Step back to the first entry sharing this checksum
        int iLoop;
        for (iLoop = iIndex - 1; iLoop >= 0 && (this.hostRules[iLoop] == null || lChecksum == this.hostRules[iLoop].checksum); iLoop--) {
        }
        int iEntry = iLoop + 1;
        while (iEntry <= iIndex) {
            if (this.hostRules[iEntry] != null && (this.hostRules[iEntry].domain == null || strDomainName.equals(this.hostRules[iEntry].domain))) {
                // Path rules are tried only for a path longer than "/"; a bare "/" path goes
                // straight to the wholeDomain test.
                if ('/' == strUrlPath.charAt(0) && strUrlPath.length() > 1 && (bRet = matchesPathRule(this.hostRules[iEntry].urls, strUrlPath, objResult))) {
                    return objResult;
                }
                if (this.hostRules[iEntry].wholeDomain) {
                    Iterator<BrowsingUrlNode> it = this.hostRules[iEntry].urls.iterator();
                    while (it.hasNext()) {
                        BrowsingUrlNode objNode = it.next();
                        // A node whose path is exactly "/" is what marks the whole domain; its
                        // category becomes the reported name.
                        if (objNode.path != null && '/' == objNode.path.charAt(0) && 1 == objNode.path.length()) {
                            objResult.found = true;
                            objResult.virusName = objNode.category;
                            return objResult;
                        }
                    }
                    return objResult;
                }
            }
            iEntry++;
        }
        return objResult;
    }

    /**
     * Clears the result first, then reports the category of the first node whose path, with any
     * trailing '/' trimmed, is a prefix of the URL path. As in matchesPartialUrl, the trim is
     * written back into the node.
     */
    private boolean matchesPathRule(LinkedList<BrowsingUrlNode> objBPPartialUrlList, String strUrlPath, LookupResult objResult) {
        int iLen;
        if (objResult == null) {
            return false;
        }
        objResult.found = false;
        objResult.virusName = null;
        if (objBPPartialUrlList == null || strUrlPath == null) {
            return false;
        }
        Iterator<BrowsingUrlNode> it = objBPPartialUrlList.iterator();
        while (it.hasNext()) {
            BrowsingUrlNode objNode = it.next();
            if (objNode != null && objNode.path != null && (iLen = objNode.path.length()) != 0) {
                if (1 < iLen && '/' == objNode.path.charAt(iLen - 1)) {
                    objNode.path = objNode.path.substring(0, iLen - 1);
                }
                if (objNode.path != null && strUrlPath.startsWith(objNode.path)) {
                    objResult.found = true;
                    objResult.virusName = objNode.category;
                    return true;
                }
            }
        }
        return false;
    }

    // Binary search over entries sorted by checksum in descending order
    private int findHostIndex(long lChecksum) {
        // Same descending-order search as findDomainIndex, keyed on `checksum`. For checksums [9,
        // 5, 1] and key 9: mid=1 holds 5, and since 9 > 5 the search moves left (high=0); mid=0
        // matches and 0 is returned.
        if (this.hostRules != null && this.hostRules.length != 0) {
            int iLow = 0;
            int iHigh = this.hostRules.length - 1;
            while (iLow <= iHigh) {
                int iMid = (iHigh + iLow) / 2;
                if (lChecksum < this.hostRules[iMid].checksum) {
                    iLow = iMid + 1;
                } else if (lChecksum <= this.hostRules[iMid].checksum) {
                    return iMid;
                } else {
                    iHigh = iMid - 1;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Walks the URL's ids in classifier order and returns the name of the first configured
     * category that is not allowed. For example, ids [7, 12] with 7 allowed and 12 disallowed give
     * 12's name. WSScanURL calls it only after hasBlockedCategory returned true.
     */
    private String getBlockedCategoryName(int[] iarrURLCatID) {
        if (iarrURLCatID == null || this.categories == null) {
            return null;
        }
        for (int iURLCatIndex = 0; iURLCatIndex < iarrURLCatID.length; iURLCatIndex++) {
            for (int iWSCatIndex = 0; iWSCatIndex < this.categories.length; iWSCatIndex++) {
                if (this.categories[iWSCatIndex] != null && iarrURLCatID[iURLCatIndex] == this.categories[iWSCatIndex].m_iCategoryID && !this.categories[iWSCatIndex].m_bAllow) {
                    return this.categories[iWSCatIndex].m_strCategoryname;
                }
            }
        }
        return null;
    }

    /**
     * True when any id returned for the URL matches a configured category whose m_bAllow is false.
     * Ids 2 and 3, which containsMalwareCategory and containsPhishingCategory test, never count
     * here. Null categories, for example after a failed reload in WSSetCategory, make it false.
     */
    private boolean hasBlockedCategory(int[] iarrURLCatID) {
        if (iarrURLCatID == null || this.categories == null) {
            return false;
        }
        for (int iURLCatIndex = 0; iURLCatIndex < iarrURLCatID.length; iURLCatIndex++) {
            for (int iWSCatIndex = 0; iWSCatIndex < this.categories.length; iWSCatIndex++) {
                if (this.categories[iWSCatIndex] != null && iarrURLCatID[iURLCatIndex] == this.categories[iWSCatIndex].m_iCategoryID && !this.categories[iWSCatIndex].m_bAllow && 2 != iarrURLCatID[iURLCatIndex] && 3 != iarrURLCatID[iURLCatIndex]) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the classifier's ids include 2; null gives false.
     */
    private boolean containsMalwareCategory(int[] iarrCatID) {
        if (iarrCatID == null) {
            return false;
        }
        for (int iLoop = 0; iLoop < iarrCatID.length; iLoop++) {
            if (2 == iarrCatID[iLoop]) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the classifier's ids include 3; null gives false.
     */
    private boolean containsPhishingCategory(int[] iarrCatID) {
        if (iarrCatID == null) {
            return false;
        }
        for (int iLoop = 0; iLoop < iarrCatID.length; iLoop++) {
            if (3 == iarrCatID[iLoop]) {
                return true;
            }
        }
        return false;
    }

    /**
     * These switches can change only after initialization and take effect on the next WSScanURL.
     * WSUpdateArrived carries their current values into the fresh init.
     */
    public boolean WSSetBrowsingProtection(boolean bBrowsingProtection) {
        if (!this.initialized) {
            return false;
        }
        this.browsingProtection = bBrowsingProtection;
        return true;
    }

    public boolean WSSetPhishingProtection(boolean bPhishingProtection) {
        if (!this.initialized) {
            return false;
        }
        this.phishingProtection = bPhishingProtection;
        return true;
    }

    public boolean WSSetRestrictCategory(boolean bRestrictCategory) {
        if (!this.initialized) {
            return false;
        }
        this.restrictCategory = bRestrictCategory;
        return true;
    }

    public boolean WSSetRestrictWebsites(boolean bRestrictWebsites) {
        if (!this.initialized) {
            return false;
        }
        this.restrictWebsites = bRestrictWebsites;
        return true;
    }

    /**
     * A null or empty argument clears the parsed list and returns true. Otherwise the raw strings
     * are stored for reinit and then parsed. A single unparseable entry leaves restrictedUrls null
     * and returns false, so no site is restricted.
     */
    public boolean WSSetRestrictedWebsites(String[] strRestrictedWebsites) {
        if (!this.initialized) {
            return false;
        }
        if (strRestrictedWebsites == null || strRestrictedWebsites.length == 0) {
            this.restrictedUrls = null;
            return true;
        }
        this.restrictedUrlStrings = new String[strRestrictedWebsites.length];
        try {
            System.arraycopy(strRestrictedWebsites, 0, this.restrictedUrlStrings, 0, strRestrictedWebsites.length);
        } catch (Exception e) {
            return false;
        }
        this.restrictedUrls = parseUrlComponents(strRestrictedWebsites);
        return this.restrictedUrls != null;
    }

    /**
     * Same contract as WSSetRestrictedWebsites, applied to the excluded list that exempts sites
     * from category blocking.
     */
    public boolean WSSetExcludeWebsites(String[] strExcludeWebsites) {
        if (!this.initialized) {
            return false;
        }
        if (strExcludeWebsites == null || strExcludeWebsites.length == 0) {
            this.excludedUrls = null;
            return true;
        }
        this.excludedUrlStrings = new String[strExcludeWebsites.length];
        try {
            System.arraycopy(strExcludeWebsites, 0, this.excludedUrlStrings, 0, strExcludeWebsites.length);
        } catch (Exception e) {
            return false;
        }
        this.excludedUrls = parseUrlComponents(strExcludeWebsites);
        return this.excludedUrls != null;
    }

    /**
     * Stores the scheme-less host+path form. A duplicate is not added again but still returns
     * true. False means the instance is not initialized, the URL is null, or normalization failed.
     * Past 50 entries, slots are overwritten in rotation: the 51st entry replaces slot 0 and the
     * 52nd replaces slot 1. Whitelisting never overrides a block-rule or restricted-site verdict.
     */
    public boolean WSWhiteListURL(String strURL) {
        String strFormattedURL;
        if (this.initialized && strURL != null && this.whiteList != null && (strFormattedURL = normalizeUrl(strURL, false)) != null) {
            boolean bRet = this.whiteList.contains(strFormattedURL);
            if (!bRet) {
                if (this.whiteList.size() < 50) {
                    this.whiteList.add(strFormattedURL);
                } else {
                    // List is full: overwrite entries in round-robin order
                    try {
                        this.whiteList.set(this.whiteListIndex, strFormattedURL);
                        this.whiteListIndex++;
                        if (this.whiteListIndex >= 50) {
                            this.whiteListIndex = 0;
                        }
                    } catch (IndexOutOfBoundsException e) {
                    } catch (Exception e) {
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Settings are captured before deinit, because deinit nulls `modulePath` and the whitelist.
     * The fresh init only starts a new loader thread, so this returns before the data has been
     * reloaded. When the instance is not initialized, nothing happens and it returns true.
     */
    public boolean WSUpdateArrived() {
        if (this.initialized) {
            String strPath = this.modulePath;
            boolean bBrowsingProtection = this.browsingProtection;
            boolean bPhishingProtection = this.phishingProtection;
            boolean bRestrictCategory = this.restrictCategory;
            boolean bRestrictWebsites = this.restrictWebsites;
            String[] strRestrictedUrlStrings = this.restrictedUrlStrings;
            String[] strExcludedUrlStrings = this.excludedUrlStrings;
            WSError objError = this.error;
            WSDeInitWebSecurity();
            if (!WSInitWebSecurity(strPath, bBrowsingProtection, bPhishingProtection, bRestrictCategory, bRestrictWebsites, strRestrictedUrlStrings, strExcludedUrlStrings, objError)) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Returns new WSCategory objects with trimmed name copies, so callers cannot change the
     * internal array through them. The result is null when the instance is not initialized or has
     * no categories. With bReadDefault, the in-memory allow flags are first reset from
     * m_bDefaultAllow and the loader is asked to reset its stored state. If that reset fails, null
     * is returned, although the in-memory flags have already changed.
     */
    public WSCategory[] WSGetCategories(boolean bReadDefault) {
        WSCategory[] objarrWSCategories = null;
        if (this.initialized && this.categories != null && this.categories.length != 0) {
            if (bReadDefault) {
                try {
                    for (int iLoop = 0; iLoop < this.categories.length; iLoop++) {
                        this.categories[iLoop].m_bAllow = this.categories[iLoop].m_bDefaultAllow;
                    }
                    boolean bRet = this.dataLoader.resetToDefault(this.modulePath);
                    if (!bRet) {
                        return null;
                    }
                } catch (Exception e) {
                    return null;
                }
            }
            objarrWSCategories = new WSCategory[this.categories.length];
            for (int iLoop2 = 0; iLoop2 < this.categories.length; iLoop2++) {
                // A null internal entry still yields a default WSCategory, so the returned array
                // keeps the same length and order.
                objarrWSCategories[iLoop2] = new WSCategory();
                if (this.categories[iLoop2] != null) {
                    objarrWSCategories[iLoop2].m_bAllow = this.categories[iLoop2].m_bAllow;
                    objarrWSCategories[iLoop2].m_iCategoryID = this.categories[iLoop2].m_iCategoryID;
                    if (this.categories[iLoop2].m_strCategoryname != null) {
                        objarrWSCategories[iLoop2].m_strCategoryname = new String(this.categories[iLoop2].m_strCategoryname).trim();
                    }
                }
            }
        }
        return objarrWSCategories;
    }

    /**
     * Persists the permission through the loader, then reloads the whole category array so the
     * next scan sees the change. If the reload returns null, the result is false and category
     * blocking matches nothing until a later reload.
     */
    public boolean WSSetCategory(int iCategoryID, boolean bAllow) {
        if (!this.initialized || this.dataLoader == null || this.modulePath == null) {
            return false;
        }
        boolean bResult = this.dataLoader.setCategoryPermission(iCategoryID, bAllow, this.modulePath);
        this.categories = this.dataLoader.getWebCategories(this.modulePath);
        if (this.categories == null) {
            bResult = false;
        }
        return bResult;
    }

    public String WSFormatUrl(String strUrl) {
        String strFormattedUrl = normalizeUrl(strUrl, true);
        return strFormattedUrl;
    }

    /**
     * Backslashes become forward slashes before parsing. The result is null when the input is
     * null, when parsing throws, or when host or path is missing.
     */
    private String normalizeUrl(String strUrl, boolean bIsExported) {
        if (strUrl == null) {
            return null;
        }
        String objURLCopy = null;
        try {
            String strTempURL = strUrl.replace('\\', '/');
            ParsedUrl objURL = new ParsedUrl(strTempURL);
            if (objURL.host != null && objURL.path != null) {
                objURLCopy = objURL.host.concat(objURL.path);
                if (bIsExported && objURL.protocol != null) {
                    objURLCopy = objURL.protocol.concat("://").concat(objURLCopy);
                }
            }
            return objURLCopy;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each rule is trimmed; a leading '*' and a trailing '/' are removed before searching. A rule
     * that began with '*' matches wherever its text occurs in the URL. A plain rule matches only
     * where the URL starts with it. For example, "*ads.com/" matches "cdn.ads.com/x", while
     * "ads.com" matches "ads.com/x" but not "cdn.ads.com/x".
     */
    private boolean matchesBlockRule(String strURL) {
        if (strURL == null || this.dataLoader == null || this.blockRules == null || this.blockRules.urls == null) {
            return false;
        }
        try {
            for (int iLoop = 0; iLoop < this.blockRules.count; iLoop++) {
                if (this.blockRules.urls[iLoop] == null) {
                    continue;
                }
                String strTemp = this.blockRules.urls[iLoop].trim();
                String strSearchURL;
                if ('*' == strTemp.charAt(0)) {
                    strSearchURL = strTemp.substring(1);
                } else {
                    strSearchURL = strTemp;
                }
                // A rule that was only "*" leaves nothing to search for and is skipped.
                if (strSearchURL != null && !strSearchURL.trim().equals("")) {
                    int iLen = strSearchURL.length();
                    if (iLen > 0) {
                        if ('/' == strSearchURL.charAt(iLen - 1)) {
                            strSearchURL = strSearchURL.substring(0, iLen - 1);
                        }
                        int iRet = strURL.indexOf(strSearchURL);
                        if (-1 != iRet) {
                            String strTestURL = strURL.substring(iRet);
                            // This is true exactly when the rule began with '*'. Otherwise the URL
                            // starting with its own suffix from the hit position can only happen
                            // when that position is 0.
                            if (this.blockRules.urls[iLoop].trim().substring(1).startsWith(strSearchURL)) {
                                if (strTestURL != null) {
                                    return true;
                                }
                            } else if (strURL.startsWith(strTestURL)) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the same star and prefix matching as matchesBlockRule. WSScanURL consults it only for
     * category-2 and category-3 verdicts, where a hit turns the verdict into 8.
     */
    private boolean matchesAllowRule(String strURL) {
        if (strURL == null || this.allowRules == null || this.allowRules.urls == null) {
            return false;
        }
        try {
            for (int iLoop = 0; iLoop < this.allowRules.count; iLoop++) {
                if (this.allowRules.urls[iLoop] == null) {
                    continue;
                }
                String strTemp = this.allowRules.urls[iLoop].trim();
                String strSearchURL;
                if ('*' == strTemp.charAt(0)) {
                    strSearchURL = strTemp.substring(1);
                } else {
                    strSearchURL = strTemp;
                }
                int iLen = strSearchURL.length();
                if (iLen > 0) {
                    if ('/' == strSearchURL.charAt(iLen - 1)) {
                        strSearchURL = strSearchURL.substring(0, iLen - 1);
                    }
                    int iRet = strURL.indexOf(strSearchURL);
                    if (-1 != iRet) {
                        String strTestURL = strURL.substring(iRet);
                        if (this.allowRules.urls[iLoop].trim().substring(1).startsWith(strSearchURL) ? strTestURL != null : strURL.startsWith(strTestURL)) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean matchesWhiteList(String strURL) {
        if (strURL != null && this.whiteList != null && this.whiteList.size() != 0) {
            try {
                Iterator<String> it = this.whiteList.iterator();
                while (it.hasNext()) {
                    String strCurrent = it.next();
                    int iLen = strCurrent.length();
                    if (iLen != 0) {
                        String strSearchURL = strCurrent;
                        if ('/' == strSearchURL.charAt(iLen - 1)) {
                            strSearchURL = strSearchURL.substring(0, iLen - 1);
                        }
                        int iRet = strURL.indexOf(strSearchURL);
                        if (-1 != iRet) {
                            String strTestURL = strURL.substring(iRet);
                            if (strURL.startsWith(strTestURL)) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Host and protocol are compared case-insensitively. An entry with no path or the path "/"
     * covers the whole host; otherwise the URL path must begin with the stored path. A stored
     * "/kids" therefore covers both "/kids/page" and "/kidsgames".
     */
    private boolean matchesExcludedUrl(String strProtocol, String strDomainName, String strURLPath) {
        if (strProtocol == null || strDomainName == null || strURLPath == null || this.excludedUrls == null || this.excludedUrls.length == 0) {
            return false;
        }
        for (int iLoop = 0; iLoop < this.excludedUrls.length; iLoop++) {
            if (this.excludedUrls[iLoop] != null && this.excludedUrls[iLoop].host != null && strDomainName != null && strDomainName.equalsIgnoreCase(this.excludedUrls[iLoop].host) && strProtocol.equalsIgnoreCase(this.excludedUrls[iLoop].protocol)) {
                if (this.excludedUrls[iLoop].path == null || this.excludedUrls[iLoop].path.equals("/")) {
                    return true;
                }
                if (this.excludedUrls[iLoop].path != null && strURLPath != null && strURLPath.startsWith(this.excludedUrls[iLoop].path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same matching as matchesExcludedUrl, applied to the restricted list. WSScanURL calls it only
     * while restrictWebsites is on, and a hit gives code 4.
     */
    private boolean matchesRestrictedUrl(String strProtocol, String strDomainName, String strURLPath) {
        if (strProtocol == null || strDomainName == null || strURLPath == null || this.restrictedUrls == null) {
            return false;
        }
        for (int iLoop = 0; iLoop < this.restrictedUrls.length; iLoop++) {
            if (this.restrictedUrls[iLoop] != null && this.restrictedUrls[iLoop].host != null && strDomainName != null && strDomainName.equalsIgnoreCase(this.restrictedUrls[iLoop].host) && strProtocol.equalsIgnoreCase(this.restrictedUrls[iLoop].protocol)) {
                if (this.restrictedUrls[iLoop].path == null || this.restrictedUrls[iLoop].path.equals("/")) {
                    return true;
                }
                if (this.restrictedUrls[iLoop].path != null && strURLPath != null && strURLPath.startsWith(this.restrictedUrls[iLoop].path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * All or nothing: if any entry throws while being parsed, including when its path is null, the
     * whole result is null. A trailing '/' is removed unless the path is just "/", so "/news/"
     * becomes "/news".
     */
    private ParsedUrl[] parseUrlComponents(String[] strarrURLs) {
        if (strarrURLs == null || strarrURLs.length == 0) {
            return null;
        }
        ParsedUrl[] objarrUrlComponent = new ParsedUrl[strarrURLs.length];
        int iLoop = 0;
        while (iLoop < strarrURLs.length) {
            try {
                objarrUrlComponent[iLoop] = new ParsedUrl(strarrURLs[iLoop]);
                int iLength = objarrUrlComponent[iLoop].path.length();
                if (1 < iLength && '/' == objarrUrlComponent[iLoop].path.charAt(iLength - 1)) {
                    objarrUrlComponent[iLoop].path = objarrUrlComponent[iLoop].path.substring(0, iLength - 1);
                }
                iLoop++;
            } catch (Exception e) {
                return null;
            }
        }
        return objarrUrlComponent;
    }
}
