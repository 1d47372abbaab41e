package com.bratavio.scanapi;

/**
 * Stands in for the opaque handle of the native scan engine (libscanapi): it holds the state of an
 * engine session or an open file of the Java stand-in.
 */
public final class QHHandle {
    Object state;
}
