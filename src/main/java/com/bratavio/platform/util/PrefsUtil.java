/*
 * Keeps small values in the default shared preferences under hashed keys, and copies bundled
 * assets onto storage. Each preference key is the MD5 hex of the package name followed by the
 * caller's key, so all readers and writers must go through prefKey. The asset methods list a
 * directory's entries and stream each one into a FileEntry target.
 */
package com.bratavio.platform.util;

import android.content.res.AssetManager;
import android.preference.PreferenceManager;

import com.bratavio.platform.Main;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class PrefsUtil {

    // //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // initialize storage with a new UUID
    public static final void storeNewUuid(String key) {
        // Each call writes a new random UUID, replacing any value already stored under the key.
        String uuid = UUID.randomUUID().toString();
        String uuidKey = prefKey(key);
        // commit writes synchronously, and its success result is ignored.
        PreferenceManager
                .getDefaultSharedPreferences(Main.appContext)
                .edit()
                .putString(uuidKey, uuid).commit();
    }

    public static final void storeInt(String key, int value) {
        String prefkey = prefKey(key);
        PreferenceManager
                .getDefaultSharedPreferences(Main.appContext)
                .edit()
                .putInt(prefkey, value).commit();
    }

    public static final void copyAssetFile(String assetPath, String targetPath) throws IOException {
        InputStream assetIn =
                Main.appContext.getAssets().open(assetPath, android.content.res.AssetManager.ACCESS_STREAMING);

        // The nested finally blocks close the output before the input, and still close the input
        // if opening the target fails.
        try {
            FileEntry target = new FileEntry(targetPath);
            OutputStream targetOut = target.openOutputStream();
            try {
                byte[] buffer = new byte[4096];
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                int bytesRead = assetIn.read(buffer);
                while (bytesRead != -1) {
                    targetOut.write(buffer, 0, bytesRead);
                    bytesRead = assetIn.read(buffer);
                }
            } finally {
                targetOut.close();
            }
        } finally {
            assetIn.close();
        }
    }

    // copy all assets directly under an asset dir into a specified destination dir
    public static final void copyAssetDir(String assetDir, String targetDir) throws IOException {
        AssetManager am = Main.appContext.getAssets();

        String[] names = am.list(assetDir);

        // No existence check is made here, unlike copyMissingAssets.
        for (String name : names) {

            String assetPath = FileEntry.joinPath(assetDir, name);

            String targetPath = FileEntry.joinPath(targetDir, name);

            copyAssetFile(assetPath, targetPath);
        }
    }

    public static final boolean hasStoredValue(String key) {
        String prefkey = prefKey(key);
        // Only presence is checked, through a string read with null as the default, so a value
        // written by storeNewUuid counts.
        String storedValue = PreferenceManager
                .getDefaultSharedPreferences(Main.appContext)
                .getString(prefkey, null);
        return storedValue != null;
    }

    public static final int getStoredInt(String key) {
        String prefkey = prefKey(key);
        // A missing entry reads as 0, the same as a stored 0.
        return PreferenceManager
                .getDefaultSharedPreferences(Main.appContext)
                .getInt(prefkey, 0);
    }

    // copy only the assets that do not yet exist in the destination dir
    public static final void copyMissingAssets(String dir, String targetDir) throws IOException {
        AssetManager am = Main.appContext.getAssets();

        String[] names = am.list(dir);

        for (String name : names) {

            String assetPath = FileEntry.joinPath(dir, name);

            String targetPath = FileEntry.joinPath(targetDir, name);

            FileEntry targetFile = new FileEntry(targetPath);

            // Only targets that do not yet exist are copied, so existing files keep their
            // contents.
            if (!targetFile.exists()) {
                copyAssetFile(assetPath, targetPath);
            }
        }
    }

    private static final String prefKey(String key) {
        // For example, key "uuid" is stored under md5Hex of the package name plus "uuid", a
        // 32-character lowercase hex string.
        return TextUtil.md5Hex(Main.appContext.getPackageName() + key);
    }
}
