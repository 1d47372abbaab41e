/*
 * Tracks how much network traffic each installed app uses, per day and per network type, by
 * turning the since-boot counters from TrafficStats into per-day amounts stored as rows of
 * NetworkMonitorDB. recordInitialUsage writes NETWORK_ALL baseline rows holding each uid's counter
 * at that moment. updateUsage, refreshUsage and insertDayRecords then write the growth of each
 * counter into the row for the given network type, with zero rows for the other three types, and
 * send traffic that no app accounts for to the framework pseudo app. Rows flagged isLatestEntry =
 * 1 are the running account per package that new growth is measured against. getMonthlyUsage and
 * getRangeUsage read the stored rows back, and all of these work through one database handle that
 * only the constructor sets, so getInstance must run first.
 */
package com.bratavio.platform.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.TrafficStats;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.AppInfo;

import java.util.Calendar;
import java.util.HashMap;

/**
 * Stores per-app network traffic snapshots in NetworkMonitorDB.
 * Traffic not attributed to any installed app is kept under the pseudo app
 * "Android OS Framework" with uid -999999.
 */
public final class NetworkMonitor
{
    /**
     * Shared handle used by every static and instance method. It is assigned only in the
     * constructor, so getInstance must have run before clearOnBoot, cleanupOldData, getRangeUsage
     * or any other static call, or those calls dereference null.
     */
    private static MasterDatabase database;
    /**
     * The four per-network types that each get one row per app on every write. NETWORK_ALL is not
     * in this list, so the loops that add zero rows never write a baseline row.
     */
    private String[] networkTypes;
    private static NetworkMonitor instance;

    private NetworkMonitor ()
    {
        // The constructor is private, so the type list and the database handle are set up only
        // through getInstance.
        this.networkTypes = new String[] { "NETWORK_2G", "NETWORK_3G", "NETWORK_4G",
                "NETWORK_Wifi" };
        database = MasterDatabase.getInstance();
    }

    /**
     * Bytes received plus sent by one uid since the counters last reset. TrafficStats reports a
     * negative value when a counter is unavailable, so any negative sum is clamped to 0.
     */
    private static long getUidTraffic(final int uid) {
        long val = TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
        return (val < 0L) ? 0L : val;
    }

    /**
     * Traffic not covered by the app sum n: device-wide traffic minus n, clamped at 0, so an app
     * sum of 1200 against a device total of 1000 yields 0 rather than -200.
     */
    private static long getOtherTraffic(final long n) {
        long val = getTotalDeviceTraffic() - n;
        return (val < 0L) ? 0L : val;
    }

    /**
     * Creates the instance on the first call, which is also the point where the static database
     * handle gets set.
     */
    public static NetworkMonitor getInstance() {
        if (NetworkMonitor.instance == null) {
            NetworkMonitor.instance = new NetworkMonitor();
        }
        return NetworkMonitor.instance;
    }

    /**
     * WHERE clause matching one package's latest row of one network type on a given month and day;
     * refreshUsage uses it to overwrite today's row. The month is a Calendar MONTH number, and the
     * package name and type are spliced into the SQL text as quoted literals.
     */
    private static String buildDayWhere(final String packageName, final int month, final int day, final String networkType) {
        return new StringBuilder().append("packageName = '").append(packageName).append("' and month = ").append(month).append(" and dayOfMonth = ").append(day).append(" and isLatestEntry = 1").append(" and networkType = '").append(networkType).append("'").toString();
    }

    /**
     * WHERE clause matching every latest per-network row of a package across all dates.
     * updateUsage uses it to clear the flag, which leaves the package's NETWORK_ALL baseline row
     * still flagged.
     */
    private static String buildLatestWhere(final String s) {
        return new StringBuilder().append("packageName = '").append(s).append("' and networkType != 'NETWORK_ALL' and isLatestEntry = 1").toString();
    }

    /**
     * Deletes every NETWORK_ALL baseline row. The TrafficStats counters restart at boot, so
     * baselines taken before the boot no longer line up with the counters.
     */
    public static void clearOnBoot() {
        final String s = "networkType = 'NETWORK_ALL'";
        final int rows = NetworkMonitor.database.delete("NetworkMonitorDB", s, (String[])null);
        Logger.log("NETWORK_MONITOR", 3, new StringBuilder().append("On Boot Deleted : ").append(rows).toString());
    }

