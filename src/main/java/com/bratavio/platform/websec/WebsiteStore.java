package com.bratavio.platform.websec;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;

/**
 * Stores the exclusion list as an array under "excludedWebsites", with one object per site holding
 * a "url" field.
 */
final class WebsiteStore extends Settings2
{
    String excludedWebsitesKey;
    String urlKey;
    final WebsiteExclusionList owner;
    
    WebsiteStore(final WebsiteExclusionList owner) {
        this.excludedWebsitesKey = "excludedWebsites";
        this.urlKey = "url";
        this.owner = owner;
    }
    
    /**
     * Appends to the owner's lists without clearing them, so loading into a non-empty list
     * duplicates entries. Returns true whenever the file was read, even if the array is absent.
     */
    public final boolean load() {
        boolean loaded = false;
        try {
            final org.json.JSONObject settings = super.openFile(1, WebsiteExclusionList.settingsFileName).readRecord();
            if (settings != null) {
                new org.json.JSONArray();
                final org.json.JSONArray entries = settings.getJSONArray(this.excludedWebsitesKey);
                if (entries != null) {
                    // Each entry adds exactly one element to both lists, so their indexes stay
                    // aligned.
                    for (int count = entries.length(), i = 0; i < count; ++i) {
                        final String url = entries.getJSONObject(i).getString(this.urlKey);
                        this.owner.websites.addElement(url);
                        String normalized = null;
                        if (!url.startsWith("http://") && !url.startsWith("HTTP://") && !url.startsWith("ftp://") && !url.startsWith("https://") && !url.startsWith("FTP://") && !url.startsWith("HTTPS://")) {
                            normalized = "http://" + url;
                        }
                        if (normalized != null) {
                            this.owner.normalizedUrls.addElement(normalized);
                        }
                        else {
                            this.owner.normalizedUrls.addElement(url);
                        }
                    }
                }
                loaded = true;
            }
        }
        catch (Exception ex) {
            Logger.logException("WEB SECURITY", 5, ex.getMessage(), ex);
        }
        return loaded;
    }
    
    /**
     * Rewrites the whole file from websites only. normalizedUrls is not stored; it is rebuilt on
     * load. Failures are logged, never thrown.
     */
    public final void save() {
        try {
            final org.json.JSONObject document = new org.json.JSONObject();
            final org.json.JSONArray entries = new org.json.JSONArray();
            for (int size = this.owner.websites.size(), i = 0; i < size; ++i) {
                final org.json.JSONObject entry = new org.json.JSONObject();
                entry.put(this.urlKey, (String)this.owner.websites.elementAt(i));
                entries.put(entry);
            }
            document.put(this.excludedWebsitesKey, entries);
            try {
                super.openFile(2, WebsiteExclusionList.settingsFileName).writeRecord(document);
            }
            catch (Exception ex) {
                Logger.logException("WEB SECURITY", 5, ex.getMessage(), ex);
            }
        }
        catch (Exception ex) {
            Logger.logException("WEB SECURITY", 5, ex.getMessage(), ex);
        }
    }
}
