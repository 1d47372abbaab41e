/*
 * Overwrites and then deletes personal data: SMS rows, contacts data rows, calendar events, and
 * files under a path. Every public wipe takes a mode: 256 overwrites once with random data, 257
 * with zeros then ones, and 258 with zeros, ones, then random. Any other mode skips the provider
 * overwrites but still deletes each row, and for files it writes one pass of zero chars. Each loop
 * checks the shared cancelled flag and thread interruption before every item. Once set, the flag
 * stays true, so later wipes on the same instance stop at their first item.
 */
package com.bratavio.platform.components.tablet.activities.helper;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.ContactSync;
import com.bratavio.platform.backup.sms.SmsBackupDatabase;
import com.bratavio.platform.util.FileEntry;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

public final class SecureDataWiper {
    /**
     * Base URI of the SMS provider, used both to update and to delete single rows selected by _id.
     */
    private String smsUri = "content://sms/";
    /**
     * Set to true when a loop sees cancellation or thread interruption, and never reset.
     */
    private boolean cancelled = false;

    /**
     * Twenty random bytes decoded with the platform default charset, so the resulting text need
     * not be 20 characters long.
     */
    private static String randomString() {
        byte[] byteData = new byte[20];
        new Random().nextBytes(byteData);
        return new String(byteData);
    }

    /**
     * Twenty copies of one byte. Under an ASCII-compatible charset, 0 gives twenty NUL characters
     * and 1 gives twenty U+0001 characters.
     */
    private static String repeatedString(byte repeatedByte) {
        byte[] byteData = new byte[20];
        for (int i = 0; i < byteData.length; i++) {
            byteData[i] = repeatedByte;
        }
        return new String(byteData);
    }

    /**
     * Writes the same text into the address, body, date and other columns of the row with this
     * _id. Exceptions are swallowed, and zero updated rows is only logged, so the caller's delete
     * still runs.
     */
    private void overwriteSms(final int id, final String str) {
        try {
            ContentValues sValues = new ContentValues();
            sValues.put("address",      str);
            sValues.put("body",         str);
            sValues.put("date",         str);
            sValues.put("date_sent",    str);
            sValues.put("subject",      str);
            sValues.put("body",         str);
            sValues.put("service_center", str);
            String where = "_id=" + id;
            Uri uri = Uri.parse(this.smsUri);
            int updated = Main.appContext.getContentResolver().update(uri, sValues, where, null);
            if (updated == 0) {
                Logger.log("DATA_WIPE", 5, "Could not update SMS in SmsDbHandling.wipeSms");
            }
        } catch (Exception e) {}
    }

    /**
     * Replaces the data1 column of one contacts data row. Zero updated rows is logged rather than
     * thrown.
     */
    private static void overwriteContact(ContentResolver resolver, Uri uri, String str) {
        try {
            ContentValues values = new ContentValues();
            values.put("data1", str);
            values.put("data1", str);
            if (resolver.update(uri, values, null, null) == 0) {
                Logger.log("DATA_WIPE", 1, "PersonalDataEraser.eraseAContact::Contact update failed");
            }
        } catch (Exception e) {
            Logger.log("DATA_WIPE", 5, "PersonalDataEraser.eraseAContact", e);
        }
    }

    /**
     * Each signed byte is widened to a char, so negative bytes land high in the char range; for
     * example, -1 becomes U+FFFF.
     */
    private static void fillRandom(char[] buffer) {
        byte[] byteBuffer = new byte[buffer.length];
        new Random().nextBytes(byteBuffer);
        for (int i = 0; i < byteBuffer.length; i++) {
            buffer[i] = (char) byteBuffer[i];
        }
    }

