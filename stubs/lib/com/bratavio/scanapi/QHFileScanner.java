package com.bratavio.scanapi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Stands in for the file scanner of the native scan engine (libscanapi) in plain Java. ScanFile
 * matches the bytes of a file (and, with bScanArchiveFiles, of each entry of a ZIP or APK) against
 * the session's signatures; CleanFile repairs a ZIP by dropping its infected entries and can repair
 * nothing else.
 */
public final class QHFileScanner {
    /** The state of an open file handle. */
    private static final class OpenFile {
        final QHScanAPI.Session session;

        final File file;

        /** Archive entries found infected by the last scan. */
        final List<String> infected = new ArrayList<String>();

        OpenFile(QHScanAPI.Session session, File file) {
            this.session = session;
            this.file = file;
        }
    }

    public boolean OpenFile(QHHandle scanHandle, String path, QHHandle fileHandle,
            QHResult result) {
        if (!(scanHandle.state instanceof QHScanAPI.Session)) {
            result.set(1, "engine not initialised");
            return false;
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            result.set(2, "cannot read " + path);
            return false;
        }
        fileHandle.state = new OpenFile((QHScanAPI.Session) scanHandle.state, file);
        result.set(0, "");
        return true;
    }

    /** True when infected (info filled, code 3); false with code 4 when clean. */
    public boolean ScanFile(QHHandle fileHandle, QHVirusInfo info, QHResult result) {
        if (!(fileHandle.state instanceof OpenFile)) {
            result.set(1, "no open file");
            return false;
        }
        OpenFile open = (OpenFile) fileHandle.state;
        QHOptions options = open.session.options;
        open.infected.clear();
        try {
            String[] found = null;
            if (options.bScanArchiveFiles && isZip(open.file)) {
                ZipInputStream zip = new ZipInputStream(new BufferedInputStream(
                        new FileInputStream(open.file)));
                try {
                    for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
                        String[] match = entry.isDirectory() ? null
                                : open.session.db().match(Signatures.read(zip), options.shVxWareFlag);
                        if (match != null) {
                            open.infected.add(entry.getName());
                            found = found == null ? match : found;
                        }
                    }
                } finally {
                    zip.close();
                }
            }
            if (found == null) {
                InputStream in = new FileInputStream(open.file);
                try {
                    found = open.session.db().match(Signatures.read(in), options.shVxWareFlag);
                } finally {
                    in.close();
                }
            }
            if (found == null) {
                result.set(4, "clean");
                return false;
            }
            info.strVirusName = found[0];
            info.iVirusType = Integer.parseInt(found[1].trim());
            result.set(3, found[0]);
            return true;
        } catch (IOException e) {
            result.set(2, "cannot read " + open.file);
            return false;
        }
    }

    /** Drops the infected entries of an archive (code 5); nothing else can be repaired (7). */
    public boolean CleanFile(QHHandle fileHandle, QHResult result) {
        if (!(fileHandle.state instanceof OpenFile)) {
            result.set(1, "no open file");
            return false;
        }
        OpenFile open = (OpenFile) fileHandle.state;
        if (open.infected.isEmpty()) {
            result.set(7, "repair not possible");
            return false;
        }
        File temp = new File(open.file.getPath() + ".tmp");
        try {
            ZipInputStream in = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(open.file)));
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp));
            try {
                byte[] buffer = new byte[65536];
                for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                    if (!open.infected.contains(entry.getName())) {
                        out.putNextEntry(new ZipEntry(entry.getName()));
                        for (int n; (n = in.read(buffer)) > 0;) {
                            out.write(buffer, 0, n);
                        }
                        out.closeEntry();
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (!temp.renameTo(open.file)) {
                throw new IOException("rename failed");
            }
            open.infected.clear();
            result.set(5, "repaired");
            return true;
        } catch (IOException e) {
            temp.delete();
            result.set(7, "repair not possible");
            return false;
        }
    }

    public boolean CloseFile(QHHandle fileHandle) {
        boolean open = fileHandle.state instanceof OpenFile;
        fileHandle.state = null;
        return open;
    }

    /** The remains of a removed app need no work here: true when the database holds the threat. */
    public boolean GenericClean(QHHandle scanHandle, QHVirusInfo info, QHResult result) {
        if (!(scanHandle.state instanceof QHScanAPI.Session)) {
            result.set(1, "engine not initialised");
            return false;
        }
        if (info == null || !((QHScanAPI.Session) scanHandle.state).db().holds(info.strVirusName)) {
            result.set(8, "unknown threat");
            return false;
        }
        result.set(0, "");
        return true;
    }

    private static boolean isZip(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return in.read() == 'P' && in.read() == 'K' && in.read() == 3 && in.read() == 4;
        } finally {
            in.close();
        }
    }
}
