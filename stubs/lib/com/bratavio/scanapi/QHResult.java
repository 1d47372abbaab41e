package com.bratavio.scanapi;

/**
 * Stands in for the result holder of the native scan engine (libscanapi). Codes of the stand-in:
 * 0 done, 1 engine not initialised or its database missing, 2 file cannot be read, 3 threat
 * (malicious SMS), 4 clean, 5 repaired, 7 repair not possible, 8 threat name unknown, 11 spam SMS,
 * 12 scan decision ok (system apps are scanned as well).
 */
public final class QHResult {
    public int iResultCode;

    public String strResult;

    void set(int code, String text) {
        iResultCode = code;
        strResult = text;
    }
}
