/*
 * Static helpers over the "QuarantineFiles" table of one shared MasterDatabase handle, obtained
 * when the class loads. insertRecord writes a row built from a QuarantineEntry. getRecord and
 * deleteByNewName find a row by its newfilename column. findNewFileName and updateBackupTime match
 * on the pair oldfilename and originalfilesize. The two listing methods return newfilename values,
 * newest backup first, optionally cut off at a timestamp. Query values go in as bound "?"
 * arguments, with long values passed as decimal strings.
 */
package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bratavio.quarantine.QuarantineEntry;

/**
 * This class is used for Interfacing with database related to quarantined files.
 */
public final class QuarantineDb
{
    /**
     * Stores instance of database class.
     */
    private static final MasterDatabase database = MasterDatabase.getInstance();


    /**
     * This is used for find a particular file whose old name is given as a parameter.
     */
    public static final String findNewFileName(final String oldName, final long oldFileSize)
    {
        // Stays null when the cursor is null or has no rows, so callers get null for an unknown
        // old name and size.
        String result = null;

        final Cursor cursor = database.query(true, "QuarantineFiles",
                                                    new String[] {"newfilename"},
                                                    "oldfilename=? AND originalfilesize=?",
                                                    new String[] {oldName, Long.toString(oldFileSize)},
                                                    null, null
                                            );

        if(cursor != null)
        {
            // The do/while(false) runs its body once, so break can skip the read when moveToFirst
            // finds no row. Only the first matching row's name is returned, even if several rows
            // share the same old name and size.
            do
            {
                if(!cursor.moveToFirst())
                {
                    break;
                }

                result = cursor.getString(0);
            } while(false);

            cursor.close();
        }

        return result;
    }


    /**
     * Deletes all entries which whose timestamp is less than or equal to given
     * timestamp value.
     */
    public static final void deleteOlderThan(long timestamp)
    {
        // The cutoff is inclusive. For example, a timestamp of 1000 deletes rows with backuptime
        // 999 and 1000 but keeps 1001.
        database.delete("QuarantineFiles",
                        "backuptime<=?",
                        new String[] {Long.toString(timestamp)}
                );
    }

    /**
     * Constructs and inserts a record into the Table
     */
    public static final void insertRecord(final QuarantineEntry info)
    {
        // Ten columns are written. The constructor argument only sizes the initial storage.
        ContentValues values = new ContentValues(9);

        values.put("newfilename",
                   info.getNewFileName());
        values.put("oldfilename",
                   info.getOldFilePath());
        values.put("lastmodifiedtime",
                   info.getLastModifiedTime());
        values.put("backuptime",
                   info.getBackupTime());
        values.put("encryptionkey",
                   info.getEncryptionKey());
        values.put("encryptedfilehash",
                   info.getContentHash());
        values.put("originalfilesize",
                   info.getOldFileSize());
        // The flags are stored in the filepermission column, and getRecord reads them back as a
        // long at index 6.
        values.put("filepermission",
                   info.getFlags());
        values.put("reason",
                   info.getReason());
        values.put("malware",
                   info.getMalwareName());

        // There is no existence check, so inserting the same entry twice stores two rows.
        // findNewFileName and getRecord then see only the first of them.
        database.insert("QuarantineFiles", values);
    }

    /**
     * Erases a quarantinded entry given its new name.
     */
    public static final void deleteByNewName(String newFileName)
    {
        database.delete("QuarantineFiles",
                        "newfilename=?",
                        new String[] {newFileName}
                );
    }

