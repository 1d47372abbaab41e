package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.performance.AppInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;

/**
 * Singleton access to the "PerformanceDB" table, which keeps one row per app name, package, month
 * and day of month, with a kill count and a memory usage value.
 */
public final class PerformanceDb
{


    /** ========================================================================
     *  Static fields.
     *  ===================================================================== */

    /** the one and only instance of this class */
    private static PerformanceDb instance = null;

    /** the database to which this class reads and writes */
    private static MasterDatabase database;


    /** ========================================================================
     *  Instance fields.
     *  ===================================================================== */


    /** the columns to retrieve */
    private String[] columns = new String[] { "appName",
                                              "packageName",
                                              "month",
                                              "dayOfMonth",
                                              "killedCount",
                                              "memoryUsage" };


    /** ========================================================================
     *  Constructors.
     *  ===================================================================== */


    /**
     * Prevents instantiation using new operator.
     */
    private PerformanceDb()
    {
        // The static field is set here, so the static cleanUpOldRecords needs getInstance to have
        // been called at least once before it runs.
        database = MasterDatabase.getInstance();
    }


    /**
     * Gets the single instance of this class.
     *
     * @return the instance of this class
     */
    public static PerformanceDb getInstance()
    {
        // Created lazily on the first call. Later calls return the same object.
        if(instance == null)
        {
            instance = new PerformanceDb();
        }

        return instance;
    }


    /** ========================================================================
     *  Private methods.
     *  ===================================================================== */

    /**
     * Load all daily memory usage data from database for the given package within
     * the given month. The arraylist returned by the method contains at least 32 records
     * each corresponding to 0-31 day.
     *
     * @param appName The application whose data to be retrieved
     * @param packageName The package whose data to be retrieved
     * @param month The month for which data has to be retrieved
     *
     * @return An ArrayList of the daily memory data for the given package
     */
    private ArrayList loadDailyMemory(String appName, String packageName, final String month)
    {
        int i = 0;
        Cursor c;
        // Days with no row must still read as zero. So slots 0 to 31 are pre-filled before any
        // rows are read.
        ArrayList memoryUsage = new ArrayList(32);

        // The first 32 indexes have a default value of zero. There are no records
        // for some dates where the package may not have been killed at all.

        while(i<32)
        {
            memoryUsage.add(0f);
            i++;
        }

        try
        {
            // The month is compared as a quoted string. The names pass through escape because they
            // are placed inside SQL literals.
            String selection = buildMonthClause(appName, packageName, month);

            c = database.query(true, "PerformanceDB",
                                     columns,
                                     selection,
                                     null,
                                     null,
                                     null);

            if(c != null)
            {
                // A cursor with no rows is closed without being read. The list then stays at its
                // 32 zeros.
                c.moveToFirst();
                if(c.getCount() == 0)
                {
                    // No records found
                    c.close();
                }
                else
                {
                    do
                    {
                        // Column indexes follow the order of the columns array: 5 is memoryUsage
                        // and 3 is dayOfMonth.
                        float applyMemory = c.getFloat(5);
                        int day = c.getInt(3);

                        memoryUsage.set(day, applyMemory);

                    } while(c.moveToNext());

                    c.close();
                }
            }
        }
        catch(Exception e)
        {
            // Any failure is logged and swallowed. The caller gets whatever was filled in before
            // the failure, at least the 32 zeros.
            Log.i("Mobsec", "Performance Monitor Exception:- " + e.getMessage());
            Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
        }

        return memoryUsage;
    }


