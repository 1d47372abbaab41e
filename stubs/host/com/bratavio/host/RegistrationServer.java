package com.bratavio.host;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Stands in for the app's activation service (registration server): issues and checks product
 * keys by the rules of com.bratavio.registerapi's package-info.
 */
public final class RegistrationServer {
    private static final SecureRandom random = new SecureRandom();

    /**
     * Issues a key of the given kind, variant (1..4), copy type, trial flag and term in months,
     * grouped as the app writes it.
     */
    public static String makeKey(int kind, int variant, char copyType, boolean trial, int months) {
        StringBuilder body = new StringBuilder().append(kind).append(variant).append(copyType)
                .append(trial ? 'T' : 'F').append(String.format(Locale.US, "%02d", months));
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        for (int i = 0; i < 8; i++) {
            body.append(chars.charAt(random.nextInt(chars.length())));
        }
        String plain = body + check(body.toString());
        return plain.substring(0, 4) + "-" + plain.substring(4, 8) + "-" + plain.substring(8, 12)
                + "-" + plain.substring(12);
    }

    /** The key's check value (package-info): CRC-32 of the first 14 characters, base 36. */
    static String check(String body) {
        CRC32 crc = new CRC32();
        crc.update(body.getBytes(StandardCharsets.US_ASCII));
        String s = Long.toString(crc.getValue() % 1296, 36).toUpperCase(Locale.US);
        return s.length() < 2 ? "0" + s : s;
    }
}
