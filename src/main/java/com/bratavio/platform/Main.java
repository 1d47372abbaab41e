/*
 * Application class that sets up the app at process start and keeps its shared objects in public
 * static fields. onCreate() sets appContext first, reads build settings and starts the background
 * thread and crash reporter. It then creates the engines and monitors, builds uiHandler on the
 * main looper and registers screen, SMS and battery receivers. initOnStartup() does the first-run
 * asset copy, applies upgrades listed in upgrade.txt, starts services once and posts
 * PhoneStateStarter. Boolean flags in the Mobsec preferences file steer these steps.
 */
package com.bratavio.platform;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.bratavio.core.ActiveEngine;
import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.core.BaseEngine;
import com.bratavio.core.BetaListModule;
import com.bratavio.core.FallbackEngine;
import com.bratavio.core.ListSettingsBase;
import com.bratavio.core.PassiveEngine;
import com.bratavio.core.ServiceManager;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.components.receivers.BatteryStatusReceiver;
import com.bratavio.platform.components.receivers.InSmsMonitor;
import com.bratavio.platform.components.receivers.SMSBroadcast;
import com.bratavio.platform.components.receivers.ScreenStateBroadcastReceiver;
import com.bratavio.platform.database.NetworkMonitor;
import com.bratavio.platform.market.R;
import com.bratavio.platform.news.NewsFacade;
import com.bratavio.platform.netusage.NetworkMonitorScheduler;
import com.bratavio.platform.netusage.NetworkUsageManager;
import com.bratavio.platform.performance.PerformanceEventListener;
import com.bratavio.platform.performance.PerformanceMonitorScheduler;
import com.bratavio.platform.util.CrashReporter;
import com.bratavio.platform.util.DeviceAdminHelper;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.PackageInfoUtil;
import com.bratavio.platform.util.PrefsUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public class Main extends Application {

    public static
    boolean copyDisabled = false;

    public static
    boolean isCopyDisabled ( )
    {
        return copyDisabled;
    }

    public static
    boolean copyAllowed = true;

    private static
    ApplicationStateMonitor stateMonitor;

    /**
     * Created in onCreate() on the main looper; initOnStartup() posts PhoneStateStarter to it, so
     * it must be set before that call.
     */
    public static
    Handler uiHandler;

    /**
     * Set first in onCreate(); ForegroundAppMonitor and LicenseFlags read it, so they must not run
     * earlier.
     */
    public static
    Context appContext;

    public static
    PassiveEngine coreComponent;

    public static
    ListSettingsBase licenseManager;

    public static
    ActiveEngine taskScheduler;

    public static
    ForegroundAppMonitor activityMonitor;

    public static
    BaseEngine notifier;

    public static
    NetworkMonitorScheduler updateChecker;

    public static
    PerformanceMonitorScheduler securityChecker;

    public static
    int batteryLevel;

    public static
    SMSBroadcast smsBroadcast;

    public static
    PerformanceEventListener fileWatchers;

    public static
    FallbackEngine settingsStore;

    public static
    boolean started;

    public static
    CrashReporter crashReporter;

    /** Startup tasks (TabsecStartupTask, MobsecInitTask) run the crash reporter step only when set. */
    public static
    boolean crashReportingEnabled;


    /**
     * Set after initServices() runs, so initOnStartup() skips initServices() when onCreate()
     * already ran it.
     */
    public static
    boolean servicesInitialized;

    /** Tablet threat alert: shown flag (event 43, cleared on close); keepThreatAlert keeps it open after it stops. */
    public static
    boolean threatAlertShown, keepThreatAlert;

    public static
    int lastTaskId = -1;


    public static
    boolean trialMode = false;


    public static
    boolean licenseCheckDone = false;

    public static DefaultServiceManager serviceManager;

    public static
    Class lastActivity = null;

    /** Read by the tablet ScrRegistrationType: when set it opens dashboardClass and finishes. */
    public static
    boolean showDashboard;

    public static
    Class dashboardClass;

    public static
    int counter = 0;

    public static
    boolean activating, activationInProgress;

    public static
    android.os.AsyncTask activationTask, pendingActivation;

    /**
     * Stores true under sKey in the Mobsec preferences; commit() writes to storage before
     * returning.
     */
    public static
    void setPreferenceFlag ( String sKey )
    {
        SharedPreferences.Editor        prefs;

        prefs = appContext.getSharedPreferences ( "Mobsec", MODE_PRIVATE ).edit ();

        prefs.putBoolean ( sKey, true );

        prefs.commit ();
    }


    /**
     * Returns false when the key is missing or reading fails, for example while appContext is
     * still null; the exception is only printed.
     */
    public static
    boolean getPreferenceFlag ( String sKey )
    {
        boolean     boolVal;

        boolVal = false;

        try
        {
            SharedPreferences prefs = appContext.getSharedPreferences("Mobsec", MODE_PRIVATE);

            boolVal = prefs.getBoolean(sKey, false);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return boolVal;
    }

    /**
     * Always returns false.
     */
    public static
    final boolean isTestMode ()
    {
        return false;
    }

    /**
     * Reaches ActivityManagerNative.getDefault() through reflection. Any failure, such as the
     * class or method being absent, is rethrown as UnsupportedOperationException with the cause
     * attached.
     */
    public static
    final
    IActivityManager getActivityManager ()
    {
        try
        {
            return (IActivityManager)Class.forName ( "android.app.ActivityManagerNative" ).getDeclaredMethod ( "getDefault" ).invoke ( null );
        }
        catch ( Exception e )
        {
            throw new UnsupportedOperationException ( e );
        }
    }


    /**
     * API 11 and later use the public moveTaskToFront and always report true. Only the older
     * path can return false, when the call throws.
     */
    public static
    final boolean bringTaskToFront ( int iTaskId )
    {
        if ( Build.VERSION.SDK_INT >= 11 )
        {
            ActivityManager             amTasks;

            amTasks = (ActivityManager)appContext.getSystemService ( Context.ACTIVITY_SERVICE );

            // Any exception here reaches the caller, unlike in the older branch.
            amTasks.moveTaskToFront ( iTaskId, 0 );
        }
        else
        {
            try
            {
                ((ActivityManager)appContext.getSystemService ( Context.ACTIVITY_SERVICE )).moveTaskToFront ( iTaskId, 0 );
            }
            catch ( Exception e )
            {
                return false;
            }
        }

        return true;
    }


    /**
     * For each asset name, copies the asset to the same relative path under the data root, then
     * stores the current version code under that name. readUpgradeList() then skips the file until
     * upgrade.txt lists a higher version. The version is stored only after a successful copy. On
     * IOException the error is logged and the stored value is left unchanged, so the file is tried
     * again on the next start.
     */
    private static
    final void copyUpgradeFiles ( List lstUpgrades )
    {
        int                 iVersionCode;
        int                 iCount;
        int                 i;
        String              sFilePath;
        String              strData;

        iVersionCode = PackageInfoUtil.getVersionCode ();

        iCount = lstUpgrades.size ();

        for ( i = 0; i < iCount; i++ )
        {
            strData = (String)lstUpgrades.get ( i );

            sFilePath = FileEntry.joinPath ( FileEntry.getDataRoot (), strData );

            try
            {
                PrefsUtil.copyAssetFile ( strData, sFilePath );

                PrefsUtil.storeInt ( strData, iVersionCode );
            }
            catch ( IOException e )
            {
                Logger.log ( "MAIN", 5, e.toString () );
            }
        }

    }


    /**
     * On first run, when PREF_FILES_COPY_DONE is unset, calls ScanEngine.getInstance() and sets
     * the flag. For build device 2 it also loads the default news.
     */
    public static
    void initOnStartup ()
    {
        boolean             initialized;
        List                dynUpgrades;

        initialized = getPreferenceFlag ( "PREF_FILES_COPY_DONE" );

        if ( initialized == false )
        {
            com.bratavio.platform.scan.ScanEngine.getInstance ();

            // Mark the copy operation as done
            Main.setPreferenceFlag ( "PREF_FILES_COPY_DONE" );

            if (BuildInfo.getBuildDevice() == 2)
            {
                Log.v("Testing", "initCopyMessengerFiles in  " +
                        android.os.SystemClock.uptimeMillis());
                NewsFacade messengerffObj = new NewsFacade();
                messengerffObj.loadDefaultNews();
                Log.v("Testing", "initCopyMessengerFiles out " +
                        android.os.SystemClock.uptimeMillis());
            }
        }

        dynUpgrades = readUpgradeList ();

        // initialized holds the value read before the flag was set, so on the first run no
        // upgrades are copied even if upgrade.txt lists some.
        if ( initialized && dynUpgrades != null && dynUpgrades.size () > 0 )
        {
            copyUpgradeFiles ( dynUpgrades );
        }

        if ( servicesInitialized == false )
        {
            // Skipped when onCreate() already started the services.
            initServices ();

            servicesInitialized = true;
        }

        NetworkUsageManager monitor = new NetworkUsageManager();

        // The initial usage is recorded only when per-UID traffic stats exist and the usage table
        // is empty.
        if (monitor.hasUidStats()) {
            NetworkMonitor netDB = NetworkMonitor.getInstance();
            if (netDB.isTableEmpty()) {
                NetworkMonitor db = NetworkMonitor.getInstance();
                db.recordInitialUsage();
            }
        }
            // Runs PhoneStateStarter on the main looper; uiHandler must already exist, which
            // onCreate() ensures.
            uiHandler.post(new PhoneStateStarter());
    }


    /**
     * Reads upgrade.txt from the assets and returns the file names whose listed version is higher
     * than the version stored for them. Example: line "3 data.bin" with stored value 2 adds
     * data.bin; with stored value 3 it is skipped. Never returns null: a missing asset or read
     * error is logged, and the names found so far are returned.
     */
    private static
    final List readUpgradeList ()
    {
        int                 iVersion;
        int                 iStoredVersion;
        Context             cntxt;
        List                lstUpgrades;
        BufferedReader      bufReader;
        String              sItem;

        cntxt = appContext;

        lstUpgrades = new LinkedList ();

        try
        {
            bufReader = new BufferedReader ( new InputStreamReader ( cntxt.getAssets ().open ( "upgrade.txt", AssetManager.ACCESS_BUFFER ) ) );

            // Each line holds a version number and a file name separated by a space
            for ( sItem = bufReader.readLine (); sItem != null; sItem = bufReader.readLine () )
            {
                try
                {
                    int     iIndex;
                    String  sFileName;

                    // Splits at the first space, so the file name part may itself contain spaces.
                    iIndex = sItem.indexOf ( " " );

                    iVersion = Integer.parseInt ( sItem.substring ( 0, iIndex ) );

                    sFileName = sItem.substring ( iIndex + 1 );

                    iStoredVersion = PrefsUtil.getStoredInt ( sFileName );

                    if ( iStoredVersion < iVersion )
                    {
                        lstUpgrades.add ( sFileName );
                    }

                }
                catch ( NumberFormatException e )
                {
                    // A bad version number skips only that line.
                    Logger.log ( "MAIN", 5, e.toString () );
                }
            }
        }
        catch ( IOException e )
        {
            Logger.log ( "MAIN", 5, e.toString () );
        }

        return lstUpgrades;

    }

    /**
     * Registers one new ApplicationStateMonitor with AppStateBroadcaster (1000) and with
     * BetaListModule (0), then enables the wanted services. It then aligns the remote-lock setting
     * with the device admin. Remote lock is turned on only when service 2 is enabled and admin is
     * active; in the other supported cases admin is disabled and remote lock is turned off.
     */
    private static
    void initServices ()
    {
        BetaListModule appInfo;
        ServiceManager manager;

        stateMonitor = new ApplicationStateMonitor ();
        AppStateBroadcaster.getInstance ().register ( stateMonitor, 1000 );

        appInfo = BetaListModule.getInstance ();

        appInfo.register ( stateMonitor, 0 );

        Log.i("PROFILE", "Before starting ServiceManager");

        serviceManager = ServiceManager.getInstance();
        manager = ServiceManager.getInstance();
        Log.i("PROFILE", "After starting ServiceManager");
        manager.enableWanted ();

        // When device admin is not supported, the remote-lock setting is left as it is.
        if (DeviceAdminHelper.isSupported()) {
            if (ServiceManager.getInstance().isEnabled(2)) {
                DeviceAdminHelper deviceAdminHelper = DeviceAdminHelper.getInstance();
                if (deviceAdminHelper.isAdminActive()) {
                    AntiTheftSettings settings = new AntiTheftSettings();
                    settings.setRemoteLock(true);
                } else {
                    DeviceAdminHelper.getInstance().disableAdmin();
                    AntiTheftSettings settings = new AntiTheftSettings();
                    settings.setRemoteLock(false);
                }
            } else {
                DeviceAdminHelper.getInstance().disableAdmin();
                AntiTheftSettings settings = new AntiTheftSettings();
                settings.setRemoteLock(false);

            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // appContext is assigned before anything else because later steps, such as the
        // ForegroundAppMonitor constructor, read it.
        appContext = this;

        BuildInfo.init(this);

        // Starts the looper thread that BackgroundHandler.getHandler() waits for;
        // ApplicationStateMonitor posts its retries to that handler.
        BackgroundHandler.startThread();
        Log.i("PROFILE", "Before starting errorreporter");

        crashReporter = CrashReporter.getInstance();

        crashReporter.start(appContext);
        Log.i("PROFILE", "After starting errorreporter");

        started = false;

        coreComponent = new PassiveEngine();
        licenseManager = new ListSettingsBase();
        settingsStore = FallbackEngine.getInstance();
        taskScheduler = new ActiveEngine();
        activityMonitor = new ForegroundAppMonitor();
        Log.i("PROFILE", "Before starting SMSBroadcast");
        smsBroadcast = new SMSBroadcast(appContext);
        Log.i("PROFILE", "After starting SMSBroadcast");
        notifier = new BaseEngine();
        updateChecker = new NetworkMonitorScheduler ();
        securityChecker = new PerformanceMonitorScheduler ();
        fileWatchers = new PerformanceEventListener ();

        IntentFilter screen_states = new IntentFilter ( Intent.ACTION_SCREEN_ON );
        screen_states.addAction(Intent.ACTION_SCREEN_OFF);

        ScreenStateBroadcastReceiver screen_receiver = new ScreenStateBroadcastReceiver();

        registerReceiver( screen_receiver, screen_states );

        Log.i("PROFILE", "Before init application");

        // MessageHandler here is this package's Handler subclass, bound to the main looper.
        uiHandler = new MessageHandler ( appContext.getMainLooper () );

        Log.i("PROFILE", "After init application");

        // Without license agreement, only the not-activated notification is shown, device admin is
        // disabled and services are not started. With agreement, services start here only if the
        // first-run copy already happened.
        if ( getPreferenceFlag ( "PREF_LICENSE_AGREED" ) == false )
        {
            StatusNotifier.showNotification ( 7, appContext.getString ( R.string.msg_notification_not_activated ) );

            if (DeviceAdminHelper.isSupported()) {
                DeviceAdminHelper.getInstance().disableAdmin();
            }
        }
        else
        {
            if ( getPreferenceFlag ( "PREF_FILES_COPY_DONE" ) )
            {
                initServices ();

                servicesInitialized = true;
            }
        }

        InSmsMonitor incomingMsg = new InSmsMonitor();

        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");

        // The highest int priority asks the system to order this receiver as early as it allows
        // for incoming SMS broadcasts.
        filter.setPriority(Integer.MAX_VALUE);

        getApplicationContext().registerReceiver(incomingMsg, filter);

        BatteryStatusReceiver battery = new BatteryStatusReceiver();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is delivered
        // right after registration.
        appContext.registerReceiver(battery, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * Stops the SMSBroadcast created in onCreate().
     */
    @Override
    public void onTerminate() {

        super.onTerminate();
        smsBroadcast.stop();
    }
}