    /**
     * Get the names of all quarantined files sorted by
     * last backup time in descending order. An empty array is returned if
     * the query yields no cursor.
     * @return All the encrypted filenames present in quarantine db.
     */
    public static final String[] getAllNewFileNames()
    {
        Cursor cursor = database.query(true, "QuarantineFiles",
                                             new String[] {"newfilename"},
                                             null, null, "backuptime desc", null);
        String []resultArray;

        if(cursor != null)
        {
            // The array is sized from the count before iterating. The loop's update clause calls
            // moveToNext after each read, so one extra call after the last row is simply never
            // followed by a read.
            final int cursorCount = cursor.getCount();
            resultArray = new String[cursorCount];

            cursor.moveToFirst();

            // With a count of 0 the loop does not run, and an empty array is returned, as in the
            // null-cursor branch.
            for(int i = 0; i < cursorCount; i++, cursor.moveToNext())
            {
                resultArray[i] = cursor.getString(0);
            }

            cursor.close();

        }
        else
        {
            resultArray = new String[0];
        }

        return resultArray;
    }

    /**
     * Fetches the record for given encrypted filename from quarantine table.
     */
    public static final QuarantineEntry getRecord(String encryptedFileName)
    {
        QuarantineEntry entry;
        // The order of this projection fixes the indexes read below. Index 0 (oldfilename) through
        // index 8 (malware) feed the constructor arguments after encryptedFileName, which comes
        // from the parameter rather than the row.
        Cursor cursor = database.query(true, "QuarantineFiles",
                                             new String[] {"oldfilename",
                                                           "lastmodifiedtime",
                                                           "backuptime",
                                                           "encryptionkey",
                                                           "encryptedfilehash",
                                                           "originalfilesize",
                                                           "filepermission",
                                                           "reason",
                                                           "malware"
                                                          },
                                             "newfilename=?",
                                             new String[] {encryptedFileName},
                                             null, null);

        if(cursor != null)
        {
            // Only the first matching row is used. Both "no row" and a null cursor yield null, so
            // callers must check the result.
            if(cursor.moveToFirst())
            {
                entry = new QuarantineEntry(encryptedFileName,
                                               cursor.getString(0),
                                               cursor.getLong(1),
                                               cursor.getLong(2),
                                               cursor.getString(3),
                                               cursor.getString(4),
                                               cursor.getLong(5),
                                               cursor.getLong(6),
                                               cursor.getInt(7),
                                               cursor.getString(8)
                                    );
            }
            else
            {
                entry = null;
            }

            cursor.close();
        }
        else
        {
            entry = null;
        }

        return entry;
    }

    /**
     * Updates the backup time of the entry whose old filename is given as a
     * parameter to method.
     */
    public static final void updateBackupTime(String oldName, long fileSize)
    {
        ContentValues values = new ContentValues(1);

        // Uses the current clock, and the update applies to every row matching the old name and
        // size. A refreshed row can then fall outside an earlier cutoff passed to deleteOlderThan
        // or getNewFileNamesBackedUpBefore.
        values.put("backuptime", Long.valueOf(System.currentTimeMillis()));

        database.update("QuarantineFiles",
                        values,
                        "oldfilename=? AND originalfilesize=?",
                        new String[]{oldName, Long.toString(fileSize)}
                    );
    }

    /**
     * Returns New file names of quarantinded records that were stored
     * at or before given time stamp value.
     */
    public static final String[] getNewFileNamesBackedUpBefore(long time)
    {
        String[] results;
        // Uses the same inclusive "backuptime<=?" cutoff as deleteOlderThan, so listing and then
        // deleting with the same time covers the same rows when nothing is written in between.
        // Results are ordered newest first.
        final Cursor cursor = database.query(true, "QuarantineFiles",
                                                  new String[]{"newfilename"},
                                                  "backuptime<=?",
                                                  new String[]{Long.toString(time)},
                                                  "backuptime desc",
                                                  null
                                        );

        if(cursor != null)
        {
            final int count = cursor.getCount();

            results = new String[count];

            cursor.moveToFirst();

            for(int i = 0; i < count; i++, cursor.moveToNext())
            {
                results[i] = cursor.getString(0);
            }

            cursor.close();
        }
        else
        {
            results = new String[0];
        }

        return results;
    }

}
