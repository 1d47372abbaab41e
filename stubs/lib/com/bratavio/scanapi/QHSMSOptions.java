package com.bratavio.scanapi;

/** Stands in for the SMS scan options of the native scan engine (libscanapi). */
public final class QHSMSOptions {
    public boolean bScanSMS;

    public boolean bScanSpamSMS;
}
