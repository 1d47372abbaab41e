package com.bratavio.platform.util;

import static java.nio.charset.StandardCharsets.UTF_8;

import android.util.Base64;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. The AES-128 key is the first 16 bytes of the SHA-256 of the key string's
 * UTF-8 bytes, so the same string always gives the same key. Every output starts with its random
 * 16-byte IV. Mode 1 encrypts and mode 2 decrypts (the Cipher constants).
 */
public final class CryptoHelper {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom random = new SecureRandom();

    private final SecretKeySpec key;
    private final int mode;

    public CryptoHelper(String key, int mode) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF_8));
        this.key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        this.mode = mode;
    }

    /** Format 2 is raw bytes, for encryptBytes/decryptBytes; the key and cipher are the same. */
    public CryptoHelper(String key, int mode, int format) throws GeneralSecurityException {
        this(key, mode);
    }

    private Cipher cipher(byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key, new IvParameterSpec(iv));
        return cipher;
    }

    /** In mode 1 returns IV + ciphertext; in mode 2 takes that form and returns the plain bytes. */
    private byte[] run(byte[] data) throws GeneralSecurityException {
        if (mode == Cipher.DECRYPT_MODE)
            return cipher(Arrays.copyOf(data, IV_LENGTH)).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        byte[] body = cipher(iv).doFinal(data);
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + body.length);
        System.arraycopy(body, 0, out, IV_LENGTH, body.length);
        return out;
    }

    public byte[] encryptBytes(byte[] data) throws GeneralSecurityException {
        return run(data);
    }

    public byte[] decryptBytes(byte[] data) throws GeneralSecurityException {
        return run(data);
    }

    /** One line of Base64, no line breaks. */
    public String encryptString(String s) throws GeneralSecurityException {
        return Base64.encodeToString(run(s.getBytes(UTF_8)), Base64.NO_WRAP);
    }

    public String decryptString(String s) throws GeneralSecurityException {
        return new String(run(Base64.decode(s, Base64.NO_WRAP)), UTF_8);
    }

    /** Writes the IV and the encrypted stream to out; closes both streams. */
    public static void encryptStream(String key, InputStream in, OutputStream out)
            throws GeneralSecurityException, IOException {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            out.write(iv);
            OutputStream cos = new CipherOutputStream(out, new CryptoHelper(key, Cipher.ENCRYPT_MODE).cipher(iv));
            copy(in, cos);
            cos.close();
        } finally {
            in.close();
            out.close();
        }
    }

    /** Reads what encryptStream wrote and writes the plain bytes to out; closes both streams. */
    public static void decryptStream(String key, InputStream in, OutputStream out)
            throws GeneralSecurityException, IOException {
        try {
            byte[] iv = new byte[IV_LENGTH];
            new DataInputStream(in).readFully(iv);
            copy(new CipherInputStream(in, new CryptoHelper(key, Cipher.DECRYPT_MODE).cipher(iv)), out);
        } finally {
            in.close();
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1)
            out.write(buffer, 0, n);
    }

    /** 128 random bits as one line of Base64. */
    public static String newRandomKey() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