    public static void cleanupOldData() {
        final Calendar calendar = Calendar.getInstance();
        // Calendar field 2 is MONTH, which counts from 0. Setting it three below the current value
        // lets the lenient Calendar roll into the previous year: in February (1) it becomes -2,
        // which reads back as November (10).
        calendar.set(2, -3 + calendar.get(2));
        // Only rows for that single month number are deleted. In June (5), for example, this
        // deletes rows with month = 2 (March); the month column alone holds no year.
        final String s = new StringBuilder().append("month = ").append(calendar.get(2)).toString();
        final int rows = NetworkMonitor.database.delete("NetworkMonitorDB", s, (String[])null);
        Logger.log("NETWORK_MONITOR", 3, new StringBuilder().append(" Clean up DB : ").append(rows).toString());
    }

    /**
     * Passes a null selection and no arguments to delete, which asks for every row of
     * NetworkMonitorDB to be removed. The count that delete returns is logged.
     */
    public static void resetAll() {
        final String s = null;
        final String[] selectionArgs = (String[])null;
        final int rows = NetworkMonitor.database.delete("NetworkMonitorDB", s, selectionArgs);
        Logger.log("NETWORK_MONITOR", 3, new StringBuilder().append(" Reset NM : ").append(rows).toString());
    }

    /**
     * True when NetworkMonitorDB has no rows at all, and also when the query returns no cursor.
     * recordInitialUsage writes its baselines only when this is true.
     */
    public static boolean isTableEmpty() {
        final Cursor rawQuery = NetworkMonitor.database.rawQuery("SELECT * FROM NetworkMonitorDB");
        if (rawQuery != null) {
            boolean b;
            if (rawQuery.getCount() > 0) {
                b = false;
            }
            else {
                b = true;
            }
            rawQuery.close();
            return b;
        }
        return true;
    }

    /**
     * Returns true when the table holds no NETWORK_ALL rows.
     */
    public static boolean hasOverallRows() {
        final Cursor rawQuery = NetworkMonitor.database.rawQuery("SELECT * FROM NetworkMonitorDB where networkType = 'NETWORK_ALL'");
        if (rawQuery != null) {
            boolean b;
            if (rawQuery.getCount() > 0) {
                b = false;
            }
            else {
                b = true;
            }
            rawQuery.close();
            return b;
        }
        // A null cursor is reported the same way as a table with no NETWORK_ALL rows.
        return true;
    }

    /**
     * True only when a cursor comes back with at least one latest row of a per-network type; a
     * null cursor gives false.
     */
    public static boolean hasLatestNonOverall() {
        final Cursor rawQuery = NetworkMonitor.database.rawQuery("SELECT * FROM NetworkMonitorDB where networkType != 'NETWORK_ALL'  and isLatestEntry = 1");
        boolean b;
        if (rawQuery != null) {
            if (rawQuery.getCount() > 0) {
                b = true;
            }
            else {
                b = false;
            }
            rawQuery.close();
        }
        else {
            b = false;
        }
        return b;
    }

    /**
     * Device-wide bytes received plus sent across all interfaces since the counters last reset,
     * clamped at 0 when TrafficStats reports unavailable counters.
     */
    private static long getTotalDeviceTraffic() {
        long val = TrafficStats.getTotalRxBytes() + TrafficStats.getTotalTxBytes();
        return (val < 0L) ? 0L : val;
    }

