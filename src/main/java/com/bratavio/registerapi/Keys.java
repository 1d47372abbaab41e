package com.bratavio.registerapi;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * The product key rules of package-info: shape, check value and the fields a key encodes.
 */
final class Keys {
    /** Characters of a key without separators (R.string.product_key_length). */
    static final int LENGTH = 16;

    /** Groups the key is written in (R.string.product_key_parts). */
    static final int PARTS = 4;

    /** Text between two groups (R.string.product_key_separator). */
    static final String SEPARATOR = "-";

    private Keys() {
    }

    /**
     * Returns the key in upper case without separators, or null when it is not well-formed or its
     * check value does not match. Accepted forms: plain, or grouped exactly as format() writes it.
     */
    static String plain(String key) {
        if (key == null) {
            return null;
        }
        String k = key.toUpperCase(Locale.US);
        if (k.length() == LENGTH + (PARTS - 1) * SEPARATOR.length()) {
            String bare = k.replace(SEPARATOR, "");
            k = format(bare).equals(k) ? bare : "";
        }
        if (!k.matches("[1-4][1-4][A-Z][A-Z0-9][0-9]{2}[A-Z0-9]{10}")
                || !k.endsWith(check(k.substring(0, LENGTH - 2)))) {
            return null;
        }
        return k;
    }

    /** Writes a plain key in PARTS groups joined by SEPARATOR. */
    static String format(String plain) {
        StringBuilder sb = new StringBuilder();
        int size = LENGTH / PARTS;
        for (int i = 0; i < plain.length(); i += size) {
            if (i > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(plain, i, Math.min(i + size, plain.length()));
        }
        return sb.toString();
    }

    /** The two check characters: CRC-32 of the first 14 characters, modulo 36 * 36, in base 36. */
    static String check(String body) {
        CRC32 crc = new CRC32();
        crc.update(body.getBytes(StandardCharsets.US_ASCII));
        String s = Long.toString(crc.getValue() % 1296, 36).toUpperCase(Locale.US);
        return s.length() < 2 ? "0" + s : s;
    }

    /** Kind digit (1 product key, 2 renewal key, 3 and 4 the other kinds), 0 for a bad key. */
    static int kind(String key) {
        String k = plain(key);
        return k == null ? 0 : k.charAt(0) - '0';
    }

    /** Variant digit 1..4, 0 for a bad key. */
    static int variant(String key) {
        String k = plain(key);
        return k == null ? 0 : k.charAt(1) - '0';
    }

    /** Copy-type character, 0 for a bad key. */
    static char copyType(String key) {
        String k = plain(key);
        return k == null ? 0 : k.charAt(2);
    }

    /** True for a trial build key (fourth character 'T'). */
    static boolean isTrial(String key) {
        String k = plain(key);
        return k != null && k.charAt(3) == 'T';
    }
}
