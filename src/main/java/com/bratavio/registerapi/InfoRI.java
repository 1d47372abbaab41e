package com.bratavio.registerapi;

import java.io.IOException;

/**
 * Reads the licence kept in the register folder; no call goes to the server.
 */
public final class InfoRI {
    private String path;

    /**
     * Sets the register folder; false, with the status saying why, when it is not a folder.
     */
    public boolean SetPath(String path, RegisterStatus status) {
        if (!LicenseFile.isFolder(path, status)) {
            return false;
        }
        this.path = path;
        return true;
    }

    /** The stored field, or null when it is empty or the file cannot be read. */
    private String read(String name, RegisterStatus status) {
        try {
            String value = new LicenseFile(path).get(name);
            return value.length() == 0 ? null : value;
        } catch (IOException e) {
            status.iStatusCode = -1;
            status.setDescription(e.getMessage());
            return null;
        }
    }

    /** Activation date, ddMMyy. */
    public String GetActivationDate(RegisterStatus status) {
        return read("ActivationDate", status);
    }

    /** Expiry date, ddMMyy. */
    public String GetExpiryDate(RegisterStatus status) {
        return read("ExpiryDate", status);
    }

    /**
     * True when the licence is activated for the given id: kind 1 compares the bound IMEI, kind 6
     * asks for a licence bound to a UID (the market build, where id is "").
     */
    public boolean IsActivated(String id, int kind, RegisterStatus status) {
        if (read("ActivationDate", status) == null || read("ProductKey", status) == null) {
            return false;
        }
        String bound = read(kind == 6 ? "UID" : "IMEI", status);
        return bound != null && (kind == 6 && id.length() == 0 || id.equals(bound));
    }

    /** True when the stored key is a trial build key. */
    public boolean IsFreeTrialBuild(RegisterStatus status) {
        return Keys.isTrial(read("ProductKey", status));
    }

    /** True when key is a valid key of the given variant (1..4). */
    public boolean IsKeyLocked(String key, int variant) {
        return Keys.variant(key) == variant;
    }

    public String GetEmailID(RegisterStatus status) {
        return read("EmailID", status);
    }

    public String GetUserName(RegisterStatus status) {
        return read("UserName", status);
    }

    /** The stored key, "" when none is stored (its callers use it as text). */
    public String GetProductKey(RegisterStatus status) {
        String key = read("ProductKey", status);
        return key == null ? "" : key;
    }

    public String GetMobileNumber(RegisterStatus status) {
        return read("MobileNumber", status);
    }

    /** The copy type the stored key encodes, 0 without a key. */
    public char GetProductCopyType(RegisterStatus status) {
        return Keys.copyType(read("ProductKey", status));
    }
}
