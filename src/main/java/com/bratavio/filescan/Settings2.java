package com.bratavio.filescan;

import org.json.JSONException;
import org.json.JSONObject;

import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.LogFile;

/**
 * Base of the settings stores: each store keeps one encrypted JSON record in a file of the app's
 * data folder.
 */
public class Settings2 {

    /**
     * Mode 1 opens the file for reading, mode 2 truncates it for writing. A file that is not there
     * throws SilentFileNotFoundException in mode 1.
     */
    protected static LogFile openFile(int mode, String name) {
        return new LogFile(FileEntry.getDataRoot(), name, mode);
    }

    /** The stored value, or dflt when the key is missing or not a boolean. */
    public static boolean readBoolean(JSONObject doc, String key, boolean dflt) {
        try {
            return doc.getBoolean(key);
        } catch (JSONException e) {
            return dflt;
        }
    }
}
