package com.bratavio.registerapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The licence file license.properties in the register folder (package-info lists its fields).
 * A missing file reads as an empty, not activated licence.
 */
final class LicenseFile {
    static final String NAME = "license.properties";

    static final String[] FIELDS = { "ActivationDate", "ExpiryDate", "ProductKey", "IMEI", "UID",
            "SIM", "UserName", "MobileNumber", "EmailID", "GCMId", "PiracyCheck", "RecoveryCode" };

    private final File file;

    private final Properties values = new Properties();

    /** True when path is a folder; else false, with the status saying why. */
    static boolean isFolder(String path, RegisterStatus status) {
        if (path == null || !new File(path).isDirectory()) {
            status.iStatusCode = -1;
            status.setDescription("No register folder: " + path);
            return false;
        }
        return true;
    }

    LicenseFile(String dir) throws IOException {
        file = new File(dir, NAME);
        if (file.exists()) {
            InputStream in = new FileInputStream(file);
            try {
                values.load(in);
            } finally {
                in.close();
            }
        }
    }

    /** The stored value, "" when absent. */
    String get(String name) {
        return values.getProperty(name, "");
    }

    void set(String name, String value) {
        values.setProperty(name, value == null ? "" : value);
    }

    /** Empties every field. */
    void clear() {
        values.clear();
    }

    /** Writes a copy beside the file and renames it over, so a reader never sees it half written. */
    void save() throws IOException {
        File copy = new File(file.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(copy);
        try {
            values.store(out, null);
        } finally {
            out.close();
        }
        if (!copy.renameTo(file)) {
            throw new IOException("Cannot replace " + file);
        }
    }
}
