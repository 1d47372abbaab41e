/*
 * Samples device load and connectivity and grades the load into alert levels. The constructor
 * reads CPU, memory and battery thresholds from string resources. getSnapshot combines
 * Main.batteryLevel with CPU usage from /proc/stat and memory usage from /proc/meminfo and
 * ActivityManager, then picks level 2, 1 or 0 against those thresholds. getFullSnapshot adds
 * Bluetooth and Wi-Fi state to that sample, while getConnectivitySnapshot returns only those two
 * flags; the static disable methods switch radios off and need no instance.
 */
package com.bratavio.platform.performance;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ResourceMonitor
{
    private int cpuHighThreshold;
    private int memoryHighThreshold;
    private int batteryHighThreshold;
    private int memoryMediumThreshold;
    private int batteryMediumThreshold;
    long lastCpuTotal;
    long lastCpuIdle;
    float cpuUsageRatio;
    
    public ResourceMonitor() {
        // Integer.parseInt throws NumberFormatException if any of these resource strings is not a
        // plain integer, and construction then fails.
        this.cpuHighThreshold = Integer.parseInt(Main.appContext.getString(R.string.cpu_high));
        this.memoryHighThreshold = Integer.parseInt(Main.appContext.getString(R.string.memory_high));
        this.batteryHighThreshold = Integer.parseInt(Main.appContext.getString(R.string.battery_high));
        this.memoryMediumThreshold = Integer.parseInt(Main.appContext.getString(R.string.memory_medium));
        this.batteryMediumThreshold = Integer.parseInt(Main.appContext.getString(R.string.battery_medium));
        this.lastCpuTotal = 0L;
        this.lastCpuIdle = 0L;
        this.cpuUsageRatio = 0.0f;
    }
    
    // Keeps only the digits of the line and reads them as a number.
    private static long parseDigits(final String s) {
        // All digits are joined wherever they sit, so "MemTotal: 3882560 kB" gives 3882560. A line
        // with no digits makes Long.parseLong throw NumberFormatException.
        String digits = "";
        for (int i = 0; i < s.length(); ++i) {
            final char c = s.charAt(i);
            if (Character.isDigit(c)) {
                digits += c;
            }
        }
        return Long.parseLong(digits);
    }
    
    public static boolean disableWifi() {
        // setWifiEnabled reports whether the switch-off request succeeded; a false result is
        // logged and returned to the caller.
        final boolean wifiEnabled = ((WifiManager)Main.appContext.getSystemService("wifi")).setWifiEnabled(false);
        if (!wifiEnabled) {
            Logger.log("PERFORMANCE_MONITOR", 1, "Failed to toggle wifi state.");
        }
        return wifiEnabled;
    }
    
    // Mobile data can only be switched off through hidden platform APIs, reached by reflection.
    public static void disableMobileData() {
        boolean dataConnected = false;
        // Above SDK 8 the switch goes through setMobileDataEnabled(false) on ConnectivityManager's
        // internal mService object; at 8 and below it goes through the ITelephony object behind
        // TelephonyManager.
        if (Build.VERSION.SDK_INT > 8) {
            try {
                final ConnectivityManager connectivityManager = (ConnectivityManager)Main.appContext.getSystemService("connectivity");
                final Field declaredField = Class.forName(connectivityManager.getClass().getName()).getDeclaredField("mService");
                declaredField.setAccessible(true);
                final Object value = declaredField.get(connectivityManager);
                final Method declaredMethod = Class.forName(value.getClass().getName()).getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
                declaredMethod.setAccessible(true);
                declaredMethod.invoke(value, false);
            }
            catch (IllegalArgumentException ex) {
                // Each reflection failure only prints its stack trace and the method returns
                // normally, so the caller cannot tell whether mobile data was turned off.
                ex.printStackTrace();
            }
            catch (ClassNotFoundException ex) {
                ex.printStackTrace();
            }
            catch (NoSuchFieldException ex) {
                ex.printStackTrace();
            }
            catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
            catch (NoSuchMethodException ex) {
                ex.printStackTrace();
            }
            catch (InvocationTargetException ex) {
                ex.printStackTrace();
            }
            // Returning here keeps the telephony path for SDK 8 and below only.
            return;
        }
        final TelephonyManager telephonyManager = (TelephonyManager)Main.appContext.getSystemService("phone");
        // 2 is TelephonyManager.DATA_CONNECTED; when data is not connected, no disable method is
        // looked up or invoked.
        if (telephonyManager.getDataState() == 2) {
            dataConnected = true;
        }
        try {
            final Method getITelephonyMethod = Class.forName(telephonyManager.getClass().getName()).getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            final Object iTelephony = getITelephonyMethod.invoke(telephonyManager);
            final Class<?> telephonyClass = Class.forName(iTelephony.getClass().getName());
            Method disableMethod;
            if (dataConnected) {
                disableMethod = telephonyClass.getDeclaredMethod("disableDataConnectivity");
            }
            else {
                disableMethod = null;
            }
            if (disableMethod != null) {
                disableMethod.setAccessible(true);
                disableMethod.invoke(iTelephony);
            }
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }
        catch (NoSuchMethodException ex) {
            ex.printStackTrace();
        }
        catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
        catch (InvocationTargetException ex) {
            ex.printStackTrace();
        }
    }
    
    private static boolean isWifiEnabled2() {
        return ((WifiManager)Main.appContext.getSystemService("wifi")).isWifiEnabled();
    }
    
    /**
     * Returns false both when the device has no Bluetooth adapter and when the query throws, so
     * false does not always mean Bluetooth is off.
     */
    private static boolean isBluetoothEnabled() {
        try {
            final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
            if (defaultAdapter == null) {
                Logger.log("PERFORMANCE_MONITOR", 5, "Unable to get Bluetooth status since BluetoothAdapter is null");
            }
            else {
                return defaultAdapter.isEnabled();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    
    /**
     * The total comes from the first line of /proc/meminfo (MemTotal, in kB) divided by 1024 to
     * give MB. Available memory comes from ActivityManager in bytes, divided by 1024 twice. For
     * example, a total of 4096 MB with 1024 MB available gives 100 - 25 = 75. If reading fails,
     * totalMem stays 0 and the return line throws ArithmeticException to the caller.
     */
    private static int getMemoryUsagePercent() {
        long totalMem = 0L;
        long availMem = 0L;
        try {
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/meminfo")), 1000);
            totalMem = parseDigits(bufferedReader.readLine()) / 1024L;
            final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager)Main.appContext.getSystemService("activity")).getMemoryInfo(memoryInfo);
            availMem = memoryInfo.availMem / 1024L / 1024L;
            bufferedReader.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return 100 - (int)(100L * availMem / totalMem);
    }
    
    /**
     * Reads the aggregate cpu line of /proc/stat, where split[0] is the label. User, nice and
     * system count as busy, and the fourth number, idle, as not busy. These counters run since
     * boot, so the result is an average since boot. For example, busy 3000 and idle 1000 give
     * round(0.75 * 100) = 75. An IOException gives 0.
     */
    private static int getCpuUsagePercent() {
        int percent = 0;
        try {
            final RandomAccessFile randomAccessFile = new RandomAccessFile("/proc/stat", "r");
            final String[] split;
            try {
                split = randomAccessFile.readLine().split("[ ]+");
            }
            finally {
                randomAccessFile.close();
            }
            final long busyTime = Long.parseLong(split[1]) + Long.parseLong(split[2]) + Long.parseLong(split[3]);
            percent = Math.round((float)busyTime / (busyTime + Long.parseLong(split[4])) * 100.0f);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return percent;
    }
    
    /**
     * Level 2 needs memory below memoryHighThreshold, battery above batteryHighThreshold and CPU
     * below cpuHighThreshold. Level 1 needs only memory below memoryMediumThreshold and battery
     * above batteryMediumThreshold, with CPU ignored; anything else is 0. For example, with
     * high/medium thresholds of memory 70/85, battery 50/20 and CPU 80, a sample of memory 60,
     * battery 40 and CPU 30 fails level 2 on battery and gets level 1.
     */
    public final ResourceSnapshot getSnapshot() {
        // Battery is not measured here; this is whatever Main.batteryLevel last held.
        final int batteryLevel = Main.batteryLevel;
        final int cpuUsagePercent = getCpuUsagePercent();
        final int memoryUsagePercent = getMemoryUsagePercent();
        final ResourceSnapshot resourceSnapshot = new ResourceSnapshot(this);
        resourceSnapshot.batteryLevel = batteryLevel;
        resourceSnapshot.cpuUsage = cpuUsagePercent;
        resourceSnapshot.memoryUsage = memoryUsagePercent;
        if (memoryUsagePercent < this.memoryHighThreshold && batteryLevel > this.batteryHighThreshold && cpuUsagePercent < this.cpuHighThreshold) {
            resourceSnapshot.alertLevel = 2;
        }
        else if (memoryUsagePercent < this.memoryMediumThreshold && batteryLevel > this.batteryMediumThreshold) {
            resourceSnapshot.alertLevel = 1;
        }
        else {
            resourceSnapshot.alertLevel = 0;
        }
        return resourceSnapshot;
    }
    
    /**
     * Takes the CPU, memory and battery sample first, then adds the Bluetooth and Wi-Fi flags.
     */
    public final ResourceSnapshot getFullSnapshot() {
        final ResourceSnapshot snapshot = this.getSnapshot();
        snapshot.bluetoothEnabled = isBluetoothEnabled();
        snapshot.wifiEnabled = isWifiEnabled2();
        return snapshot;
    }
    
    /**
     * Skips the /proc reads and the alert computation; only the two connectivity flags are set.
     */
    public final ResourceSnapshot getConnectivitySnapshot() {
        final ResourceSnapshot resourceSnapshot = new ResourceSnapshot(this);
        resourceSnapshot.bluetoothEnabled = isBluetoothEnabled();
        resourceSnapshot.wifiEnabled = isWifiEnabled2();
        return resourceSnapshot;
    }
}