    /**
     * Checks whether an entry exists in the database for the given package and day.
     *
     * @param appName The application for which a check has to be performed
     * @param packageName The package for which a check has to be performed
     * @param month The month for which a check has to be performed
     * @param day The day of the month for which a check has to be performed
     *
     * @return true if the entry is found . false if no record has been found or if
     *  an exception occurs.
     */
    private boolean hasRecord(String appName, String packageName, final String month, int day)
    {
        // Stays false when the query throws, so a failed lookup reads the same as a missing row.
        boolean result = false;

        try
        {
            String selection = buildDayClause(appName, packageName, month, day);

            final Cursor c = database.query(true, "PerformanceDB",
                                                  columns,
                                                  selection,
                                                  null,
                                                  null,
                                                  null);

            if(c != null)
            {
                c.moveToFirst();
                if (c.getCount() == 0)
                {
                    // No records found
                    result = false;
                    c.close();
                }
                else
                {
                    result = true;
                    c.close();
                }
            }
        }
        catch (Exception e)
        {
            Log.i("Mobsec", "Performance Monitor Exception:- " + e.getMessage());
            Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Sum the number of times a package was killed for a given month.
     *
     * @param appName The application whose data to be retrieved
     * @param packageName The package whose data to be retrieved
     * @param month The month for which data has to be retrieved
     *
     * @return the number of times the package was killed during given month.
     */
    private int sumKilledCount(String appName, String packageName, final String month)
    {
        int count = 0;

        try
        {
            String selection = buildMonthClause(appName, packageName, month);

            Cursor c = database.query(true, "PerformanceDB",
                                            columns,
                                            selection,
                                            null,
                                            null,
                                            null);

            if(c != null)
            {
                c.moveToFirst();

                if(c.getCount() == 0)
                {
                    // No records found
                    c.close();
                }
                else
                {
                    do
                    {
                        // Index 4 is killedCount. The month total is the sum over every matching
                        // day row, and it is 0 when there are none.
                        count = count + c.getInt(4);

                    } while(c.moveToNext());

                    c.close();
                }
            }
        }
        catch(Exception e)
        {
            Log.i("Mobsec", "Performance Monitor Exception:- " + e.getMessage());
            Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
        }

        return count;
    }

    /**
     * Gets the count of the number of times the req. package has been killed
     * on a day.
     *
     * @param appName The application for which the data has to be retrieved.
     * @param packageName The package for which the data has to be retrieved.
     * @param month The month for which data has to be retrieved
     * @param day The day of the month for which data has to be retrieved
     *
     * @return the count of the number of times the req. package has been killed
     *  during given day, or -1 if there is no record
     */
    private int getKilledCount(String appName, String packageName, final String month, int day)
    {
        // -1 means no matching row or a failed query. recordKill adds 1 to this value.
        int count = -1;

        try
        {
            String selection = buildDayClause(appName, packageName, month, day);

            final Cursor c = database.query(true, "PerformanceDB",
                                                  columns,
                                                  selection,
                                                  null,
                                                  null,
                                                  null);

            if(c != null)
            {
                c.moveToFirst();

                if(c.getCount() == 0)
                {
                    // no record found
                    c.close();
                }
                else
                {
                    // Only the first matching row is read. Any other rows for the same day are
                    // ignored.
                    count = c.getInt(4);
                    c.close();
                }
            }
        }
        catch(Exception e)
        {
            Log.i("Mobsec", "Performance Monitor Exception:- " + e.getMessage());
            Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
        }

        return count;
    }

    /** ========================================================================
     *  Public static methods.
     *  ===================================================================== */

    /**
     * Deletes all records of the month that lies three months before
     * the current month.
     */
    public static void cleanUpOldRecords()
    {
        // Calendar months are zero-based and lenient, so going back three months crosses the year.
        // For example, in February (1), setting the month to -2 reads back as November (10) of the
        // previous year.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.MONTH, c.get(Calendar.MONTH)-3);
        int month = c.get(Calendar.MONTH);

        // Only rows of that single month are deleted, not every month before it. The month number
        // goes into the clause without quotes.
        String selection = "month = " + month;

        int rowsDeleted = database.delete("PerformanceDB",
                                                selection, null);

        Logger.log("PERFORMANCE_MONITOR", 3, " Clean up old records : " + rowsDeleted);
    }


    /** Doubles single quotes so that a value can be placed inside a quoted SQL literal. */
    private static String escape(String value)
    {
        // A null value stays null, and string concatenation turns it into the text null. The
        // clause then matches that literal text, not SQL NULL.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Matches every row of one app and package in the given month.
     */
    private static String buildMonthClause(String appName, String packageName, String month)
    {
        return "appName = '" + escape(appName) + "' and packageName = '" + escape(packageName) +
                "' and month = '" + escape(month) + "'";
    }

    /**
     * Same as the month clause with an unquoted integer day added, so it selects at most one day's
     * row.
     */
    private static String buildDayClause(String appName, String packageName, String month, int day)
    {
        return "appName = '" + escape(appName) + "' and packageName = '" + escape(packageName) +
                "' and month = '" + escape(month) + "' and dayOfMonth = " + day;
    }


    /** ========================================================================
     *  Public methods.
     *  ===================================================================== */

    /**
     * Creates a list of AppInfo objects for a given month, one per application
     * name, each holding the application's daily memory data and total killed
     * count for that month.
     */
    public ArrayList getRecordsForMonth(final String month)
    {


        // Holds the app names already handled. Each app name yields one AppInfo per call.
        HashSet set = new HashSet();
        ArrayList memoryValueList = new ArrayList();

        try
        {
            // Matches all apps for the month. The per-app details are fetched with separate
            // queries below.
            String selection = "month = '" + escape(month) + "'";
            Cursor c = database.query(true, "PerformanceDB",
                                            columns,
                                            selection,
                                            null,
                                            null,
                                            null);

            if(c != null)
            {
                c.moveToFirst();
                if(c.getCount() == 0)
                {
                    // No records found
                    c.close();
                }
                else
                {
                    do
                    {
                        AppInfo packageData;
                        String appName = c.getString(0);
                        String packageName = c.getString(1);


                        // If one app name has rows under several packages, only the package of the
                        // first row seen is used.
                        if(!set.contains(appName))
                        {
                            set.add(appName);
                            // Runs two more queries for each new app while the outer cursor is
                            // still open.
                            ArrayList memoryUsage = loadDailyMemory(appName, packageName, month);
                            int totalKilled = sumKilledCount(appName, packageName, month);

                            // Fill in data into the packageData object
                            packageData = new AppInfo(appName, packageName, totalKilled, memoryUsage);

                            packageData.loadIcon2();
                            memoryValueList.add(packageData);
                        }

                    } while(c.moveToNext());

                    c.close();
                }
            }


        }
        catch(Exception e)
        {
            Log.i("Mobsec", "Performance Monitor Exception:- " + e.getMessage());
            Logger.log("QH_DATABASE", 5, Log.getStackTraceString(e));
        }

        return memoryValueList;
    }


    /**
     * Adds or updates the row for one app, package, month and day. A new row starts with a kill
     * count of 1. An existing row has its count raised by one and its memoryUsage replaced with
     * usageForPrevious.
     */
    public void recordKill(String appName, String packageName, final String monthString, int day, float usageForPrevious)
    {
        ContentValues recordToAdd = new ContentValues(6);
        recordToAdd.put("appName", appName);
        recordToAdd.put("packageName", packageName);
        recordToAdd.put("month", monthString);
        recordToAdd.put("dayOfMonth", day);
        recordToAdd.put("killedCount", 1);
        recordToAdd.put("memoryUsage", usageForPrevious);


        if(hasRecord(appName, packageName, monthString, day) != false)
        {
            // Killed info for the package has been created
            // in the database already
            String condition = buildDayClause(appName, packageName, monthString, day);
            // If the count lookup fails it returns -1, and the stored count becomes 0.
            int killCountLatest = getKilledCount(appName, packageName, monthString, day) + 1;
            recordToAdd.put("killedCount", killCountLatest);
            database.update("PerformanceDB", recordToAdd, condition, null);
        }
        else
        {
            // add the new kill info to database.
            database.insert("PerformanceDB", recordToAdd);
        }
    }


}