    // Modes: 256 = one pass, 257 = multi pass, 258 = DoD
    private static boolean wipeFile(com.bratavio.platform.util.FileEntry file, int mode) {
        boolean returnValue = false;
        long length = file.getLength();
        // The pass count comes from the mode: 1 for 256, 2 for 257, 3 for 258, and 0 for any other
        // mode. The do-while still runs once at 0, writing one pass of zero chars.
        int WIPE_PASSES = 0;
        if (mode == 256) {
            Logger.log("GENERAL", 1, "wipeFile: ONE_PASS");
            WIPE_PASSES = 1;
        } else if (mode == 257) {
            Logger.log("GENERAL", 1, "wipeFile: MULTI_PASS");
            WIPE_PASSES = 2;
        }
        if (mode == 258) {
            Logger.log("GENERAL", 1, "wipeFile: DoD");
            WIPE_PASSES = 3;
        }
        // A read-only file is made writable first so the passes can open it.
        if (!file.canWrite()) {
            file.setWritable(true);
        }
        do {
            char[] chunk = new char[1024];
            // The switch keys on the pass counter as it counts down. With 258, pass 3 leaves the
            // fresh array as zero chars, pass 2 fills it with ones, and pass 1 fills it with
            // random data. With 257, pass 2 writes zeros and pass 1 writes ones.
            switch (mode) {
                case 256:
                    fillRandom(chunk);
                    break;
                case 257:
                    if (WIPE_PASSES == 2) {
                        break;
                    } else if (WIPE_PASSES == 1) {
                        for (int i = 0; i < chunk.length; i++) {
                            chunk[i] = 1;
                        }
                        break;
                    } else {
                        break;
                    }
                case 258:
                    if (WIPE_PASSES == 3) {
                        break;
                    } else if (WIPE_PASSES == 2) {
                        for (int j = 0; j < chunk.length; j++) {
                            chunk[j] = 1;
                        }
                        break;
                    } else {
                        fillRandom(chunk);
                        break;
                    }
                default:
                    break;
            }
            try {
                // Each pass reopens the file truncated, so every pass overwrites it from the
                // start.
                FileWriter out = new FileWriter(file.getFile(), false);
                try {
                    long remaining = length;
                    // Lengths of 1024 or more are written in whole chunks, rounding up: 2500
                    // becomes three chunks, or 3072 chars. Shorter files get exactly their length,
                    // so 500 gives 500 chars, and an empty file gets nothing.
                    if (remaining <= 0 || remaining >= 1024) {
                        while (remaining > 0) {
                            out.write(chunk);
                            remaining -= 1024;
                        }
                    } else {
                        out.write(chunk, 0, (int) remaining);
                    }
                } finally {
                    out.close();
                }
            } catch (IOException e) {
                Logger.log("DATA_WIPE", 5, "QhFileInfo.secureFileDelete", e);
                // A write failure returns false before the delete, so the file stays on disk.
                return returnValue;
            }
        } while (--WIPE_PASSES > 0);
        // The file is deleted only after every pass has been written.
        file.deleteRecursively();
        returnValue = true;
        return returnValue;
    }

    /**
     * Replaces the text fields of one event and sets its end to 0 and its start to 1000. Failures
     * are only logged.
     */
    private static void overwriteEvent(ContentResolver resolver, Uri uri, String str) {
        try {
            ContentValues values = new ContentValues();
            values.put("eventLocation",  str);
            values.put("organizer",      str);
            values.put("title",          str);
            values.put("dtend",          Integer.valueOf(0));
            values.put("dtstart",        Integer.valueOf(1000));
            if (resolver.update(uri, values, null, null) == 0) {
                Logger.log("DATA_WIPE", 1, "PersonalDataEraser.eraseEvent::Event update failed");
            }
        } catch (Exception e) {
            Logger.log("DATA_WIPE", 1, "PersonalDataEraser.eraseEvent:", e);
        }
    }

    /**
     * Overwrites each SMS provider row according to the mode, then deletes it by _id. Errors on a
     * row are swallowed and the loop moves on. The result is true unless cancellation stops the
     * loop, in which case it is false.
     */
    public final boolean wipeSmsMessages(final int mode) {
        boolean wipeSuccess = false;
        SmsBackupDatabase.getInstance();
        Cursor cursor = SmsBackupDatabase.querySmsProvider();
        while (cursor.moveToNext()) {
            if (this.cancelled || Thread.interrupted()) {
                this.cancelled = true;
                cursor.close();
                return wipeSuccess;
            }
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            try {
                switch (mode) {
                    case 256:
                        Logger.log("GENERAL", 1, "secureWipeSms:ONE_PASS");
                        overwriteSms(id, randomString());
                        break;
                    case 257:
                        Logger.log("GENERAL", 1, "secureWipeSms:MULTI_PASS");
                        overwriteSms(id, repeatedString((byte) 0));
                        overwriteSms(id, repeatedString((byte) 1));
                        break;
                    case 258:
                        Logger.log("GENERAL", 1, "secureWipeSms:DoD");
                        overwriteSms(id, repeatedString((byte) 0));
                        overwriteSms(id, repeatedString((byte) 1));
                        overwriteSms(id, randomString());
                        break;
                    default:
                        break;
                }
                Uri uri = Uri.parse(this.smsUri);
                String selection = "_id=" + id;
                Main.appContext.getContentResolver().delete(uri, selection, null);
            } catch (Exception e) {
            }
        }
        cursor.close();
        return true;
    }

    /**
     * Recurses depth-first. A missing path counts as success, and each child is wiped with the
     * same mode before the directory itself is deleted. Child results are ignored, so only
     * cancellation makes a directory return false. A single file returns wipeFile's result.
     */
    public final boolean wipePath(String path, int mode) {
        com.bratavio.platform.util.FileEntry f = new com.bratavio.platform.util.FileEntry(path);
        if (!f.exists()) {
            return true;
        }
        if (f.isDirectory()) {
            String dirPath = f.getPath();
            // Appends the separator so child names join into full paths; for example, "/sdcard"
            // plus "a.txt" becomes "/sdcard/a.txt".
            if (!dirPath.endsWith(com.bratavio.platform.util.FileEntry.fileSeparator)) {
                dirPath = dirPath + com.bratavio.platform.util.FileEntry.fileSeparator;
            }
            String[] list = f.list();
            if (list != null) {
                for (String aList : list) {
                    if (this.cancelled || Thread.interrupted()) {
                        this.cancelled = true;
                        return false;
                    }
                    wipePath(dirPath + aList, mode);
                }
            }
            f.deleteRecursively();
            return true;
        }
        boolean success = wipeFile(f, mode);
        if (success) {
            return true;
        }
        return success;
    }

