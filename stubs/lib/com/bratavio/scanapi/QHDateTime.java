package com.bratavio.scanapi;

/** Stands in for the database date of the native scan engine (libscanapi); month 1-12. */
public final class QHDateTime {
    public short shYear, shMonth, shDay, shHour, shMinute, shSecond, shMilliseconds;
}
