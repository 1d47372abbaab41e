package com.bratavio.scanapi;

/** Stands in for the database version of the native scan engine (libscanapi). */
public final class QHVersion {
    public short shMajorVersion;

    public short shMinorVersion;
}