    /**
     * Walks every row of the contacts Data table by _id, overwrites its data1 according to the
     * mode, deletes it, and then runs ContactSync. A null or empty cursor counts as success, and
     * cancellation returns false. An exception outside the per-row handling returns false; other
     * throwables are rethrown after the cursor is closed.
     */
    public final boolean wipeContacts(int i) {
        Cursor cursor = null;
        boolean returnValue = false;
        try {
            ContentResolver resolver = Main.appContext.getContentResolver();
            cursor = resolver.query(ContactsContract.Data.CONTENT_URI, new String[]{"_id"}, null, null, null);
            int numberOfContacts = cursor == null ? 0 : cursor.getCount();
            if (cursor == null || numberOfContacts == 0) {
                if (cursor != null) {
                    cursor.close();
                }
                return true;
            }
            // The countdown limits the loop to the row count seen at query time, even though rows
            // are deleted while iterating.
            while (cursor.moveToNext() && numberOfContacts > 0) {
                if (this.cancelled || Thread.interrupted()) {
                    this.cancelled = true;
                    returnValue = false;
                    if (cursor != null) {
                        cursor.close();
                    }
                    return returnValue;
                }
                int contactId = cursor.getInt(0);
                try {
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, (long) contactId);
                    switch (i) {
                        case 256:
                            Logger.log("GENERAL", 1, "secureWipeContact:ONE_PASS");
                            overwriteContact(resolver, uri, randomString());
                            break;
                        case 257:
                            Logger.log("GENERAL", 1, "secureWipeContact:MULTI_PASS");
                            overwriteContact(resolver, uri, repeatedString((byte) 0));
                            overwriteContact(resolver, uri, repeatedString((byte) 1));
                            break;
                        case 258:
                            Logger.log("GENERAL", 1, "secureWipeContact: DoD");
                            overwriteContact(resolver, uri, repeatedString((byte) 0));
                            overwriteContact(resolver, uri, repeatedString((byte) 1));
                            overwriteContact(resolver, uri, randomString());
                            break;
                        default:
                            break;
                    }
                    resolver.delete(uri, null, null);
                } catch (Exception e) {
                    Logger.log("DATA_WIPE", 5, "PersonalDataEraser.secureWipeContact", e);
                }
                numberOfContacts--;
            }
            // The sync runs only after the loop finishes. A cancelled or failed wipe skips it.
            new ContactSync().sync();
            returnValue = true;
            if (cursor != null) {
                cursor.close();
            }
            return returnValue;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Follows the same overwrite-then-delete flow as contacts, over calendar events. Per-event
     * errors are logged and skipped, so only cancellation returns false.
     */
    public final boolean wipeCalendarEvents(int mode) {
        Uri uri;
        ContentResolver resolver = Main.appContext.getContentResolver();
        // API level 7 and below use the older calendar authority; later levels use
        // com.android.calendar.
        if (Build.VERSION.SDK_INT <= 7) {
            uri = Uri.parse("content://calendar/events");
        } else {
            uri = Uri.parse("content://com.android.calendar/events");
        }
        Cursor cursor = resolver.query(uri, new String[]{"_id"}, null, null, null);
        while (cursor.moveToNext()) {
            if (this.cancelled || Thread.interrupted()) {
                this.cancelled = true;
                cursor.close();
                return false;
            }
            long id = cursor.getLong(cursor.getColumnIndex("_id"));
            // Each event is addressed by its own URI, so the update and the delete touch only that
            // row.
            Uri eventUri = ContentUris.withAppendedId(uri, id);
            try {
                switch (mode) {
                    case 256:
                        Logger.log("GENERAL", 1, "secureWipeCalendarEntry: ONE_PASS");
                        overwriteEvent(resolver, eventUri, randomString());
                        break;
                    case 257:
                        Logger.log("GENERAL", 1, "secureWipeCalendarEntry: MULTI_PASS");
                        overwriteEvent(resolver, eventUri, repeatedString((byte) 0));
                        overwriteEvent(resolver, eventUri, repeatedString((byte) 1));
                        break;
                    case 258:
                        Logger.log("GENERAL", 1, "secureWipeCalendarEntry: DoD");
                        overwriteEvent(resolver, eventUri, repeatedString((byte) 0));
                        overwriteEvent(resolver, eventUri, repeatedString((byte) 1));
                        overwriteEvent(resolver, eventUri, randomString());
                        break;
                    default:
                        break;
                }
                resolver.delete(eventUri, null, null);
            } catch (Exception e) {
                Logger.log("DATA_WIPE", 5, "PersonalDataEraser.secureWipeContact", e);
            }
        }
        cursor.close();
        return true;
    }
}
