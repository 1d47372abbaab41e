package com.bratavio.platform.websec;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.ResourceUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public final class RestrictedWebsites extends Settings2 {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RestrictedWebsites instance;
    /**
     * Holds the mode from the latest addOrUpdateWebsite call, shared by all callers.
     */
    private static int editMode;
    /**
     * Read by RestrictedWebsitesStore when it opens the settings file for loading and saving.
     */
    final static String fileName = ResourceUtil
            .getResourceString(R.string.RESTRICTED_WEBSITES_SETTINGS_FILENAME);
    Vector normalizedUrls;
    /**
     * Addresses exactly as entered; this is what gets saved and what the engine receives.
     */
    Vector urls;

    private RestrictedWebsites() {
        urls = new Vector();
        normalizedUrls = new Vector();
        // Both vectors must exist before loading, because the store appends straight into them.
        loadFromStore();
    }

    public static RestrictedWebsites getInstance() {
        if (instance == null) {
            instance = new RestrictedWebsites();
        }

        return instance;
    }

    /**
     * Returns true only when the store read a record; any exception is logged and gives false,
     * leaving whatever was appended so far.
     */
    private boolean loadFromStore() {
        boolean flag = false;
        try {
            RestrictedWebsitesStore websitesStore = new RestrictedWebsitesStore(
                    this, (byte) 0);
            if (websitesStore.loadFromPrefs()) {
                flag = true;
            }
        } catch (Exception exception) {
            Logger.log("WEB SECURITY", 5, exception.getMessage(), exception);
        }
        return flag;
    }

    private void saveToStore() {
        try {
            RestrictedWebsitesStore websitesStore = new RestrictedWebsitesStore(
                    this, (byte) 0);
            websitesStore.saveToPrefs();
        } catch (Exception exception) {
            Logger.log("WEB SECURITY", 5, exception.getMessage(), exception);
        }
    }

    /**
     * Vector.elementAt throws for an index outside 0 to size minus 1; callers loop up to
     * getWebsiteCount.
     */
    public final String getWebsite(int i) {
        String s = null;
        if (urls != null) {
            s = (String) urls.elementAt(i);
        }
        return s;
    }

    public final void removeWebsite(String s) {
        Logger.log("RESTRICTED_WEBSITE_LIST", 3, "Remove website entry");

        removeWebsiteEntry(s);
    }

    /**
     * When mode is 1, entry oldUrl is replaced by newUrl, so oldUrl must already be in urls. Any other
     * value appends newUrl. Returns false with no change when newUrl is already listed or is not a
     * valid address.
     */
    public final boolean addOrUpdateWebsite(int mode, String oldUrl, String newUrl) {
        boolean flag = true;
        editMode = mode;

        // containsWebsite is also true for a malformed address, so both duplicates and invalid
        // input end here.
        if (containsWebsite(newUrl)) {
            flag = false;

        } else {

            if (editMode == 1) {
                // indexOf uses equals, so oldUrl must match the stored text exactly, including
                // case.
                int index = urls.indexOf(oldUrl);
                urls.set(index, newUrl);

            } else {
                urls.addElement(newUrl);
            }
            // The file is written before the engine is updated; both happen only when the list
            // changed.
            saveToStore();
            WebSecurityService.getInstance().updateRestrictedWebsites();
        }

        return flag;

    }

    public final int getWebsiteCount() {
        int i = 0;
        if (urls != null) {
            i = urls.size();
        }
        return i;
    }

    public final void removeWebsiteEntry(String url) {
        String normalizedUrl = null;
        urls.removeElement(url);

        if (url.startsWith("http://") || url.startsWith("HTTP://")
                || url.startsWith("ftp://") || url.startsWith("https://")
                || url.startsWith("FTP://") || url.startsWith("HTTPS://")) {
            normalizedUrl = url;
        } else if (url.startsWith("http://") || url.startsWith("HTTP://")
                || url.startsWith("ftp://") || url.startsWith("https://")
                || url.startsWith("FTP://") || url.startsWith("HTTPS://")) {
            normalizedUrl = url;
        } else {
            // Mirrors the prefixing the store applies on load, so the removed entry matches the
            // loaded one.
            normalizedUrl = "http://".concat(url);
        }
        normalizedUrls.removeElement(normalizedUrl);
        saveToStore();
        WebSecurityService.getInstance().updateRestrictedWebsites();
    }

    public final boolean containsWebsite(String url) {
        boolean flag = false;
        try {

            String prefixedUrl;
            if (url.startsWith("http://") || url.startsWith("HTTP://")
                    || url.startsWith("ftp://") || url.startsWith("https://")
                    || url.startsWith("FTP://") || url.startsWith("HTTPS://")) {
                prefixedUrl = null;
            } else {
                prefixedUrl = "http://".concat(url);
            }
            // Only checks that the address is well-formed
            if (prefixedUrl != null) {
                new URL(prefixedUrl);
            } else {
                new URL(url);
            }
            new NullUrlStreamHandler(this);
            int count = getWebsiteCount();
            for (int i = 0; i < count; i++) {
                // compareTo returns 0 only for identical strings, so the match is exact and
                // case-sensitive.
                if (url.compareTo(getWebsite(i)) == 0) {
                    return true;
                }
            }
        } catch (MalformedURLException malformedurlexception) {
            // A parse failure reports the address as contained, so addOrUpdateWebsite returns
            // false without storing it.
            flag = true;
            malformedurlexception.printStackTrace();
            Logger.log("WEB SECURITY", 5, malformedurlexception.getMessage(),
                    malformedurlexception);
        }
        return flag;
    }
}
