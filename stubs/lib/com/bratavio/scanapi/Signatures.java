package com.bratavio.scanapi;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the signature database of the native scan engine (libscanapi): the text file
 * virusdb.txt in the engine folder. Header lines version=major.minor and date=yyyy-MM-dd HH:mm:ss,
 * then one signature a line, name;type;kind;value, where kind is sha256 (of the whole file or
 * archive entry), hex (bytes found anywhere) or text (UTF-8 text found anywhere). Lines starting
 * with # are comments.
 */
final class Signatures {
    static final String FILE = "virusdb.txt";

    /** Bytes read from one file or archive entry at most. */
    static final int MAX_SIZE = 32 << 20;

    String version, date;

    private final List<String[]> entries = new ArrayList<String[]>();

    /** The database of the engine folder; IOException when it is missing or unreadable. */
    static Signatures load(String enginePath) throws IOException {
        Signatures db = new Signatures();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(new File(enginePath, FILE)), StandardCharsets.UTF_8));
        try {
            for (String line; (line = reader.readLine()) != null;) {
                if (line.startsWith("version=")) {
                    db.version = line.substring(8).trim();
                } else if (line.startsWith("date=")) {
                    db.date = line.substring(5).trim();
                } else if (!line.startsWith("#")) {
                    String[] parts = line.split(";", 4);
                    if (parts.length == 4) {
                        db.entries.add(parts);
                    }
                }
            }
        } finally {
            reader.close();
        }
        return db;
    }

    /** The first signature found in data (name, type, kind, value) or null; flags: shVxWareFlag. */
    String[] match(byte[] data, short flags) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        String hash = null;
        for (String[] entry : entries) {
            int type = Integer.parseInt(entry[1].trim());
            if ((type == QHVirusType.ANDROID_PUP_VIR && (flags & 1) == 0)
                    || (type == QHVirusType.ANDROID_ADWARE_VIR && (flags & 2) == 0)) {
                continue;
            }
            String value = entry[3];
            boolean found;
            if (entry[2].equals("sha256")) {
                if (hash == null) {
                    hash = sha256(data);
                }
                found = hash.equalsIgnoreCase(value.trim());
            } else if (entry[2].equals("hex")) {
                found = text.contains(new String(hex(value.trim()), StandardCharsets.ISO_8859_1));
            } else {
                found = text.contains(new String(value.getBytes(StandardCharsets.UTF_8),
                        StandardCharsets.ISO_8859_1));
            }
            if (found) {
                return entry;
            }
        }
        return null;
    }

    /** Whether the database names a threat so. */
    boolean holds(String name) {
        for (String[] entry : entries) {
            if (entry[0].equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Up to MAX_SIZE bytes of the stream. */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        for (int n; out.size() < MAX_SIZE && (n = in.read(buffer, 0,
                Math.min(buffer.length, MAX_SIZE - out.size()))) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String value) {
        byte[] bytes = new byte[value.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