    /**
     * Sums dataUsage for networkType from month startMonth, day startDay, through month endMonth,
     * day endDay. When startMonth differs from endMonth, only month startMonth from day startDay
     * onward and month endMonth up to day endDay are read.
     */
    public static long getRangeUsage(final int startMonth, final int startDay, final int endMonth, final int endDay, final String networkType) {
        // recCount only guards the reads below. If an exception is thrown, the catch logs it and
        // the method returns 0, unless the single-month query had already stored its result.
        int recCount = 0;
        long usage = 0L;
        try {
            if (startMonth == endMonth) {
                // total(distinct dataUsage) sums each distinct value once, so two rows holding 500
                // each add up to 500, not 1000. total() yields 0 rather than NULL when no row
                // matches, so the aggregate always returns one row. Month values are compared
                // against the stored Calendar MONTH numbers.
                final String query = new StringBuilder().append("select total(distinct dataUsage) from NetworkMonitorDB where month = ").append(startMonth).append(" and dayOfMonth between ").append(startDay).append(" and ").append(endDay).append(" and networkType = '").append(networkType).append("'").toString();
                final Cursor cursor = NetworkMonitor.database.rawQuery(query);
                if (cursor != null) {
                    cursor.moveToFirst();
                    recCount = cursor.getCount();
                    if (recCount > 0) {
                        usage = cursor.getLong(0);
                    }
                    cursor.close();
                }
            }
            else {
                // Split range example: startMonth 1, startDay 20, endMonth 2, endDay 5. This query
                // reads month 1 from day 20 on, the next reads month 2 up to day 5, and the two
                // sums are added.
                final String firstQuery = new StringBuilder().append("select total(distinct dataUsage) from NetworkMonitorDB where month = ").append(startMonth).append(" and dayOfMonth >= ").append(startDay).append(" and networkType = '").append(networkType).append("'").toString();
                final Cursor firstCursor = NetworkMonitor.database.rawQuery(firstQuery);
                long firstUsage = 0L;
                if (firstCursor != null) {
                    firstCursor.moveToFirst();
                    recCount = firstCursor.getCount();
                    if (recCount > 0) {
                        firstUsage = firstCursor.getLong(0);
                    }
                    firstCursor.close();
                }
                final String secondQuery = new StringBuilder().append("select total(distinct dataUsage) from NetworkMonitorDB where month = ").append(endMonth).append(" and dayOfMonth <= ").append(endDay).append(" and networkType = '").append(networkType).append("'").toString();
                final Cursor secondCursor = NetworkMonitor.database.rawQuery(secondQuery);
                long secondUsage = 0L;
                if (secondCursor != null) {
                    secondCursor.moveToFirst();
                    recCount = secondCursor.getCount();
                    if (recCount > 0) {
                        secondUsage = secondCursor.getLong(0);
                    }
                }
                secondCursor.close();
                usage = firstUsage + secondUsage;
            }
        }
        catch (Exception ex) {
            // Any failure is logged under QH_DATABASE at level 5 and swallowed, so a caller cannot
            // tell a failed read from zero usage.
            Logger.logException("QH_DATABASE", 5, new StringBuilder().append("Network Monitor :- ").append(ex.getMessage()).toString(), ex);
        }
        return usage;
    }

    /**
     * Writes one NETWORK_ALL baseline row per installed app plus one for the framework pseudo app,
     * but only when the table is completely empty. Each baseline is the uid's cumulative counter
     * at this moment, and later writes measure growth from it.
     */
    public static void recordInitialUsage() {
        if (isTableEmpty()) {
            final HashMap<Long, Long> map = new HashMap<Long, Long>();
            long total = 0L;
            final Calendar calendar = Calendar.getInstance();
            final String os = "Android OS Framework";
            // All inserts share one transaction. If anything throws before
            // setTransactionSuccessful, endTransaction still runs in the finally block, but
            // without the success mark.
            NetworkMonitor.database.beginTransaction();
            try {
                final AppInfo[] apps = AppInfo.getInstalledAppArray(true);
                final int length = apps.length;
                for (int i = 0; i < length; ++i) {
                    final AppInfo appInfo = apps[i];
                    final ContentValues values = new ContentValues(6);
                    values.put("appName", appInfo.getLabel());
                    values.put("packageName", appInfo.getPackageName());
                    values.put("uid", appInfo.getUid());
                    values.put("month", calendar.get(2));
                    values.put("dayOfMonth", calendar.get(5));
                    values.put("networkType", "NETWORK_ALL");
                    final long uidTraffic = getUidTraffic((int)appInfo.getUid());
                    values.put("dataUsage", uidTraffic);
                    // Apps sharing a uid share one traffic figure
                    if (!map.containsKey(appInfo.getUid())) {
                        map.put(appInfo.getUid(), uidTraffic);
                        // total counts each uid only once. For example, apps A and B on uid 10050
                        // with 500 bytes and app C on uid 10060 with 300 bytes give a total of
                        // 800.
                        total += uidTraffic;
                    }
                    else {
                        values.put("dataUsage", map.get(appInfo.getUid()));
                    }
                    values.put("isLatestEntry", "1");
                    NetworkMonitor.database.insert("NetworkMonitorDB", values);
                }
                final ContentValues osValues = new ContentValues(6);
                osValues.put("appName", os);
                osValues.put("packageName", os);
                osValues.put("uid", -999999L);
                osValues.put("month", calendar.get(2));
                osValues.put("dayOfMonth", calendar.get(5));
                osValues.put("networkType", "NETWORK_ALL");
                // With device traffic of 1000 and an app total of 800, the framework row stores
                // 200.
                osValues.put("dataUsage", getOtherTraffic(total));
                osValues.put("isLatestEntry", "1");
                NetworkMonitor.database.insert("NetworkMonitorDB", osValues);
                NetworkMonitor.database.setTransactionSuccessful();
            }
            finally {
                NetworkMonitor.database.endTransaction();
            }
        }
    }

