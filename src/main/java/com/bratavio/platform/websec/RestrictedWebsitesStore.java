/*
 * Reads and writes the RestrictedWebsites list as a JSON document of the form
 * {"restrictedWebsites":[{"url":...},...]} through the Settings2 openFile record API. Loading
 * appends every stored url into the owner's urls vector and a normalized copy into normalizedUrls,
 * without clearing either first. Saving rebuilds the document from the owner's urls alone. The
 * owner creates a fresh store for each load or save.
 */
package com.bratavio.platform.websec;

import org.json.JSONArray;
import org.json.JSONObject;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;

final class RestrictedWebsitesStore extends Settings2 {
    final RestrictedWebsites owner;
    /**
     * Key of the array holding all entries in the saved document.
     */
    String recordName;
    /**
     * Key of the address inside each entry; saveToPrefs writes the same "url" literal.
     */
    String urlKey;

    private RestrictedWebsitesStore(RestrictedWebsites restrictedwebsites) {
        recordName = "restrictedWebsites";
        urlKey = "url";
        owner = restrictedwebsites;
    }

    RestrictedWebsitesStore(RestrictedWebsites restrictedwebsites, byte byte0) {
        this(restrictedwebsites);
    }

    /**
     * Returns true once a non-null record has been read and its array processed. A missing record
     * or any exception, including a missing key or entry, gives false, and entries read before the
     * failure stay appended.
     */
    public final boolean loadFromPrefs() {
        boolean flag = false;

        try {
            JSONObject document = openFile(1, RestrictedWebsites.fileName).readRecord();
            if (document != null) {
                JSONArray jsonarray = new JSONArray();
                jsonarray = document.getJSONArray(recordName);
                if (jsonarray != null) {
                    int i = jsonarray.length();
                    for (int j = 0; j < i; j++) {
                        JSONObject entry = jsonarray.getJSONObject(j);
                        String url = entry.getString(urlKey);
                        owner.urls.addElement(url);
                        String normalizedUrl;
                        if (url.startsWith("http://") || url.startsWith("HTTP://")
                                || url.startsWith("ftp://")
                                || url.startsWith("https://")
                                || url.startsWith("FTP://")
                                || url.startsWith("HTTPS://")) {
                            normalizedUrl = null;
                        } else {
                            String scheme = "http://";
                            normalizedUrl = scheme.concat(url);
                        }
                        if (normalizedUrl != null) {
                            owner.normalizedUrls.addElement(normalizedUrl);
                        } else {
                            owner.normalizedUrls.addElement(url);
                        }
                    }

                }
                flag = true;
            }
        } catch (Exception exception) {
            Logger.log("WEB SECURITY", 5, exception.getMessage(), exception);
            exception.printStackTrace();
        }
        return flag;
    }

    /**
     * Serialises the owner's urls in their current order into a new document and writes it. Errors
     * from building or writing are logged and never rethrown, so callers cannot tell whether the
     * save succeeded.
     */
    public final void saveToPrefs() {
        try {
            JSONObject document = new JSONObject();
            JSONArray jsonarray = new JSONArray();
            int i = owner.urls.size();
            for (int j = 0; j < i; j++) {
                JSONObject entry = new JSONObject();
                entry.put("url", (String) owner.urls.elementAt(j));
                jsonarray.put(entry);
            }

            document.put(recordName, jsonarray);
            try {

                // A write failure is logged in this inner handler; the outer handler covers JSON
                // building errors.
                openFile(2, RestrictedWebsites.fileName).writeRecord(document);
                return;
            } catch (Exception e) {
                Logger.log("WEB SECURITY", 5, e.getMessage(), e);
                return;
            }

        } catch (Exception exception) {
            Logger.log("WEB SECURITY", 5, exception.getMessage(), exception);
        }
    }
}
