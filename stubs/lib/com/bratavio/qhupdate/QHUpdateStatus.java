package com.bratavio.qhupdate;

/**
 * Stands in for the status holder of the native update engine (libupdate). Codes of the stand-in:
 * 0 failed (no run or a step out of order), 1 done, 2 up to date, 4 failed (a file missing or
 * damaged).
 */
public final class QHUpdateStatus {
    public int iStatusCode;

    public String strDescription;

    void set(int code, String text) {
        iStatusCode = code;
        strDescription = text;
    }
}
