package com.bratavio.qhupdate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native update engine (libupdate) in plain Java: a run of four download rounds.
 * Round 1 names update.ini (version=major.minor of the server's signature set, then lines
 * file=name sha256); IsUpdateAvailable compares that version with the one in the header of the
 * installed virusdb.txt (not newer: false with status 2). Round 2 names the listed files and
 * IsUpdateAvailable checks they arrived; round 3 names them again and IsUpdateApplicable checks
 * their sha256. Round 4 names manifest.txt (one file name a line) and ApplyUpdate copies those
 * files into the engine folder (temp file, then rename).
 */
public final class QHUpdateAPI {
    static final String INI = "update.ini", MANIFEST = "manifest.txt", DB = "virusdb.txt";

    /** The state of one run. */
    private static final class Run {
        final File engine, download;

        final String installed;

        String version;

        final Map<String, String> files = new LinkedHashMap<String, String>();

        int round;

        boolean verified;

        Run(File engine, File download, String installed) {
            this.engine = engine;
            this.download = download;
            this.installed = installed;
        }
    }

    public boolean InitUpdate(QHUpdateHandle handle, String enginePath, String downloadDir,
            QHUpdateStatus status) {
        String installed = header(new File(enginePath, DB), "version=");
        if (installed == null) {
            status.set(0, "no signature database in " + enginePath);
            return false;
        }
        handle.state = new Run(new File(enginePath), new File(downloadDir), installed);
        status.set(1, "");
        return true;
    }

    /** The files of the next round; none (status 4) after the fourth or out of order (status 0). */
    public String[] GetFileNameToDownload(QHUpdateHandle handle, QHUpdateStatus status) {
        if (!(handle.state instanceof Run)) {
            status.set(0, "no update run");
            return new String[0];
        }
        Run run = (Run) handle.state;
        String[] names;
        if (run.round == 0) {
            names = new String[] { INI };
        } else if ((run.round == 1 || run.round == 2) && run.version != null) {
            names = run.files.keySet().toArray(new String[0]);
        } else if (run.round == 3 && run.verified) {
            names = new String[] { MANIFEST };
        } else {
            status.set(run.round >= 4 ? 4 : 0, "no files to download");
            return new String[0];
        }
        run.round++;
        status.set(1, "");
        return names;
    }

    public boolean IsUpdateAvailable(QHUpdateHandle handle, QHUpdateStatus status) {
        if (!(handle.state instanceof Run)) {
            status.set(0, "no update run");
            return false;
        }
        Run run = (Run) handle.state;
        if (run.round == 1) {
            File ini = new File(run.download, INI);
            String version = header(ini, "version=");
            if (version == null || !version.matches("\\d+(\\.\\d+)*")) {
                status.set(4, INI + " not downloaded or without a version");
                return false;
            }
            if (compare(version, run.installed) <= 0) {
                status.set(2, "signatures " + run.installed + " are up to date");
                return false;
            }
            try {
                for (String line : lines(ini)) {
                    String[] parts = line.startsWith("file=")
                            ? line.substring(5).trim().split("\\s+") : null;
                    if (parts != null && parts.length == 2 && !parts[0].contains("/")) {
                        run.files.put(parts[0], parts[1]);
                    }
                }
            } catch (IOException e) {
                status.set(4, INI + " unreadable");
                return false;
            }
            if (run.files.isEmpty()) {
                status.set(4, INI + " lists no files");
                return false;
            }
            run.version = version;
        } else if (run.round == 2) {
            for (String name : run.files.keySet()) {
                if (!new File(run.download, name).isFile()) {
                    status.set(4, name + " not downloaded");
                    return false;
                }
            }
        } else {
            status.set(0, "step out of order");
            return false;
        }
        status.set(1, "");
        return true;
    }

    public boolean IsUpdateApplicable(QHUpdateHandle handle, QHUpdateStatus status) {
        if (!(handle.state instanceof Run) || ((Run) handle.state).round != 3) {
            status.set(0, "step out of order");
            return false;
        }
        Run run = (Run) handle.state;
        for (Map.Entry<String, String> file : run.files.entrySet()) {
            String hash = sha256(new File(run.download, file.getKey()));
            if (!file.getValue().equalsIgnoreCase(hash)) {
                status.set(4, file.getKey() + " damaged");
                return false;
            }
        }
        run.verified = true;
        status.set(1, "");
        return true;
    }

    public boolean ApplyUpdate(QHUpdateHandle handle, QHUpdateStatus status) {
        if (!(handle.state instanceof Run) || ((Run) handle.state).round != 4) {
            status.set(0, "step out of order");
            return false;
        }
        Run run = (Run) handle.state;
        try {
            for (String name : lines(new File(run.download, MANIFEST))) {
                name = name.trim();
                if (name.isEmpty()) {
                    continue;
                }
                if (!run.files.containsKey(name)) {
                    status.set(4, name + " was not verified");
                    return false;
                }
                File temp = new File(run.engine, name + ".new");
                Files.copy(new File(run.download, name).toPath(), temp.toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                Files.move(temp.toPath(), new File(run.engine, name).toPath(),
                        StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            }
        } catch (IOException e) {
            status.set(4, "cannot install: " + e.getMessage());
            return false;
        }
        run.round++;
        status.set(1, "");
        return true;
    }

    public boolean DeInit(QHUpdateHandle handle) {
        boolean open = handle.state instanceof Run;
        handle.state = null;
        return open;
    }

    /** The value of the first line starting with key, or null when there is none or no file. */
    private static String header(File file, String key) {
        try {
            for (String line : lines(file)) {
                if (line.startsWith(key)) {
                    return line.substring(key.length()).trim();
                }
            }
        } catch (IOException e) {
            // no file: no value
        }
        return null;
    }

    private static List<String> lines(File file) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),
                StandardCharsets.UTF_8));
        try {
            List<String> lines = new ArrayList<String>();
            for (String line; (line = reader.readLine()) != null;) {
                lines.add(line);
            }
            return lines;
        } finally {
            reader.close();
        }
    }

    /** Compares versions major.minor numerically. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
                    i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static String sha256(File file) {
        try {
            StringBuilder sb = new StringBuilder();
            byte[] data = Files.readAllBytes(file.toPath());
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
