package com.bratavio.platform.websec;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.ResourceUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public final class RestrictedWebsites extends Settings2 {
    private static RestrictedWebsites instance;
    private static int editMode;
    final static String fileName = ResourceUtil
            .getResourceString(R.string.RESTRICTED_WEBSITES_SETTINGS_FILENAME);
    Vector normalizedUrls;
    Vector urls;

    private RestrictedWebsites() {
        urls = new Vector();
        normalizedUrls = new Vector();
        loadFromStore();
    }

    /**
     * Created lazily without locking. The first call loads the stored list.
     */
    public static RestrictedWebsites getInstance() {
        if (instance == null) {
            instance = new RestrictedWebsites();
        }

        return instance;
    }

    /**
     * Returns false when nothing could be loaded. Failures are logged rather than thrown, so the
     * list then starts empty.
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
     * When i is 1, entry s is replaced by s1, so s must already be in urls. Any other value
     * appends s1. Returns false with no change when s1 is already listed or is not a valid address.
     */
    public final boolean addOrUpdateWebsite(int i, String s, String s1) {
        boolean flag = true;
        editMode = i;

        if (containsWebsite(s1)) {
            flag = false;

        } else {

            if (editMode == 1) {
                int j = urls.indexOf(s);
                urls.set(j, s1);

            } else {
                urls.addElement(s1);
            }
            // The engine list is rebuilt from urls in memory, so the engine sees the change even
            // if saving fails.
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

    public final void removeWebsiteEntry(String s) {
        String s1 = null;
        urls.removeElement(s);

        if (s.startsWith("http://") || s.startsWith("HTTP://")
                || s.startsWith("ftp://") || s.startsWith("https://")
                || s.startsWith("FTP://") || s.startsWith("HTTPS://")) {
            s1 = s;
        } else if (s.startsWith("http://") || s.startsWith("HTTP://")
                || s.startsWith("ftp://") || s.startsWith("https://")
                || s.startsWith("FTP://") || s.startsWith("HTTPS://")) {
            s1 = s;
        } else {
            String s2 = "http://";
            s1 = s2.concat(s);
        }
        normalizedUrls.removeElement(s1);
        saveToStore();
        WebSecurityService.getInstance().updateRestrictedWebsites();
    }

    public final boolean containsWebsite(String s) {
        boolean flag = false;
        try {

            String s1;
            if (s.startsWith("http://") || s.startsWith("HTTP://")
                    || s.startsWith("ftp://") || s.startsWith("https://")
                    || s.startsWith("FTP://") || s.startsWith("HTTPS://")) {
                s1 = null;
            } else {
                String s2 = "http://";
                s1 = s2.concat(s);
            }
            // Only checks that the address is well-formed
            if (s1 != null) {
                new URL(s1);
            } else {
                new URL(s);
            }
            new NullUrlStreamHandler(this);
            int j = getWebsiteCount();
            for (int i = 0; i < j; i++) {
                if (s.compareTo(getWebsite(i)) == 0) {
                    return true;
                }
            }
        } catch (MalformedURLException malformedurlexception) {
            flag = true;
            malformedurlexception.printStackTrace();
            Logger.log("WEB SECURITY", 5, malformedurlexception.getMessage(),
                    malformedurlexception);
        }
        return flag;
    }
}
