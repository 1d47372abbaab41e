package com.bratavio.platform.websec;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.ResourceUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public final class WebsiteExclusionList extends Settings2
{
    private static int lastMode;
    private static WebsiteExclusionList instance;
    static final String settingsFileName;
    Vector websites;
    Vector normalizedUrls;
    
    private WebsiteExclusionList() {
        this.websites = new Vector();
        this.normalizedUrls = new Vector();
        this.load();
    }
    
    /**
     * Created lazily; the first call reads the stored list from the settings file.
     */
    public static WebsiteExclusionList getInstance() {
        if (WebsiteExclusionList.instance == null) {
            WebsiteExclusionList.instance = new WebsiteExclusionList();
        }
        return WebsiteExclusionList.instance;
    }
    
    private boolean load() {
        boolean load = false;
        try {
            load = new WebsiteStore(this).load();
        }
        catch (Exception ex) {
            Logger.logException("WEB SECURITY", 5, ex.getMessage(), ex);
        }
        return load;
    }
    
    private void save() {
        try {
            new WebsiteStore(this).save();
        }
        catch (Exception ex) {
            Logger.logException("WEB SECURITY", 5, ex.getMessage(), ex);
        }
    }
    
    public final String getWebsite(final int index) {
        return (this.websites != null) ? (String)this.websites.elementAt(index) : null;
    }
    
    public final void removeWebsite(final String website) {
        Logger.log("WEB SECURITY", 3, "Remove website entry");
        this.removeEntry(website);
    }
    
    /**
     * Returns false and changes nothing when newWebsite is already listed or is not a valid
     * address. Mode 1 replaces oldWebsite in place; any other mode appends.
     */
    public final boolean addOrUpdateWebsite(final int mode, final String oldWebsite, final String newWebsite) {
        WebsiteExclusionList.lastMode = mode;
        final boolean containsWebsite = this.containsWebsite(newWebsite);
        if (!containsWebsite) {
            if (mode == 1) {
                // oldWebsite must be present; indexOf gives -1 otherwise, and set(-1) throws
                // ArrayIndexOutOfBoundsException.
                this.websites.set(this.websites.indexOf(oldWebsite), newWebsite);
            }
            else {
                this.websites.addElement(newWebsite);
            }
            // The file is saved and the service refreshed only when the list actually changed.
            this.save();
            WebSecurityService.getInstance().updateExcludedWebsites();
        }
        return !containsWebsite;
    }
    
    public final int getCount() {
        return (this.websites != null) ? this.websites.size() : 0;
    }
    
    /**
     * The normalized form is rebuilt the same way as on load, so the matching normalizedUrls entry
     * is removed too. website must not be null.
     */
    public final void removeEntry(final String website) {
        this.websites.removeElement(website);
        if (website.startsWith("http://") || website.startsWith("HTTP://") || website.startsWith("ftp://") || website.startsWith("https://") || website.startsWith("FTP://") || website.startsWith("HTTPS://")) {
            this.normalizedUrls.removeElement(website);
        }
        else {
            String normalized = null;
            if (!website.startsWith("http://") && !website.startsWith("HTTP://") && !website.startsWith("ftp://") && !website.startsWith("https://") && !website.startsWith("FTP://") && !website.startsWith("HTTPS://")) {
                normalized = "http://" + website;
            }
            this.normalizedUrls.removeElement(normalized);
        }
        this.save();
        WebSecurityService.getInstance().updateExcludedWebsites();
    }
    
    /**
     * Matching is exact and case-sensitive against the entries as entered, not their normalized
     * form. A website that does not parse as a URL is logged and reported as contained, so
     * addOrUpdateWebsite never adds it.
     */
    public final boolean containsWebsite(final String website) {
        boolean found = false;
        try {
            String normalized = null;
            if (!website.startsWith("http://") && !website.startsWith("HTTP://") && !website.startsWith("ftp://") && !website.startsWith("https://") && !website.startsWith("FTP://") && !website.startsWith("HTTPS://")) {
                normalized = "http://" + website;
            }
            // Validates the address; throws MalformedURLException if it is not a URL
            if (normalized != null) {
                new URL(normalized);
            }
            else {
                new URL(website);
            }
            new NoConnectionUrlHandler(this);
            for (int count = this.getCount(), i = 0; i < count; ++i) {
                if (website.compareTo(this.getWebsite(i)) == 0) {
                    return true;
                }
            }
        }
        catch (MalformedURLException ex) {
            found = true;
            ex.printStackTrace();
            Logger.logException("WEB SECURITY", 5, ex.getMessage(), ex);
        }
        return found;
    }
    
    static {
        // Resolved once, when the class is loaded.
        settingsFileName = ResourceUtil.getResourceString(R.string.EXCLUDED_WEBSITES_SETTINGS_FILENAME);
    }
}
