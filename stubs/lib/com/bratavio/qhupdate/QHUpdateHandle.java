package com.bratavio.qhupdate;

/** Stands in for the opaque handle of the native update engine (libupdate): one run's state. */
public final class QHUpdateHandle {
    Object state;
}
