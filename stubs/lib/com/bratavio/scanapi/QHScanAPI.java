package com.bratavio.scanapi;

import java.io.File;
import java.io.IOException;

/**
 * Stands in for the engine API of the native scan engine (libscanapi) in plain Java: a session
 * scans with the signature database (Signatures, virusdb.txt) installed in the engine folder, read
 * again when that file changes (an update), and keeps its options; QHFileScanner scans files with it.
 */
public final class QHScanAPI {
    /** The state of an initialised engine handle. */
    static final class Session {
        private final File file;

        private long modified;

        private Signatures db;

        final QHOptions options = new QHOptions();

        Session(String enginePath) throws IOException {
            file = new File(enginePath, Signatures.FILE);
            modified = file.lastModified();
            db = Signatures.load(enginePath);
        }

        /** The database installed now; the one read last while the file cannot be read. */
        synchronized Signatures db() {
            long now = file.lastModified();
            if (now != modified) {
                try {
                    db = Signatures.load(file.getParent());
                    modified = now;
                } catch (IOException e) {
                    // being replaced: read again at the next scan
                }
            }
            return db;
        }
    }

    public boolean InitScan(String enginePath, String tempPath, QHOptions options, QHHandle handle,
            QHResult result) {
        try {
            Session session = new Session(enginePath);
            copy(options, session.options);
            handle.state = session;
            result.set(0, "");
            return true;
        } catch (IOException e) {
            result.set(1, "no signature database in " + enginePath);
            return false;
        }
    }

    public boolean DeinitScan(QHHandle handle) {
        boolean open = handle.state instanceof Session;
        handle.state = null;
        return open;
    }

    /** Version (major.minor) and date of the signature database in the engine folder. */
    public boolean GetVersionInfo(String enginePath, QHVersion version, QHDateTime date) {
        try {
            Signatures db = Signatures.load(enginePath);
            String[] v = db.version.split("\\.");
            String[] d = db.date.split("\\D+");
            version.shMajorVersion = Short.parseShort(v[0]);
            version.shMinorVersion = v.length > 1 ? Short.parseShort(v[1]) : 0;
            date.shYear = Short.parseShort(d[0]);
            date.shMonth = Short.parseShort(d[1]);
            date.shDay = Short.parseShort(d[2]);
            date.shHour = d.length > 3 ? Short.parseShort(d[3]) : 0;
            date.shMinute = d.length > 4 ? Short.parseShort(d[4]) : 0;
            date.shSecond = d.length > 5 ? Short.parseShort(d[5]) : 0;
            date.shMilliseconds = 0;
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Any open session decides 12: system apps are scanned as well. */
    public boolean GetScanDecision(QHHandle handle, int what, QHResult result) {
        if (!(handle.state instanceof Session)) {
            result.set(1, "engine not initialised");
            return false;
        }
        result.set(12, "");
        return true;
    }

    public boolean GetOptions(QHHandle handle, QHOptions options, QHResult result) {
        if (!(handle.state instanceof Session)) {
            result.set(1, "engine not initialised");
            return false;
        }
        copy(((Session) handle.state).options, options);
        result.set(0, "");
        return true;
    }

    public boolean SetOptions(QHHandle handle, QHOptions options, QHResult result) {
        if (!(handle.state instanceof Session)) {
            result.set(1, "engine not initialised");
            return false;
        }
        copy(options, ((Session) handle.state).options);
        result.set(0, "");
        return true;
    }

    private static void copy(QHOptions from, QHOptions to) {
        to.bIsScannerCall = from.bIsScannerCall;
        to.bScanArchiveFiles = from.bScanArchiveFiles;
        to.shVxWareFlag = from.shVxWareFlag;
    }
}
