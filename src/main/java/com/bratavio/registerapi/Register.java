package com.bratavio.registerapi;

import java.io.File;

/**
 * Checks keys and talks the registration protocol of package-info: it builds the requests and
 * applies the server's replies to the licence file in the register folder.
 */
public final class Register {
    private String path;

    private RegisterInfo info;

    /**
     * Sets the register folder; false, with the status saying why, when it is not a folder.
     */
    public boolean SetPath(String path, RegisterStatus status) {
        if (path == null || !new File(path).isDirectory()) {
            status.iStatusCode = -1;
            status.setDescription("No register folder: " + path);
            return false;
        }
        this.path = path;
        return true;
    }

    /** Keeps the data the next registration or renewal request carries. */
    public boolean SetRegistrationData(RegisterInfo info, RegisterStatus status) {
        this.info = info;
        return info != null;
    }

    /**
     * True when key is well-formed, its check value matches and it is of the given kind (1
     * product key, 2 renewal key, 3 and 4 the other kinds); otherwise iStatusCode is 4.
     */
    public boolean ValidateKey(int kind, String key, RegisterStatus status) {
        if (Keys.kind(key) != kind) {
            status.iStatusCode = 4;
            return false;
        }
        return true;
    }
}
