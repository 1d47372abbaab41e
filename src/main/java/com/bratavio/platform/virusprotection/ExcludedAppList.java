/*
 * Keeps a single shared list of package names, free of duplicates, stored as one JSON record in
 * ExcludeAppList.properties through Settings2.openFile. Every change rewrites the whole record
 * from the in-memory Vector, and getApps reloads the record before returning a copy.
 */
package com.bratavio.platform.virusprotection;

import com.bratavio.filescan.Logger;
import com.bratavio.filescan.Settings2;
import com.bratavio.platform.util.LogFile;

import java.util.ArrayList;
import java.util.Vector;

public final class ExcludedAppList extends Settings2 {
    private static ExcludedAppList instance = null;
    private Vector apps = new Vector();

    /**
     * The record has the shape {"applist":[{"appPackageName":"..."}, ...]}.
     */
    private String packageKey = "appPackageName";
    private String listKey = "applist";

    private ExcludedAppList() {
        load();
    }

    public static ExcludedAppList getInstance() {
        if (instance == null)
            instance = new ExcludedAppList();

        return instance;
    }

    /**
     * Build and write errors are logged, not thrown, so callers cannot tell whether a change
     * reached the file.
     */
    private void save() {
        try
        {
            org.json.JSONObject json = new org.json.JSONObject();
            org.json.JSONArray jsonArray = new org.json.JSONArray();

            int cnt = apps.size();
            for (int i = 0; i < cnt; i++) {
                org.json.JSONObject appJson = new org.json.JSONObject();
                String appstr = (String) apps.elementAt(i);
                appJson.put(packageKey, appstr);
                jsonArray.put(appJson);
            }

            json.put(listKey, jsonArray);

            try {
                synchronized (this) {
                    LogFile log = 
				openFile(
					2, 
					"ExcludeAppList.properties");

                    try {
                        log.writeRecord(json);
                    } finally {
                        log.close();
                    }
                }
            } catch (Exception e) {
                Logger.log("VP", 5,
                        "ExcludedAppList" + " write()", e);
            }

        } catch (Exception e) {
            Logger.log("VP", 5,
                    "ExcludedAppList" + " write()", e);
        }
    }

    /**
     * Does not clear apps, so the record is merged into memory: memory [a] with record [a, b]
     * gives [a, b]. Returns true once a record is read, even one without a list, and false for a
     * missing record or any exception.
     */
    private boolean load() {
        boolean result = false;
        try {
            LogFile log = openFile(1,
                    "ExcludeAppList.properties");

            org.json.JSONObject json;
            try {
                json = log.readRecord();
            } finally {
                log.close();
            }
            if (json != null) {

                org.json.JSONArray jsonArray = new org.json.JSONArray();

                jsonArray = json.optJSONArray(listKey);

                if (jsonArray != null) {
                    int cnt = jsonArray.length();
                    for (int i = 0; i < cnt; i++) {
                        // An element without the key throws here; names read before it stay added.
                        String appstr = jsonArray.getJSONObject(i)
                                .getString(packageKey);

                        if (!apps.contains(appstr))
                            apps.add(appstr);
                    }
                }
                result = true;
            }

        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Duplicates in the input are dropped: [a, b, a] is stored as [a, b].
     */
    public final void replaceAll(ArrayList packages) {
        apps.clear();
        for (int i = 0; i < packages.size(); i++) {
            if (!apps.contains(packages.get(i)))
                apps.add(packages.get(i));
        }
        save();
    }

    public final ArrayList getApps() {
        // Each call merges the stored record into memory before copying, and changes to the
        // returned list do not touch the stored one.
        this.load();
        ArrayList installedPackages = new ArrayList();
        for (int i = 0; i < apps.size(); i++) {
            installedPackages.add(apps.get(i));
        }

        return installedPackages;
    }

    public final void addApps(ArrayList applist) {

        for (int i = 0; i < applist.size(); i++) {
            if (!apps.contains(applist.get(i)))
                apps.add(applist.get(i));
        }
        save();
    }

    public final void removeApps(ArrayList applist) {
        for (int i = 0; i < applist.size(); i++) {
            // Vector.remove(Object) drops only the first match, so the loop repeats until no copy
            // is left.
            while (apps.contains(applist.get(i)))
                apps.remove(applist.get(i));
        }
        save();
    }

}
