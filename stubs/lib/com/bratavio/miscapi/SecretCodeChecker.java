package com.bratavio.miscapi;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stands in for the recovery-code check of the outside miscapi library: compares a code with the
 * RecoveryCode the registration server issued, kept in the licence file license.properties of the
 * register folder (see com.bratavio.registerapi's package-info).
 */
public final class SecretCodeChecker {
    private final String registerDir;

    public SecretCodeChecker(String registerDir) {
        this.registerDir = registerDir;
    }

    /** True when code equals the stored, non-empty recovery code. */
    public boolean Check(String code) {
        Properties licence = new Properties();
        try {
            InputStream in = new FileInputStream(new File(registerDir, "license.properties"));
            try {
                licence.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return false;
        }
        String stored = licence.getProperty("RecoveryCode", "");
        return stored.length() > 0 && stored.equals(code);
    }
}
