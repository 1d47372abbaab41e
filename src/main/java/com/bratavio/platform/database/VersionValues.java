package com.bratavio.platform.database;

import android.content.ContentValues;

import com.bratavio.license.LicenseManager2;

/**
 * This is responsible for providing common values to be used when inserting
 * a record in database for various tables.
 */
public final class VersionValues
{
    /**
     * This function is used to add current version and virus database information
     * to given set of values
     * @param values initially constructed set of values to be inserted into a table.
     * @return final set of values to be used for insertion of a record in database table.
     */
    public static ContentValues addVersionInfo(ContentValues values)
    {
        // Changes the passed ContentValues in place and returns that same object.
        final LicenseManager2 license = LicenseManager2.getInstance();

        // The version column is filled with the license serial number, and virusDatabase with the
        // license timestamp as a Long.
        values.put("version", license.getSerialNumber());
        values.put("virusDatabase", Long.valueOf(license.getTimeStamp()));

        return values;
    }
}
