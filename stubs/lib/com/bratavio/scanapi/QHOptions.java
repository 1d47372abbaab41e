package com.bratavio.scanapi;

/**
 * Stands in for the scan options of the native scan engine (libscanapi). shVxWareFlag: bit 1 also
 * reports potentially unwanted apps (type 3), bit 2 adware (type 4).
 */
public final class QHOptions {
    public boolean bIsScannerCall;

    public boolean bScanArchiveFiles;

    public short shVxWareFlag;
}
