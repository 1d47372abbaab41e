/*
 * Collects diagnostic data for support: an app log written one line per call, headed with device
 * details and rotated into a backup at 2 MB, plus an information file, a logcat dump and the
 * newest force-close report. The static writeLog path shares logStream, logWriter and the File
 * fields across calls, and it uses paths that the private constructor sets, so getInstance must
 * have run before writeLog. copyLogsToSd copies the internal logs into FileEntry.getAppDataDir(),
 * and createEmailIntent attaches those copies to a SEND_MULTIPLE intent, returning null when the
 * log copy is absent. deleteLogFiles removes the generated files.
 */
package com.bratavio.platform.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.bratavio.filescan.Logger;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.activation.ProductKeyFormatter;
import com.bratavio.platform.antitheft.SimStateHelper;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.logcat.LogcatException;
import com.bratavio.platform.util.logcat.LogcatReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class SupportReport
{

    /**
     * The file names are read from string resources in the static initializer.
     */
    public static final String logFileName;
    /**
     * The constructor replaces this with the tablet resource name when getBuildDevice() returns 2.
     * createEmailIntent reads it again each time it builds the backup attachment path.
     */
    public static String backupLogFileName;
    public static String currentLogPath;
    /**
     * Created lazily by writeLog and reassigned by writeDeviceHeader. It holds a path rather than
     * an open file, so after rotation renames the file away it still points at currentLogPath.
     */
    public static File currentLogFile;
    /**
     * Set during rotation. A later rotation in the same process deletes the file it names before
     * reusing backupLogPath.
     */
    public static File backupLogFile;
    public static String backupLogPath;
    /**
     * Shared by writeLog and writeDeviceHeader and replaced on every openLogStream call. Each
     * writer is closed after a single write, so no stream stays open between calls.
     */
    private static FileOutputStream logStream;
    private static OutputStreamWriter logWriter;
    public static final String infoFileName;
    /**
     * Created lazily by getInstance. If the constructor throws, this stays null and getInstance
     * returns null.
     */
    private static SupportReport instance;
    /**
     * These are copies in FileEntry.getAppDataDir(). They are used by copyLogsToSd,
     * createEmailIntent and deleteLogFiles.
     */
    private String sdLogPath;
    private String sdBackupLogPath;
    private String sdInfoPath;
    private String logcatDumpPath;
    private String forceCloseDirPath;
    public String infoFilePath;
    /**
     * Chooses the "Tablet" or "Phone" labels in the email body.
     */
    private boolean isTablet;

    private SupportReport()
    {
        isTablet = false;
        // This runs before any path is built, so both backup paths take the tablet name when
        // getBuildDevice() returns 2.
        if(BuildInfo.getBuildDevice() == 2)
        {
            isTablet = true;
            backupLogFileName = Main.appContext.getString(R.string.tablet_log_bak_file_name);
        }
        // Each path is formed by appending the name directly to the directory string, with no
        // separator added. Internal files live under AppDataFile.getAppDataPath() and the copies
        // under FileEntry.getAppDataDir().
        currentLogPath = (new StringBuilder()).append(AppDataFile.getAppDataPath()).append(logFileName).toString();
        backupLogPath = (new StringBuilder()).append(AppDataFile.getAppDataPath()).append(backupLogFileName).toString();
        infoFilePath = (new StringBuilder()).append(AppDataFile.getAppDataPath()).append(infoFileName).toString();
        sdLogPath = (new StringBuilder()).append(FileEntry.getAppDataDir()).append(logFileName).toString();
        sdBackupLogPath = (new StringBuilder()).append(FileEntry.getAppDataDir()).append(backupLogFileName).toString();
        sdInfoPath = (new StringBuilder()).append(FileEntry.getAppDataDir()).append(infoFileName).toString();
        logcatDumpPath = (new StringBuilder()).append(FileEntry.getAppDataDir()).append("logcatdump.log").toString();
        forceCloseDirPath = (new StringBuilder()).append(FileEntry.getAppDataDir()).append(Main.appContext.getString(R.string.log_force_close_directory)).toString();
    }

    public static SupportReport getInstance()
    {
        try
        {
            // A failing constructor is only printed and leaves instance null, so the next call
            // tries again.
            if(instance == null)
                instance = new SupportReport();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return instance;
    }

    private static void openLogStream(File file)
    {
        try
        {
            // Opens in append mode, so every write adds to the end of the existing log. On failure
            // the previous logStream and logWriter stay in place.
            logStream = new FileOutputStream(file, true);
            logWriter = new OutputStreamWriter(logStream);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private static void copyStream(InputStream inputstream, OutputStream outputstream)
        throws IOException
    {
        // Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so callers
        // must close both.
        byte abyte0[] = new byte[1024];
        Log.d("copyFile 1", "copyFile");
        do
        {
            int i = inputstream.read(abyte0);
            if(i == -1)
                break;
            outputstream.write(abyte0, 0, i);
        } while(true);
        Log.d("copyFile 2", "copyFile");
    }

    /**
     * The header is written whenever the log file does not exist: on the first call, after a
     * rotation, and after the log was deleted.
     */
    public static void writeLog(String s)
    {
        try
        {
            // On the first call in a process, the File is built and the header is written only if
            // no log exists yet. If getInstance has not run, currentLogPath is null, so this
            // throws and the line is lost in the catch below.
            if(currentLogFile == null)
            {
                currentLogFile = new File(currentLogPath);
                if(!currentLogFile.exists())
                    writeDeviceHeader();
            }
            if(currentLogFile != null)
            {
                if(currentLogFile.exists())
                {
                    // Once the log reaches 2 MB it becomes the backup log and a fresh one is started.
                    if(currentLogFile.length() >= 2097152L)
                    {
                        // backupLogFile is null until this process has rotated once. The first
                        // rotation therefore does not delete an existing backup before renaming
                        // onto backupLogPath.
                        if(backupLogFile != null && backupLogFile.exists())
                        {
                            backupLogFile.delete();
                            backupLogFile = null;
                        }
                        backupLogFile = new File(backupLogPath);
                        backupLogFile.createNewFile();
                        // The File keeps currentLogPath, so writeDeviceHeader then recreates a
                        // fresh log at that same path. For example, a 2,097,152-byte log becomes
                        // the backup, and the new log holds the header plus this line.
                        currentLogFile.renameTo(backupLogFile);
                        writeDeviceHeader();
                        openLogStream(currentLogFile);
                    } else
                    {
                        // Every call reopens the log in append mode and closes it again after
                        // writing one line.
                        openLogStream(currentLogFile);
                    }
                } else
                {
                    writeDeviceHeader();
                    openLogStream(currentLogFile);
                }
                logWriter.write((new StringBuilder()).append(s).append("\n").toString());
                logWriter.flush();
                // Closing the OutputStreamWriter also closes the underlying logStream, so nothing
                // stays open after the call.
                logWriter.close();
            }
        }
        catch(Exception exception)
        {
            // Any failure is printed and the line is lost. logStream is closed in case the write
            // stopped midway.
            exception.printStackTrace();
            try
            {
                if(logStream != null)
                    logStream.close();
            }
            catch(IOException ioexception)
            {
            }
        }
    }

    private static Date parseDate(String s)
    {
        Calendar calendar = Calendar.getInstance();
        // The digit pairs at positions 0-1, 3-4 and 6-7 of the eight-character prefix become the
        // day, month and year arguments. For example, pairs 07, 03 and 19 give calendar.set(19, 3,
        // 7). Non-digit text throws NumberFormatException to the caller.
        int i = Integer.parseInt(s.substring(0, 2));
        int j = Integer.parseInt(s.substring(3, 5));
        calendar.set(Integer.parseInt(s.substring(6, 8)), j, i);
        Date date = new Date(calendar.getTimeInMillis());
        calendar.clear();
        return date;
    }

    public static void createLogFile()
    {
        try
        {
            // Creates an empty log without a device header, and errors are ignored. A later first
            // writeLog finds the file already there and adds no header.
            File file = new File(currentLogPath);
            if(!file.exists())
                file.createNewFile();
        }
        catch(Exception exception)
        {
        }
    }

    private static boolean deleteFile(String s)
    {
        try
        {
            File file = new File(s);
            // Returns true only when the file existed and was deleted. A missing file, or any
            // exception, gives false.
            if(file.exists())
                return file.delete();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return false;
    }

    private static String buildInstalledApps()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("Installed Application: \n______________________ \n");
        try
        {
            PackageManager packagemanager = Main.appContext.getPackageManager();
            // Writes one line per installed package, using its display label. If anything fails,
            // the list ends with "Unknown".
            for(PackageInfo packageinfo : packagemanager.getInstalledPackages(0))
            {
                stringbuilder.append(packageinfo.applicationInfo.loadLabel(packagemanager).toString());
                stringbuilder.append("\n");
            }
            stringbuilder.append("\n\n");
        }
        catch(Exception exception)
        {
            stringbuilder.append("Unknown\n\n");
            exception.printStackTrace();
        }
        return stringbuilder.toString();
    }

    private static void writeDeviceHeader()
    {
        try
        {
            currentLogFile = new File(currentLogPath);
            // createNewFile leaves an existing file untouched, so the header is appended when a
            // log is already present. After rotation it lands in the fresh file.
            currentLogFile.createNewFile();
            openLogStream(currentLogFile);
            OutputStreamWriter outputstreamwriter = logWriter;
            StringBuilder stringbuilder = new StringBuilder();
            try
            {
                // The header ends with a row of asterisks, and its "User Name" field is the
                // registration id from LicenseManager.
                outputstreamwriter.write(stringbuilder.append("Model: ").append(android.os.Build.MODEL).append("\n").append("Product: ").append(android.os.Build.PRODUCT).append("\n").append("Device: ").append(android.os.Build.DEVICE).append("\n").append("Manufacturer: ").append(android.os.Build.MANUFACTURER).append("\n").append("Brand: ").append(android.os.Build.BRAND).append("\n").append("Release: ").append(android.os.Build.VERSION.RELEASE).append("\n").append("Sdk_int: ").append(android.os.Build.VERSION.SDK_INT).append("\n").append("Increamental: ").append(android.os.Build.VERSION.INCREMENTAL).append("\n").append("User Name: ").append(LicenseManager.getInstance().getRegistrationId()).append("\n").append("\n").append("************").append("\n").toString());
                outputstreamwriter.flush();
                // The writer is closed here, so writeLog must reopen the file for its own line.
                outputstreamwriter.close();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                if(logStream != null)
                    logStream.close();
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private String buildEmailBody()
    {
        // Builds the plain-text email body. Any exception stops the body where it happened, but
        // the text built so far is kept and returned.
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("Hello Technical Support,\n\n");
        stringbuilder.append("Following are the ");
        stringbuilder.append(Main.appContext.getString(R.string.lbl_product_name));
        stringbuilder.append(" and device details.\n\n");
        try
        {
            if(isTablet)
                stringbuilder.append("Tablet OS: ");
            else
                stringbuilder.append("Phone OS: ");
            stringbuilder.append(android.os.Build.VERSION.RELEASE);
            stringbuilder.append("\n");
            if(isTablet)
                stringbuilder.append("Tablet Model: ");
            else
                stringbuilder.append("Phone Model: ");
            stringbuilder.append(android.os.Build.MODEL);
            stringbuilder.append("\n");
            stringbuilder.append(Main.appContext.getString(R.string.app_name));
            stringbuilder.append(" Version: ");
            stringbuilder.append(SystemInfo.getAppVersionName());
            stringbuilder.append("\n");
            stringbuilder.append("Virus Database Date: ");
            stringbuilder.append(UiHelper.formatDateOnly(LicenseManager2.getInstance().getTimeStamp()));
            stringbuilder.append("\n");
            stringbuilder.append("Product Key: ");
            // Edition code 2000 is shown as unregistered. Otherwise a renewable license is shown
            // as a trial, and any other license shows its secondary serial.
            if(LicenseManager.getInstance().getEditionCode() != 2000)
            {
                if(LicenseManager.getInstance().isRenewable())
                {
                    stringbuilder.append("This is a trial copy.");
                } else
                {
                    // The secondary serial is passed through ProductKeyFormatter.afterTextChanged
                    // as editable text. Whatever text the builder holds afterwards is appended.
                    SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(LicenseManager.getInstance().getSecondarySerial());
                    (new ProductKeyFormatter(null)).afterTextChanged(spannablestringbuilder);
                    stringbuilder.append(spannablestringbuilder.toString());
                }
            } else
            {
                stringbuilder.append("Unregistered!");
            }
            stringbuilder.append("\n");
            boolean flag;
            if(LicenseManager.getInstance().getEditionCode() != 2000)
                flag = true;
            else
                flag = false;
            if(flag)
            {
                stringbuilder.append("License Valid till: ");
                // The date shown comes from getInstallTime(), formatted by
                // UiHelper.formatDateOnly, and is omitted for edition code 2000.
                stringbuilder.append(UiHelper.formatDateOnly(LicenseManager.getInstance().getInstallTime()));
                stringbuilder.append("\n");
            }
            stringbuilder.append("Build Type: ");
            stringbuilder.append(buildBuildType());
            stringbuilder.append("\n\n\n");
            stringbuilder.append("Please enter issue details here: ");
            stringbuilder.append("\n\n\n\n");
            stringbuilder.append(Main.appContext.getString(R.string.disclaimer_design));
            stringbuilder.append("\n");
            stringbuilder.append(Main.appContext.getString(R.string.disclaimer_text));
            stringbuilder.append("\n\n");
            stringbuilder.append(Main.appContext.getString(R.string.disclaimer_content));
            stringbuilder.append("\n");
            stringbuilder.append(Main.appContext.getString(R.string.disclaimer_design));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return stringbuilder.toString();
    }

    private static String readMemInfo()
    {
        String s = "Unknown";
        try
        {
            FileReader filereader = new FileReader("/proc/meminfo");
            BufferedReader bufferedreader = new BufferedReader(filereader, 8192);
            // The first line of /proc/meminfo, for example "MemTotal:   1846084 kB", splits on
            // whitespace into three tokens. Tokens 1 and 2 give "1846084 kB".
            String as[] = bufferedreader.readLine().split("\\s+");
            s = (new StringBuilder()).append(as[1]).append(" ").append(as[2]).toString();
            bufferedreader.close();
        }
        catch(IOException ioexception)
        {
            // The size stays "Unknown" when /proc/meminfo cannot be read.
        }
        return s;
    }

    private static String buildRunningServices()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("Services on the mobile: \n_______________________ \n");
        try
        {
            // Lists at most 50 running services, one class name per line. A failure appends
            // "Unknown" after any names already written.
            for(ActivityManager.RunningServiceInfo runningserviceinfo : ((ActivityManager)Main.appContext.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(50))
            {
                stringbuilder.append(runningserviceinfo.service.getClassName());
                stringbuilder.append("\n");
            }
        }
        catch(Exception exception)
        {
            stringbuilder.append("Unknown");
            exception.printStackTrace();
        }
        return stringbuilder.toString();
    }

    private static String buildUserDetails()
    {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("User Details:\n_____________\n");
        boolean flag;
        // This follows the same rule as the email body: edition code 2000 replaces the name and
        // key with unregistered text and drops the expiry line.
        if(LicenseManager.getInstance().getEditionCode() != 2000)
            flag = true;
        else
            flag = false;
        try
        {
            stringbuilder.append("UserName: ");
            LicenseManager.getInstance().getEditionCode();
            if(flag)
                stringbuilder.append(LicenseManager.getInstance().getRegistrationId());
            else
                stringbuilder.append("Unregistered!");
            stringbuilder.append("\n");
            stringbuilder.append("Product Key: ");
            if(flag)
            {
                if(LicenseManager.getInstance().isRenewable())
                {
                    stringbuilder.append("This is a trial copy.");
                } else
                {
                    SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(LicenseManager.getInstance().getSecondarySerial());
                    (new ProductKeyFormatter(null)).afterTextChanged(spannablestringbuilder);
                    stringbuilder.append(spannablestringbuilder.toString());
                }
            } else
            {
                stringbuilder.append("Unregisterd!");
            }
            stringbuilder.append("\n");
            if(flag)
            {
                stringbuilder.append("Expiry Date: ");
                stringbuilder.append(UiHelper.formatDateOnly(LicenseManager.getInstance().getInstallTime()));
                stringbuilder.append("\n");
            }
            stringbuilder.append("Build Type: ");
            stringbuilder.append(buildBuildType());
            stringbuilder.append("\n");
            stringbuilder.append(Main.appContext.getString(R.string.app_name));
            stringbuilder.append(" Version: ");
            stringbuilder.append(SystemInfo.getAppVersionName());
            stringbuilder.append("\n");
            stringbuilder.append("Virus Database Date: ");
            stringbuilder.append(UiHelper.formatDateOnly(LicenseManager2.getInstance().getTimeStamp()));
            stringbuilder.append("\n\n");
        }
        catch(Exception exception)
        {
            stringbuilder.append("Unknown");
            exception.printStackTrace();
        }
        return stringbuilder.toString();
    }

    private static String buildBuildType()
    {
        StringBuilder stringbuilder = new StringBuilder();
        // The license type letter picks the tier. 'Q', 'R' and 'S' return "Not Applicable" at
        // once, with no status suffix.
        switch(LicenseManager.getInstance().getLicenseType())
        {
        case 'M':
            stringbuilder.append("Basic");
            break;

        case 'N':
            stringbuilder.append("Advanced");
            break;

        case 'P':
            stringbuilder.append("Enterprise");
            break;

        case 'Q':
        case 'R':
        case 'S':
            return stringbuilder.append("Not Applicable").toString();

        default:
            stringbuilder.append("Unknown");
            break;
        }
        stringbuilder.append(" - ");
        // Status is chosen in this order: trial, then not activated, then build target 2, then
        // build pack. For example, type 'N' that is activated and not renewable, with target other
        // than 2 and pack 2, gives "Advanced - Freedom".
        if(LicenseManager.getInstance().isRenewable())
            stringbuilder.append("Free Trial");
        else
        if(!LicenseManager.getInstance().isActivated())
            stringbuilder.append("Unregistered");
        else
        if(BuildInfo.getBuildTarget() == 2)
            stringbuilder.append("Market");
        else
        {
            switch(BuildInfo.getBuildPack())
            {
            case 1:
                stringbuilder.append("Lifetime");
                break;

            case 2:
                stringbuilder.append("Freedom");
                break;

            case 4:
                stringbuilder.append("Market");
                break;

            default:
                stringbuilder.append("Unknown");
                break;
            }
        }
        return stringbuilder.toString();
    }

    private static String buildDeviceDetails()
    {
        StringBuilder stringbuilder = new StringBuilder("Device Details: \n_______________ \n");
        try
        {
            stringbuilder.append("Vendor Name: ").append(android.os.Build.MANUFACTURER).append("\n").append("Model: ").append(android.os.Build.MODEL).append("\n").append("Firmware Version: ").append(android.os.Build.VERSION.RELEASE).append("\n").append("SDCard size: ");
            if(SystemInfo.isExternalStorageMounted())
            {
                StatFs statfs = new StatFs(SystemInfo.getExternalStoragePath());
                long l = statfs.getBlockCount();
                // getBlockSize() returns an int but l is a long, so the product is computed as a
                // long. For example, 4096 × 3,000,000 gives 12,288,000,000 bytes without overflow.
                stringbuilder.append(statfs.getBlockSize() * l);
                stringbuilder.append(" bytes");
            } else
            {
                stringbuilder.append("Not Available");
            }
            stringbuilder.append("\n");
            stringbuilder.append("RAM size: ").append(readMemInfo()).append("\n");
            stringbuilder.append("IMEI Number: ").append(SimStateHelper.getDeviceId()).append("\n");
            stringbuilder.append("SIM Number: ");
            TelephonyManager telephonymanager = (TelephonyManager)Main.appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String s;
            if(telephonymanager != null)
            {
                // When no telephony manager is returned, s stays null and the text "null" is
                // appended as the SIM number.
                s = telephonymanager.getSimSerialNumber();
                Logger.log("AT", 3, (new StringBuilder()).append("Tm is not null.Sim = ").append(telephonymanager.getSimSerialNumber()).toString());
            } else
            {
                Logger.log("AT", 4, (new StringBuilder()).append("Tm is null").append(System.currentTimeMillis()).toString());
                s = null;
            }
            stringbuilder.append(s).append("\n");
            stringbuilder.append("WiFi MAC ID: ").append(((WifiManager)Main.appContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress()).append("\n");
            LicenseManager2 licensemanager2 = LicenseManager2.getInstance();
            stringbuilder.append("IMEI Number Saved: ").append(licensemanager2.getActivatedImeiNumber()).append("\n");
            stringbuilder.append("SIM Number Saved: ").append(licensemanager2.getActivatedSimNumber()).append("\n");
            stringbuilder.append("WiFi MAC ID Saved: ").append(licensemanager2.getActivatedWiFiMacId()).append("\n");
            stringbuilder.append("\n");
        }
        catch(Exception exception)
        {
            // Any failure appends "Unknown" after whatever details were already written.
            stringbuilder.append("Unknown\n\n");
            exception.printStackTrace();
        }
        return stringbuilder.toString();
    }

    public final void copyLogsToSd()
    {
        FileInputStream fileinputstream = null;
        FileOutputStream fileoutputstream = null;
        try
        {
            // An empty current log is created when missing, so the first copy always has a source
            // file.
            File file = new File(currentLogPath);
            if(!file.exists())
                file.createNewFile();
            fileinputstream = new FileInputStream(currentLogPath);
            File appDataDir = new File(FileEntry.getAppDataDir());
            if(appDataDir.exists())
                Log.i("Mobsec", "SD Directory exists");
            else
            {
                appDataDir.mkdirs();
                Log.i("Mobsec", "SD Directory Created");
            }
            // The copy is overwritten each time because append is false.
            fileoutputstream = new FileOutputStream(sdLogPath, false);
            copyStream(fileinputstream, fileoutputstream);
            fileinputstream.close();
            fileoutputstream.flush();
            fileoutputstream.close();
            // With no backup log yet, opening it throws. The catch closes the open streams and
            // logs the message, and the current-log copy already made stays in place.
            fileinputstream = new FileInputStream(backupLogPath);
            fileoutputstream = new FileOutputStream(sdBackupLogPath, false);
            copyStream(fileinputstream, fileoutputstream);
            fileinputstream.close();
            fileoutputstream.flush();
            fileoutputstream.close();
            return;
        }
        catch(Exception exception)
        {
            try
            {
                if(fileinputstream != null)
                    fileinputstream.close();
                if(fileoutputstream != null)
                    fileoutputstream.close();
            }
            catch(IOException ioexception)
            {
                ioexception.printStackTrace();
            }
            Log.e("Mobsec", exception.getMessage());
        }
    }

    public final Intent createEmailIntent()
    {
        Intent intent;
        try
        {
            intent = new Intent("android.intent.action.SEND_MULTIPLE");
            intent.putExtra("android.intent.extra.EMAIL", new String[] {
                LinkUrls.getSupportEmailUrl()
            });
            StringBuilder stringbuilder = new StringBuilder();
            stringbuilder.append(Main.appContext.getString(R.string.lbl_product_name));
            // The subject reads "<product name>_LOGS: " followed by the registration id, or
            // "Unregistered!" for edition code 2000.
            stringbuilder.append("_LOGS: ");
            if(LicenseManager.getInstance().getEditionCode() != 2000)
                stringbuilder.append(LicenseManager.getInstance().getRegistrationId());
            else
                stringbuilder.append("Unregistered!");
            intent.putExtra("android.intent.extra.SUBJECT", stringbuilder.toString());
            intent.putExtra("android.intent.extra.TEXT", buildEmailBody());
            intent.setType("text/plain");
            ArrayList<Uri> arraylist = new ArrayList<Uri>();
            OutputStreamWriter outputstreamwriter = null;
            FileOutputStream fileoutputstream = null;
            try
            {
                // The information file is rebuilt from scratch on each call. It holds user
                // details, device details, installed apps and running services, each followed by a
                // newline.
                File file = new File(sdInfoPath);
                if(file.exists())
                    file.delete();
                file.createNewFile();
                fileoutputstream = new FileOutputStream(file, false);
                outputstreamwriter = new OutputStreamWriter(fileoutputstream);
                outputstreamwriter.write(buildUserDetails());
                outputstreamwriter.write("\n");
                outputstreamwriter.write(buildDeviceDetails());
                outputstreamwriter.write("\n");
                outputstreamwriter.write(buildInstalledApps());
                outputstreamwriter.write("\n");
                outputstreamwriter.write(buildRunningServices());
                outputstreamwriter.write("\n");
                outputstreamwriter.flush();
                outputstreamwriter.close();
                fileoutputstream.close();
            }
            catch(Exception exception)
            {
                try
                {
                    outputstreamwriter.flush();
                    outputstreamwriter.close();
                    fileoutputstream.close();
                }
                catch(IOException ioexception)
                {
                    ioexception.printStackTrace();
                }
                exception.printStackTrace();
            }
            File infofile = new File(sdInfoPath);
            // The information file and the log copy made by copyLogsToSd are both required. If
            // either is missing or unreadable, an attachment error is logged and null is returned;
            // the backup, logcat dump and report are optional.
            if(infofile.exists() && infofile.canRead())
            {
                arraylist.add(Uri.fromFile(infofile));
                File logFile = new File((new StringBuilder()).append(FileEntry.getAppDataDir()).append(logFileName).toString());
                if(logFile.exists() && logFile.canRead())
                {
                    arraylist.add(Uri.fromFile(logFile));
                    File backupLogFile = new File((new StringBuilder()).append(FileEntry.getAppDataDir()).append(backupLogFileName).toString());
                    if(backupLogFile.exists())
                        arraylist.add(Uri.fromFile(backupLogFile));
                    File logcatDump = new File(logcatDumpPath);
                    try
                    {
                        // Logcat is streamed into the dump through StreamLineWriter. A
                        // FileNotFoundException just leaves the dump out, and a LogcatException
                        // deletes the partial file so it is not attached.
                        FileOutputStream dumpStream = new FileOutputStream(logcatDump);
                        LogcatReader logcatreader = new LogcatReader();
                        logcatreader.setListener(new StreamLineWriter(this, dumpStream));
                        logcatreader.dumpLog();
                    }
                    catch(FileNotFoundException filenotfoundexception)
                    {
                    }
                    catch(LogcatException logcatexception)
                    {
                        logcatDump.delete();
                    }
                    if(logcatDump.exists() && logcatDump.canRead())
                        arraylist.add(Uri.fromFile(logcatDump));
                    // Attach the most recent force-close report, judged by the date its name starts with.
                    String reportNames[] = (new File(forceCloseDirPath)).list(new LogFileFilter(this));
                    if(reportNames != null && reportNames.length > 0)
                    {
                        // A later date replaces the current pick only when it is strictly greater,
                        // so on a tie the name listed first wins. Every ".txt" name must begin
                        // with eight characters that parseDate can read; otherwise the exception
                        // reaches the outer catch and the method returns null.
                        String newestName = reportNames[0];
                        long newestTime = parseDate(newestName.substring(0, 8)).getTime();
                        int j = 1;
                        for(; j < reportNames.length; j++)
                        {
                            Date date = parseDate(reportNames[j].substring(0, 8));
                            if(newestTime < date.getTime())
                            {
                                newestName = reportNames[j];
                                newestTime = date.getTime();
                            }
                        }
                        // The chosen name is appended directly to forceCloseDirPath.
                        File reportFile = new File((new StringBuilder()).append(forceCloseDirPath).append(newestName).toString());
                        if(reportFile.exists() && reportFile.canRead())
                            arraylist.add(Uri.fromFile(reportFile));
                    }
                    // Attachments end up in this order: the information file, the log copy, the
                    // backup copy if present, the logcat dump if readable, and the newest report
                    // if readable.
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arraylist);
                } else
                {
                    Logger.log("LOGGER", 5, "Attachment error for mobsec.log");
                    intent = null;
                }
            } else
            {
                Logger.log("LOGGER", 5, "Attachment error for information.txt");
                intent = null;
            }
        }
        catch(Exception exception)
        {
            // Any other failure is printed and null is returned, so callers must handle a null
            // intent.
            exception.printStackTrace();
            Thread.currentThread().getStackTrace();
            intent = null;
        }
        return intent;
    }

    public final void deleteLogFiles()
    {
        try
        {
            // Each delete is independent, so a missing or undeletable file is skipped and the rest
            // still run. Force-close reports are not removed.
            deleteFile(currentLogPath);
            deleteFile(sdLogPath);
            deleteFile(backupLogPath);
            deleteFile(sdBackupLogPath);
            deleteFile(infoFilePath);
            deleteFile(sdInfoPath);
            deleteFile(logcatDumpPath);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    static 
    {
        // Runs when the class loads, so Main.appContext must already be set or class
        // initialization fails.
        logFileName = Main.appContext.getString(R.string.log_file_name);
        backupLogFileName = Main.appContext.getString(R.string.log_bak_file_name);
        logStream = null;
        logWriter = null;
        currentLogFile = null;
        backupLogFile = null;
        infoFileName = Main.appContext.getString(R.string.information_file_name);
    }
}