    /**
     * Returns a map from AppInfo to the bytes each app used over the last 30 days on the four
     * per-network types, leaving out NETWORK_ALL baselines. It queries the part of the window that
     * falls in the earlier month and the part in the current month, then merges the two results.
     */
    public static HashMap getMonthlyUsage() {
        final HashMap<AppInfo, Long> map = new HashMap<AppInfo, Long>();
        final Calendar calendar = Calendar.getInstance();
        final int today = calendar.get(5);
        final int month = calendar.get(2);
        // Calendar field 5 is DAY_OF_MONTH, and subtracting 30 lets the lenient Calendar roll
        // back. On March 10 (month 2) of a non-leap year the date lands on February 8, giving
        // startDay 8 and calendar month 1.
        calendar.set(5, -30 + calendar.get(5));
        final int startDay = calendar.get(5);
        // Both parts group by packageName, so each result row is one package's summed dataUsage
        // for that slice. Rows of all four types and of every isLatestEntry value are added
        // together.
        final String previousPart = new StringBuilder().append("month = ").append(calendar.get(2)).append(" and dayOfMonth >= ").append(startDay).append(" and networkType != 'NETWORK_ALL'").append(" group by packageName").toString();
        // When stepping back 30 days stays inside the current month, as on March 31 landing on
        // March 1, the earlier part already covers month 2 from day 1, and this part asks for
        // dayOfMonth <= 0, which matches nothing. Otherwise this part covers the current month up
        // to today, such as days up to 10 in the March 10 case.
        final String currentPart = new StringBuilder().append("month = ").append(month).append(" and dayOfMonth <= ").append(calendar.get(2) == month ? startDay - 1 : today).append(" and networkType != 'NETWORK_ALL'").append(" group by packageName").toString();
        try {
            final Cursor cursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("select appName,packageName,total(dataUsage) from NetworkMonitorDB where ").append(previousPart).toString());
            // Apps that are no longer installed get distinct negative uids
            long uninstalledUid = -1L;
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getCount() > 0) {
                    do {
                        final String label = cursor.getString(0);
                        final String packageName = cursor.getString(1);
                        final long usage = cursor.getLong(2);
                        // A package that no longer resolves keeps its stored label. The framework
                        // row gets the pseudo uid; any other such package gets the next negative
                        // uid, counting down from -1, and the uninstalled-app icon.
                        final AppInfo appInfo = new AppInfo(packageName);
                        if (appInfo.isNotFound()) {
                            if (label.equals("Android OS Framework")) {
                                appInfo.setLabel(label);
                                appInfo.setUid(-999999L);
                            }
                            else {
                                appInfo.setLabel(label);
                                appInfo.setUid(uninstalledUid);
                                appInfo.setIcon(Main.appContext.getResources().getDrawable(R.drawable.tablet_ic_uninstalled_app));
                                uninstalledUid -= 1L;
                            }
                        }
                        // Apps with no usage in this slice are left out of the map.
                        if (usage > 0L) {
                            map.put(appInfo, usage);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            // The current-month slice is merged into the same map. Whether an app from the first
            // slice is found again depends on how AppInfo compares as a map key.
            final Cursor currentCursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("select appName,packageName,total(dataUsage) from NetworkMonitorDB where ").append(currentPart).toString());
            if (currentCursor != null) {
                currentCursor.moveToFirst();
                if (currentCursor.getCount() > 0) {
                    do {
                        final String label = currentCursor.getString(0);
                        final String packageName = currentCursor.getString(1);
                        long usage = currentCursor.getLong(2);
                        final AppInfo appInfo = new AppInfo(packageName);
                        if (appInfo.isNotFound()) {
                            if (label.equals("Android OS Framework")) {
                                appInfo.setLabel(label);
                                appInfo.setUid(-999999L);
                            }
                            else {
                                appInfo.setLabel(label);
                                appInfo.setUid(uninstalledUid);
                                appInfo.setIcon(Main.appContext.getResources().getDrawable(R.drawable.tablet_ic_uninstalled_app));
                                uninstalledUid -= 1L;
                            }
                        }
                        // Adds the earlier slice's bytes, so 400 from the previous month and 250
                        // from this month store 650.
                        if (map.containsKey(appInfo)) {
                            usage += map.get(appInfo);
                        }
                        if (usage > 0L) {
                            map.put(appInfo, usage);
                        }
                    } while (currentCursor.moveToNext());
                }
                currentCursor.close();
            }
        }
        catch (Exception ex) {
            Logger.logException("QH_DATABASE", 5, new StringBuilder().append("Network Monitor :- ").append(ex.getMessage()).toString(), ex);
        }
        // If either query fails, the failure is logged and the map is returned as far as it was
        // filled, which may be empty.
        return map;
    }

