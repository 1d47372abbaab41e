/*
 * Keeps a single shared list of file names as one JSON record in ExcludeFilesList.properties, in
 * the same shape as ExcludedAppList but under the keys fileslist and filesName. Each change
 * rewrites the record; unlike the app list, load replaces memory with the record, read failures
 * are logged, and replaceAll keeps duplicates.
 */
package com.bratavio.platform.virusprotection;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.util.LogFile;

import java.util.ArrayList;
import java.util.Vector;

public final class ExcludedFilesList extends Settings2 {
    private static ExcludedFilesList instance = null;
    private Vector files = new Vector();

    private String nameKey = "filesName";
    private String listKey = "fileslist";

    private ExcludedFilesList() {
        load();
    }

    public static ExcludedFilesList getInstance() {
        if (instance == null)
            instance = new ExcludedFilesList();

        return instance;
    }

    /**
     * Write errors are logged and swallowed, so callers get no sign of failure.
     */
    private void save() {
        try
        {
            org.json.JSONObject json = new org.json.JSONObject();
            org.json.JSONArray jsonArray = new org.json.JSONArray();

            int cnt = files.size();
            for (int i = 0; i < cnt; i++) {
                org.json.JSONObject appJson = new org.json.JSONObject();
                String appstr = (String) files.elementAt(i);
                appJson.put(nameKey, appstr);
                jsonArray.put(appJson);
            }

            json.put(listKey, jsonArray);

            try {
                synchronized (this) {
                    LogFile log = openFile(2, "ExcludeFilesList.properties");

                    try {
                        log.writeRecord(json);
                    } finally {
                        log.close();
                    }
                }
            } catch (Exception e) {
                Logger.log("VP", 5, "ExcludedFilesList" + " write()", e);
            }

        } catch (Exception e) {
            Logger.log("VP", 5, "ExcludedFilesList" + " write()", e);
        }
    }

    private boolean load() {
        boolean result = false;
        try {
            LogFile log = openFile(1, "ExcludeFilesList.properties");

            org.json.JSONObject json;
            try {
                json = log.readRecord();
            } finally {
                log.close();
            }
            if (json != null) {
                // Memory is cleared only after a record is read, so a missing record keeps the
                // current list; an exception part way leaves just the names parsed before it.
                files.clear();
                org.json.JSONArray jsonArray = new org.json.JSONArray();

                jsonArray = json.optJSONArray(listKey);

                if (jsonArray != null) {
                    int cnt = jsonArray.length();
                    for (int i = 0; i < cnt; i++) {
                        String appstr = jsonArray.getJSONObject(i).getString(nameKey);

                        files.addElement(appstr);
                    }
                }
                // True even when the record has no list, which leaves the list empty.
                result = true;
            }

        } catch (Exception e) {
            Logger.log("VP", 5, "ExcludedFilesList" + " read()", e);
        }
        return result;
    }

    /**
     * No duplicate check: [a, a] is stored twice.
     */
    public final void replaceAll(ArrayList nameslist) {
        files.clear();
        for (int i = 0; i < nameslist.size(); i++) {
            files.add(nameslist.get(i));
        }
        save();
    }

    public final ArrayList getFiles() {
        // When a record exists, reloading first means the stored record, not unsaved memory,
        // decides the result.
        this.load();
        ArrayList installedPackages = new ArrayList();

        for (int i = 0; i < files.size(); i++) {
            installedPackages.add(files.get(i));
        }

        return installedPackages;
    }

    public final void addFiles(ArrayList nameslist) {

        // Each name is checked against the list as it grows, so [a, a] adds a once.
        for (int i = 0; i < nameslist.size(); i++) {
            if (!files.contains(nameslist.get(i))) files.add(nameslist.get(i));
        }
        save();
    }

    public final void removeFiles(ArrayList nameslist) {
        for (int i = 0; i < nameslist.size(); i++) {
            // Only the first copy of each name is removed: list [a, a] minus [a] leaves [a].
            if (files.contains(nameslist.get(i))) files.remove(nameslist.get(i));
        }
        save();
    }

}
