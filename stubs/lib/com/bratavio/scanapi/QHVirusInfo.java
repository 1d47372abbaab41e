package com.bratavio.scanapi;

/** Stands in for the threat details of the native scan engine (libscanapi); type as QHVirusType. */
public final class QHVirusInfo {
    public String strVirusName;

    public int iVirusType;
}