    /**
     * Starts a new day's rows for networkType. For each installed app it writes the growth of the
     * app's uid counter since its latest rows into a networkType row and adds zero rows for the
     * other types, then does the same for the framework pseudo app, all in one transaction. Older
     * latest rows keep their flag, so the sum over a package's latest rows rises by the figure
     * written here.
     */
    private void insertDayRecords(final String networkType) {
        final Calendar calendar = Calendar.getInstance();
        final HashMap<Long, Long> map = new HashMap<Long, Long>();
        long total = 0L;
        final String os = "Android OS Framework";
        NetworkMonitor.database.beginTransaction();
        try {
            final AppInfo[] apps = AppInfo.getInstalledAppArray(true);
            final int length = apps.length;
            for (int i = 0; i < length; ++i) {
                final AppInfo appInfo = apps[i];
                final ContentValues values = new ContentValues(6);
                values.put("appName", appInfo.getLabel());
                values.put("packageName", appInfo.getPackageName());
                values.put("uid", appInfo.getUid());
                values.put("month", calendar.get(2));
                values.put("dayOfMonth", calendar.get(5));
                values.put("networkType", networkType);
                // Sums every row still flagged latest for the package, NETWORK_ALL baseline
                // included; this is the part of the uid counter already accounted for.
                final Cursor cursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("select total(dataUsage) from NetworkMonitorDB where packageName = '").append(appInfo.getPackageName()).append("' and isLatestEntry = 1").toString());
                long recorded = 0L;
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() == 0) {
                        cursor.close();
                    }
                    recorded = cursor.getLong(0);
                    cursor.close();
                }
                // A counter of 5000 with 4200 already recorded stores 800. The two checks below
                // together turn any result under 1, such as -300, into 0.
                long usage = getUidTraffic((int)appInfo.getUid()) - recorded;
                if (usage < 1L) {
                    usage = -1L;
                }
                if (usage < 1L) {
                    usage = 0L;
                }
                values.put("dataUsage", usage);
                values.put("isLatestEntry", "1");
                if (!map.containsKey(appInfo.getUid())) {
                    map.put(appInfo.getUid(), usage);
                    // total takes the uid's whole counter, not the growth, once per uid, because
                    // the framework figure below is device traffic minus all app counters and
                    // minus what the framework already has recorded.
                    total += getUidTraffic((int)appInfo.getUid());
                }
                else {
                    values.put("dataUsage", map.get(appInfo.getUid()));
                }
                NetworkMonitor.database.insert("NetworkMonitorDB", values);
                // Add empty rows for the other network types
                final String[] types = this.networkTypes;
                for (int typeCount = types.length, j = 0; j < typeCount; ++j) {
                    final String type = types[j];
                    if (!type.equals(networkType)) {
                        // values is reused from the networkType insert, so these rows copy its
                        // app, date and flag and differ only in their type and a dataUsage of 0.
                        values.put("networkType", type);
                        values.put("dataUsage", 0);
                        values.put("isLatestEntry", "1");
                        NetworkMonitor.database.insert("NetworkMonitorDB", values);
                    }
                }
            }
            final ContentValues osValues = new ContentValues(6);
            osValues.put("appName", os);
            osValues.put("packageName", os);
            osValues.put("uid", -999999L);
            osValues.put("month", calendar.get(2));
            osValues.put("dayOfMonth", calendar.get(5));
            osValues.put("networkType", networkType);
            // The framework's already-recorded sum, used in the same way as each app's.
            final Cursor osCursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("select total(dataUsage) from NetworkMonitorDB where packageName = '").append("Android OS Framework").append("' and isLatestEntry = 1").toString());
            long osRecorded = 0L;
            if (osCursor != null) {
                osCursor.moveToFirst();
                if (osCursor.getCount() == 0) {
                    osCursor.close();
                }
                osRecorded = osCursor.getLong(0);
                osCursor.close();
            }
            // Device traffic of 10000, app counters totalling 8000 and 1500 already recorded give
            // 500; as with the apps, any result under 1 ends as 0.
            long osUsage = getTotalDeviceTraffic() - total - osRecorded;
            if (osUsage < 1L) {
                osUsage = -1L;
            }
            if (osUsage < 1L) {
                osUsage = 0L;
            }
            osValues.put("dataUsage", osUsage);
            osValues.put("isLatestEntry", "1");
            NetworkMonitor.database.insert("NetworkMonitorDB", osValues);
            // The framework pseudo app gets the same zero rows for the other types as each app
            // does.
            final String[] types = this.networkTypes;
            for (int typeCount = types.length, k = 0; k < typeCount; ++k) {
                final String type = types[k];
                if (!type.equals(networkType)) {
                    osValues.put("networkType", type);
                    osValues.put("dataUsage", 0);
                    osValues.put("isLatestEntry", "1");
                    NetworkMonitor.database.insert("NetworkMonitorDB", osValues);
                }
            }
            NetworkMonitor.database.setTransactionSuccessful();
        }
        finally {
            NetworkMonitor.database.endTransaction();
        }
    }

    /**
     * Gives an app zero rows of all four per-network types for today. refreshUsage only updates
     * today's rows and never inserts, so without these rows it has nothing to change for this app.
     * Each call adds four new rows.
     */
    public final void ensureAppRecords(final AppInfo appInfo) {
        final Calendar calendar = Calendar.getInstance();
        final int month = calendar.get(2);
        // One latest row dated today, for any package and any type, is enough to count as having
        // today's entries.
        final String where = new StringBuilder().append("month = ").append(month).append(" and dayOfMonth = ").append(calendar.get(5)).append(" and isLatestEntry = 1").toString();
        final Cursor cursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("SELECT * FROM NetworkMonitorDB where ").append(where).toString());
        boolean noEntriesToday;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.close();
                noEntriesToday = false;
            }
            else {
                cursor.close();
                noEntriesToday = true;
            }
        }
        else {
            noEntriesToday = true;
        }
        // Rows for the app are only added once today's entries exist
        if (!noEntriesToday) {
            final int day = calendar.get(5);
            final ContentValues values = new ContentValues(6);
            values.put("appName", appInfo.getLabel());
            values.put("packageName", appInfo.getPackageName());
            values.put("uid", appInfo.getUid());
            values.put("month", month);
            values.put("dayOfMonth", day);
            values.put("dataUsage", 0);
            values.put("isLatestEntry", "1");
            for (int length = this.networkTypes.length, i = 0; i < length; ++i) {
                values.put("networkType", this.networkTypes[i]);
                NetworkMonitor.database.insert("NetworkMonitorDB", values);
            }
        }
    }

    /**
     * Writes a fresh set of latest rows for networkType in one transaction, measuring each app
     * against its NETWORK_ALL baseline instead of the running sum. The app's older per-network
     * latest rows are unflagged first, so afterwards its latest rows are the baseline plus the
     * rows written here. The framework pseudo app is handled the same way, using device traffic
     * minus the summed app counters.
     */
    public final void updateUsage(final String networkType) {
        final Calendar calendar = Calendar.getInstance();
        final HashMap<Long, Long> map = new HashMap<Long, Long>();
        NetworkMonitor.database.beginTransaction();
        try {
            long total = 0L;
            final AppInfo[] apps = AppInfo.getInstalledAppArray(true);
            for (int length = apps.length, i = 0; i < length; ++i) {
                final AppInfo appInfo = apps[i];
                final ContentValues values = new ContentValues(6);
                values.put("appName", appInfo.getLabel());
                values.put("packageName", appInfo.getPackageName());
                values.put("uid", appInfo.getUid());
                values.put("month", calendar.get(2));
                values.put("dayOfMonth", calendar.get(5));
                // Only the baseline row is read here. A baseline of 3000 and a counter of 5000
                // store 2000, however much the earlier per-network rows already held.
                final Cursor cursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("select total(dataUsage) from NetworkMonitorDB where packageName = '").append(appInfo.getPackageName()).append("' and networkType = 'NETWORK_ALL' and isLatestEntry = 1").toString());
                long baseline = 0L;
                if (cursor != null) {
                    cursor.moveToFirst();
                    if (cursor.getCount() == 0) {
                        cursor.close();
                    }
                    baseline = cursor.getLong(0);
                    cursor.close();
                }
                // Previous per-network rows are no longer the latest
                final String latestWhere = buildLatestWhere(appInfo.getPackageName());
                final ContentValues resetValues = new ContentValues(2);
                resetValues.put("packageName", appInfo.getPackageName());
                resetValues.put("isLatestEntry", "0");
                // resetValues also sets packageName to the value it already holds, so only
                // isLatestEntry changes. This must run before the inserts below, or the new rows
                // would match the WHERE clause and be unflagged along with the old ones.
                NetworkMonitor.database.update("NetworkMonitorDB", resetValues, latestWhere, null);
                final long uidTraffic = getUidTraffic((int)appInfo.getUid());
                values.put("networkType", networkType);
                long usage = uidTraffic - baseline;
                if (usage < 0L) {
                    usage = 0L;
                }
                values.put("dataUsage", usage);
                // A later app on a shared uid repeats the first app's figure, and total takes each
                // uid's counter only once, for the framework row.
                if (!map.containsKey(appInfo.getUid())) {
                    map.put(appInfo.getUid(), usage);
                    total += getUidTraffic((int)appInfo.getUid());
                }
                else {
                    values.put("dataUsage", map.get(appInfo.getUid()));
                }
                values.put("isLatestEntry", "1");
                NetworkMonitor.database.insert("NetworkMonitorDB", values);
                for (int typeCount = this.networkTypes.length, j = 0; j < typeCount; ++j) {
                    final String type = this.networkTypes[j];
                    if (!type.equals(networkType)) {
                        values.put("networkType", type);
                        values.put("dataUsage", 0);
                        values.put("isLatestEntry", "1");
                        NetworkMonitor.database.insert("NetworkMonitorDB", values);
                    }
                }
            }
            final String os = "Android OS Framework";
            final ContentValues osValues = new ContentValues(6);
            osValues.put("appName", os);
            osValues.put("packageName", os);
            osValues.put("uid", -999999L);
            osValues.put("month", calendar.get(2));
            osValues.put("dayOfMonth", calendar.get(5));
            final Cursor osCursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("select total(dataUsage) from NetworkMonitorDB where packageName = '").append(os).append("' and networkType = 'NETWORK_ALL' and isLatestEntry = 1").toString());
            long osBaseline = 0L;
            if (osCursor != null) {
                osCursor.moveToFirst();
                if (osCursor.getCount() == 0) {
                    osCursor.close();
                }
                osBaseline = osCursor.getLong(0);
                osCursor.close();
            }
            final String osLatestWhere = buildLatestWhere(os);
            final ContentValues osResetValues = new ContentValues(2);
            osResetValues.put("packageName", os);
            osResetValues.put("isLatestEntry", "0");
            NetworkMonitor.database.update("NetworkMonitorDB", osResetValues, osLatestWhere, null);
            // other is device traffic minus the app counters. Subtracting a framework baseline of
            // 1200 from 2000 stores 800, and a negative result stores 0.
            final long other = getOtherTraffic(total);
            osValues.put("networkType", networkType);
            long osUsage = other - osBaseline;
            if (osUsage < 0L) {
                osUsage = 0L;
            }
            osValues.put("dataUsage", osUsage);
            osValues.put("isLatestEntry", "1");
            NetworkMonitor.database.insert("NetworkMonitorDB", osValues);
            for (int typeCount = this.networkTypes.length, k = 0; k < typeCount; ++k) {
                final String type = this.networkTypes[k];
                if (!type.equals(networkType)) {
                    osValues.put("networkType", type);
                    osValues.put("dataUsage", 0);
                    osValues.put("isLatestEntry", "1");
                    NetworkMonitor.database.insert("NetworkMonitorDB", osValues);
                }
            }
            NetworkMonitor.database.setTransactionSuccessful();
        }
        finally {
            NetworkMonitor.database.endTransaction();
        }
    }

    /**
     * Brings today's networkType rows up to date. If no latest row of that type is dated today, it
     * hands off to insertDayRecords to create the rows; otherwise it updates today's rows in
     * place, adding each app's growth since its latest rows to today's figure.
     */
    public final void refreshUsage(final String networkType) {
        final Calendar calendar = Calendar.getInstance();
        final HashMap<Long, Long> map = new HashMap<Long, Long>();
        long updatedTotal = 0L;
        long unchangedTotal = 0L;
        int noEntriesToday = 1;
        // The first-write check is per network type, so the first call of the day for one type
        // creates rows even when rows of another type already exist today.
        final Cursor cursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("SELECT * FROM NetworkMonitorDB where ").append("month = ").append(calendar.get(2)).append(" and dayOfMonth = ").append(calendar.get(5)).append(" and isLatestEntry = 1").append(" and networkType = '").append(networkType).append("'").toString());
        if (cursor != null) {
            int flag;
            if (cursor.getCount() > 0) {
                flag = 0;
            }
            else {
                flag = 1;
            }
            cursor.close();
            noEntriesToday = flag;
        }
        if (noEntriesToday != 0) {
            this.insertDayRecords(networkType);
            return;
        }
        NetworkMonitor.database.beginTransaction();
        try {
            final int month = calendar.get(2);
            final int day = calendar.get(5);
            for (final AppInfo appInfo : AppInfo.getInstalledAppArray(true)) {
                final ContentValues values = new ContentValues(6);
                // recorded is everything the package's latest rows hold, baseline included.
                final Cursor latestCursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("select total(dataUsage) from NetworkMonitorDB where packageName = '").append(appInfo.getPackageName()).append("' and isLatestEntry = 1").toString());
                long recorded = 0L;
                if (latestCursor != null) {
                    latestCursor.moveToFirst();
                    if (latestCursor.getCount() == 0) {
                        latestCursor.close();
                    }
                    recorded = latestCursor.getLong(0);
                    latestCursor.close();
                }
                long delta;
                // With no growth since the latest rows, the uid is marked as seen and its recorded
                // sum goes into unchangedTotal for the framework figure.
                if ((delta = getUidTraffic((int)appInfo.getUid()) - recorded) < 1L) {
                    // A later app on a uid already seen adds nothing more to the totals.
                    if (map.containsKey(appInfo.getUid())) {
                        continue;
                    }
                    map.put(appInfo.getUid(), delta);
                    unchangedTotal += recorded;
                }
                else {
                    // Today's latest row for this package and type; the update below overwrites it
                    // with its old value plus the growth.
                    final Cursor todayCursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("select total(dataUsage) from NetworkMonitorDB where packageName = '").append(appInfo.getPackageName()).append("' and ").append("networkType = '").append(networkType).append("' and ").append("isLatestEntry = 1 and ").append("month = ").append(month).append(" and ").append("dayOfMonth = ").append(day).toString());
                    long todayUsage = 0L;
                    if (todayCursor != null) {
                        todayCursor.moveToFirst();
                        if (todayCursor.getCount() == 0) {
                            todayCursor.close();
                        }
                        todayUsage = todayCursor.getLong(0);
                        todayCursor.close();
                    }
                    // A counter of 5000, 4200 recorded and 300 in today's row give 800 + 300 =
                    // 1100, which replaces the 300, so the latest rows again sum to the counter. A
                    // sum under 1 leaves the row untouched.
                    if ((delta += todayUsage) < 1L) {
                        continue;
                    }
                    values.put("dataUsage", delta);
                    values.put("networkType", networkType);
                    if (!map.containsKey(appInfo.getUid())) {
                        map.put(appInfo.getUid(), delta);
                        updatedTotal += delta;
                    }
                    else {
                        values.put("dataUsage", map.get(appInfo.getUid()));
                    }
                    // values holds only dataUsage and networkType, so the update changes just
                    // those columns. If the package has no row for today, no row matches and
                    // nothing is written.
                    NetworkMonitor.database.update("NetworkMonitorDB", values, buildDayWhere(appInfo.getPackageName(), month, day, networkType), null);
                }
            }
            final ContentValues osValues = new ContentValues(6);
            // appTotal combines two kinds of figure: the values written today for apps that grew,
            // and the recorded sums for apps that did not.
            final long appTotal = updatedTotal + unchangedTotal;
            final Cursor osLatestCursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("select total(dataUsage) from NetworkMonitorDB where packageName = '").append("Android OS Framework").append("' and isLatestEntry = 1").toString());
            long osRecorded = 0L;
            if (osLatestCursor != null) {
                osLatestCursor.moveToFirst();
                if (osLatestCursor.getCount() == 0) {
                    osLatestCursor.close();
                }
                osRecorded = osLatestCursor.getLong(0);
                osLatestCursor.close();
            }
            long osUsage;
            // Device traffic of 10000, an appTotal of 8000 and 1500 recorded give 500; with
            // today's framework row at 200, the row becomes 700. A result under 1 becomes -1,
            // which the check below then declines to write.
            if ((osUsage = getTotalDeviceTraffic() - appTotal - osRecorded) < 1L) {
                osUsage = -1L;
            }
            else {
                final Cursor osTodayCursor = NetworkMonitor.database.rawQuery(new StringBuilder().append("select total(dataUsage) from NetworkMonitorDB where packageName = '").append("Android OS Framework").append("' and ").append("networkType = '").append(networkType).append("' and ").append("isLatestEntry = 1 and ").append("month = ").append(month).append(" and ").append("dayOfMonth = ").append(day).toString());
                long osTodayUsage = 0L;
                if (osTodayCursor != null) {
                    osTodayCursor.moveToFirst();
                    if (osTodayCursor.getCount() == 0) {
                        osTodayCursor.close();
                    }
                    osTodayUsage = osTodayCursor.getLong(0);
                    osTodayCursor.close();
                }
                osUsage += osTodayUsage;
            }
            // Only figures above 1 are written, so 0, 1 and the -1 marker all leave today's
            // framework row as it was.
            if (osUsage > 1L) {
                osValues.put("dataUsage", osUsage);
                osValues.put("networkType", networkType);
                NetworkMonitor.database.update("NetworkMonitorDB", osValues, buildDayWhere("Android OS Framework", month, day, networkType), null);
            }
            NetworkMonitor.database.setTransactionSuccessful();
        }
        finally {
            NetworkMonitor.database.endTransaction();
        }
    }
}
