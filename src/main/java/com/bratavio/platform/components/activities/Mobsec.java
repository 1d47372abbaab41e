/*
 * Runs the main dashboard screen. On resume it checks for the license agreement and for another
 * installed edition of the product. Then setupDashboard builds the top status panel and adds one
 * dashboard item per protection feature, and each item carries a numeric state that encodes both
 * the feature and whether it is on or off. Taps on the panel, the items and the custom options
 * menu go through launchScreen or the secret-code gate helpers, and gated launches return through
 * onActivityResult, which opens the guarded screen by request code. Shared state includes
 * statusCode, loadScreenExtra (used by the next gated launch) and the static navigatedBack flag,
 * and URI data on the launch intent triggers one-time actions at the end of setupDashboard.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.core.DeltaListModule;
import com.bratavio.core.SettingsStore;
import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.components.receivers.PushReceiver;
import com.bratavio.platform.dialogs.FullScreenConfirmDialog;
import com.bratavio.platform.firewall.FirewallSettings;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.push.GcmRegistrar;
import com.bratavio.platform.ui.CountedItem;
import com.bratavio.platform.ui.DashboardItemListener;
import com.bratavio.platform.ui.DashboardPanel;
import com.bratavio.platform.ui.MenuEntry;
import com.bratavio.platform.ui.MenuItemListener;
import com.bratavio.platform.ui.MenuManager;
import com.bratavio.platform.ui.StatusInfo;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DeviceAdminHelper;
import com.bratavio.platform.websec.WebSecurityManager;

import java.util.List;

/**
 * Serves as the click listener for its own views, the dashboard items and the options menu rows,
 * and as the MessageHandler for the three event sources it registers with in onResume.
 */
public class Mobsec extends Activity implements android.view.View.OnClickListener, MessageHandler, DashboardItemListener, MenuItemListener
{
    private DashboardPanel dashboardView;
    private MenuManager    optionsMenu;
    private View           topPanel;
    private ImageView      statusIcon;
    private ImageView      arrowIcon;
    /**
     * Supplies the password-protection flags that decide whether a screen goes through the
     * secret-code gate; assigned in setupDashboard.
     */
    private GeneralSettings     protectionState;
    /**
     * Holds the service on/off values read by the item refresh code; assigned only in
     * setupDashboard, so the refresh methods rely on it having run.
     */
    private SettingsStore        settingsStore;
    private MobsecDashboardResources dashboardLabels;
    /**
     * Holds the code from the last status built by setupDashboard, and stays -1 until a status is
     * built. Code 2006 blocks every click handler with a completion message, and handleStatusTap
     * branches on this value.
     */
    private int                      statusCode=-1; 
    /**
     * Set only by the "0" and "1" launch-data paths when the gate screen was started; the next
     * onActivityResult then finishes this activity.
     */
    private boolean                  secretCodePending;
    /**
     * Set after a successful gate result so that the follow-up launch in onActivityResult is not
     * gated again; cleared in onResume and onDestroy.
     */
    public static boolean navigatedBack=false;
    /**
     * Cleared on create and whenever request 50 returns, with any result code.
     */
    private static boolean dialogShowing=false;
    
    /**
     * Dashboard positions passed to addItem; the "0" and "1" launch paths read back the items in
     * callBlockSlot and smsBlockSlot.
     */
    private int                          callBlockSlot     = 0;
    private int                          smsBlockSlot      = 1;
    private int                          antitheftSlot     = 2;
    private int                          virusSlot         = 3;
    private int                          backupSlot        = 4;
    private int                          webSlot           = 5;
    private int                          firewallSlot      = 6;
    
    /**
     * Item state values 0 to 17. Each feature has an on/off pair, such as 6 and 7 for anti-theft,
     * and the literal cases in onItemClicked and onActivityResult use these same numbers.
     */
    public final int itemZero   = 0;
    public final int itemOne    = 1;
    public final int itemTwo    = 2;
    public final int itemThree  = 3;
    public final int itemFour   = 4;
    public final int itemFive   = 5;
    public final int itemSix    = 6;
    public final int itemSeven  = 7;
    public final int itemEight  = 8;
    public final int itemNine   = 9;
    public final int itemTen    = 10;
    public final int itemEleven = 11;
    public final int itemTwelve = 12;
    public final int itemThirteen = 13;
    public final int itemFourteen = 14;
    public final int itemFifteen = 15;
    public final int itemSixteen = 16;
    public final int itemSeventeen = 17;
    /**
     * State given to an item whose feature is not licensed; tapping such an item shows the status
     * toast.
     */
    public final int statusUnavailable = 1000;
    
    /**
     * Request codes: 100 is the agreement screen. Codes 31 and 32 also serve as dialogId values
     * returned by the delete dialog, and a missing dialogId is read as 31.
     */
    private final int requestAgreement = 100;
    private final int requestDeleteApp = 31;
    private final int requestExit      = 32;
    
    /**
     * Preference flags read and set through Main: agreement accepted, backup set up (which decides
     * whether backup first shows setup dialog 34), and device admin.
     */
    private String licenseAgreedPrefKey = "PREF_LICENSE_AGREED";
    private String backupSetupPrefKey   = "PREF_BACKUP_SETUP";
    private String deviceAdminPrefKey   = "PREF_DEVICE_ADMIN";
    Mobsec          mainActivity;

    boolean         agreementPending    = false;

    /**
     * Sent as the "LoadScreen" extra with the next launchScreenForResult and then cleared. If the
     * gate is skipped, the value stays set and goes with the next gated launch.
     */
    private String  loadScreenExtra     = null;
    AntiTheftSettings dataStore            = new AntiTheftSettings();

    /**
     * Passes the index as URI data: 0 for call block items (states 0 and 2) and 1 for SMS block
     * items (states 3 and 5). These values match the "0" and "1" launch data handled in
     * setupDashboard.
     */
    private void openTabBar(int i)
    {
        Intent intent = new Intent(this, ServiceTabBar.class);
        intent.setData(Uri.parse(String.valueOf(i)));
        startActivity(intent);
    }

    /**
     * Opens the secret-code screen for a result only when password protection is on, a password
     * exists and navigatedBack is false; otherwise it opens the target directly. After the gate
     * returns RESULT_OK, the request code decides which screen onActivityResult opens.
     */
    private void launchGatedScreen(int requestCode, Class gateScreen, Class navigateScreen)
    {
        if ((protectionState.isPwdProtectionEnabled() == true)
                                                              && (protectionState.hasPassword() == true) && (navigatedBack == false))
        {
            launchScreenForResult(gateScreen, requestCode);
        }
        else
        {
            launchScreen(navigateScreen);
        }
    }

    /** The init task opens activation once after the agreement, as the request-50 result does. */
    final void prepareActivationLaunch()
    {
        // Once this flag is cleared, a later request-50 RESULT_OK no longer opens activation.
        agreementPending = false;
    }

    /**
     * Does nothing when the target is this same class, so a second dashboard is never stacked; the
     * intent is started from the application context.
     */
    void launchScreen(Class targetScreen)
    {
        if (this.getClass() != targetScreen)
        {
            Intent intent = new Intent(getApplicationContext(), targetScreen);
            startActivity(intent);
        }
    }

    /**
     * Uses the same self-check as launchScreen. The LoadScreen extra is attached and cleared only
     * here, so each value goes with at most one gated launch.
     */
    private void launchScreenForResult(Class targetScreen, int requestCode)
    {
        if (this.getClass() != targetScreen)
        {
            Intent intent = new Intent(getApplicationContext(), targetScreen);
            if (loadScreenExtra != null)
            {
                intent.putExtra("LoadScreen", loadScreenExtra);
            }
            loadScreenExtra = null;
            startActivityForResult(intent, requestCode);
        }
    }

    // Item states: 0 = on, 1 = off, 2 = on with blocked calls to report
    final void refreshCallBlockItem()
    {
        // An unlicensed feature 4 leaves the state at 1000 with the off icon and a count of -1.
        // Example: licensed, enabled and 3 blocked calls gives state 0, raised to 2, with count 3;
        // enabled with 0 blocked calls stays at state 0 with count 0.
        int status = statusUnavailable;
        boolean enabled = false;

        LicenseManager licenseManager = LicenseManager.getInstance();
        if (licenseManager.isFeatureEnabled(4) == true)
        {
            enabled = settingsStore.isServiceEnabled(4);
            Log.i("Item", "Calblock" + enabled);
            status = 1;
            if (enabled)
                status = 0;
        }

        int icon = enabled ? dashboardLabels.callBlockOn : dashboardLabels.callBlockOff;
        int blockCallsCount = -1;
        if (enabled)
            blockCallsCount = StatusNotifier.getBlockedCallsCount();
        if ((status == 0) && (blockCallsCount > 0))
            status = 2;
        dashboardView.addItem(status, dashboardLabels.callBlockHeading, icon, callBlockSlot).setCount(blockCallsCount);

    }
    
    /**
     * Applies the same gate rule as launchGatedScreen, but returns true when the gate screen was
     * started. The "0" and "1" launch paths use this to decide whether to wait for a result or
     * finish at once.
     */
    private boolean launchGatedScreenChecked(int requestCode, Class gateScreen, Class navigateScreen){
    	boolean isSecretCodeCheckRequired = false;
    	if((protectionState.isPwdProtectionEnabled() == true) && (protectionState.hasPassword() == true) && (navigatedBack == false)){
    		launchScreenForResult(gateScreen,requestCode);
    		isSecretCodeCheckRequired = true;
    	}
    	else{
    		launchScreen(navigateScreen);
    	}
		return isSecretCodeCheckRequired;
    }

    // Item states: 3 = on, 4 = off, 5 = on with blocked messages to report
    final void refreshSmsBlockItem()
    {
        // Once feature 5 or 3 is licensed, the item counts as enabled when either service 5 or
        // service 3 is on. Example: licensed, enabled and 2 blocked messages gives state 3, raised
        // to 5, with count 2.
        boolean enabled = false;
        int status = statusUnavailable;

        LicenseManager licenseManager = LicenseManager.getInstance();
        if (licenseManager.isFeatureEnabled(5)
                                                                 || licenseManager.isFeatureEnabled(3))
        {
            if (settingsStore.isServiceEnabled(5) ||
                settingsStore.isServiceEnabled(3))
                enabled = true;
            status = (enabled) ? 3 : 4;
        }

        int blockSmsCount = -1;
        int icon = (enabled) ? dashboardLabels.smsBlockOn : dashboardLabels.smsBlockOff;
        if (enabled)
            blockSmsCount = StatusNotifier.getBlockedSmsCount();
        if((status == 3) && (blockSmsCount > 0))
        	status = 5;
        dashboardView.addItem(status, dashboardLabels.smsBlockHeading, icon, smsBlockSlot).setCount(blockSmsCount);
    }

    /**
     * Toggles the custom menu: a visible menu is hidden, otherwise five rows are added and shown.
     * The rows carry menu indices 12, 13, 4, 10 and 11, which onMenuItemClicked switches on. reset
     * runs before either branch, and the method always returns true.
     */
    private boolean buildOptionsMenu()
    {
        optionsMenu.reset();
        if (optionsMenu.isVisible())
        {
            optionsMenu.hide();
        }
        else
        {
            optionsMenu.addRow(12, RecoveryStrings.getString(com.bratavio.platform.market.R.string.menu_tools))
                    .setIconResource(com.bratavio.platform.market.R.drawable.ic_menu_tools);
            optionsMenu.addRow(13, RecoveryStrings.getString(com.bratavio.platform.market.R.string.menu_reports))
                    .setIconResource(com.bratavio.platform.market.R.drawable.ic_menu_reports);
            optionsMenu.addRow(4, RecoveryStrings.getString(com.bratavio.platform.market.R.string.menu_help))
                    .setIconResource(com.bratavio.platform.market.R.drawable.ic_menu_help);
            optionsMenu.addRow(10, RecoveryStrings.getString(com.bratavio.platform.market.R.string.menu_scan))
                    .setIconResource(com.bratavio.platform.market.R.drawable.ic_menu_scan);
            optionsMenu.addRow(11, RecoveryStrings.getString(com.bratavio.platform.market.R.string.menu_settings))
                    .setIconResource(com.bratavio.platform.market.R.drawable.ic_menu_settings);
            optionsMenu.show();
        }
        return true;
    }

    /**
     * Posts a SetupDashboardRunnable wrapping this activity, so the rebuild requested by an event
     * runs on the UI thread.
     */
    private void updateStatusOnUiThread()
    {
        runOnUiThread(new SetupDashboardRunnable(this));
    }

    /**
     * Acts on the last statusCode. Codes 2013, 2004 and 2006 do nothing, 2005 and 2014 go through
     * the gate with request 8 to scan settings, and any code not listed, including the initial -1
     * and 2002, opens activation.
     */
    private void handleStatusTap()
    {
        switch (statusCode)
        {
            case 2013:
            case 2004:
            case 2006:
                break;
            case 2005:
            case 2014:
                launchGatedScreenChecked(8, ScrGSValidateSecretCode.class, ScrScanSettingsMainList.class);
                break;
            case 2015:
            case 2016:
                launchScreen(ScrUpdate.class);
                break;
            case 2000:
                launchScreen(ScrActivationHome.class);
                break;
            case 2001:
                // When there is a network error, only a toast shows; a zero error opens the
                // buy-license screen.
                int networkError = CommunicationManager.getNetworkError();
                if (networkError != 0)
                {
                    UiHelper.showCenteredText(UiHelper.getNetworkMessage(networkError), Toast.LENGTH_LONG);
                }
                else
                {
                    launchScreen(ScrBuyNewLicense.class);
                }
                break;
            default:
                launchScreen(ScrActivationHome.class);
                break;
        }
    }

    /**
     * Events 27 and 47 rebuild the whole dashboard, while 7 and 8 refresh only the call block or
     * SMS block item; each is posted to the UI thread. Other codes are ignored, and 0 is returned
     * in every case.
     */
    @Override
    public final int handle(int eventCode, Object eventData)
    {
        switch (eventCode)
        {
            case 27:
            case 47:
                updateStatusOnUiThread();
                break;
            case 7:
                runOnUiThread(new RefreshCallBlockRunnable(this));
                break;
            case 8:
                runOnUiThread(new RefreshSmsBlockRunnable(this));
                break;
        }
        return 0;
    }

    /**
     * Gate results come back here keyed by the request code that the item used. When
     * secretCodePending is set, finish runs first, but the switch below still runs afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(secretCodePending){
        	finish();
        }
        switch (resultCode)
        {
            // Backing out of the agreement finishes the dashboard; the delete dialog finishes it
            // only when it reports dialogId 32.
            case Activity.RESULT_CANCELED:
                switch (requestCode)
                {
                    case requestAgreement:
                        finish();
                        break;
                    case 31: // delete
                    {
                        // A missing dialogId defaults to 31, which does nothing on cancel.
                        int dialogId = data.getIntExtra("dialogId", requestDeleteApp);
                        if (dialogId == requestExit)
                        {
                            finish();
                        }
                        break;
                    }
                }
                break;
            case RESULT_OK:
            	// Stays true for the requests handled here (50, 31, 100 and 34) and turns false
            	// only in the default branch; that is how gate request codes reach the screen
            	// switch below.
            	boolean wasNavigatedBack = true;
                switch (requestCode)
                {
                    case 50:
                    {
                        // Activation opens only if agreementPending is still true.
                        dialogShowing = false;
                        if (agreementPending)
                        {
                            agreementPending = false;
                            launchScreen(ScrActivationHome.class);
                        }
                        break;
                    }
                    case 31: // delete
                    {
                        // Example: dialogId 31, or no dialogId at all, uninstalls this package;
                        // dialogId 32 finishes the activity.
                        int dialogId = data.getIntExtra("dialogId", requestDeleteApp);
                        if (dialogId == requestDeleteApp)
                        {
                            Intent delete = new Intent(Intent.ACTION_DELETE);
                            delete.setData(Uri.fromParts("package", this.getPackageName(), null));
                            // Device admin, when active, is turned off before ACTION_DELETE is
                            // started.
                            if (DeviceAdminHelper.isSupported())
                            {
                                if (DeviceAdminHelper.getInstance().isAdminActive())
                                    DeviceAdminHelper.getInstance().disableAdmin();
                            }
                            startActivity(delete);
                        }
                        else if (dialogId == requestExit)
                        {
                            finish();
                        }
                        break;
                    }
                    case requestAgreement:
                        // The flag stops onResume from showing the agreement again, and the init
                        // task starts the same way as in onCreate.
                        Main.setPreferenceFlag(licenseAgreedPrefKey);
                        agreementPending = true;
                        new MobsecInitTask(this).execute();
                        break;
                    case 34:
                    {   
                        // Button 1 goes to backup through the gate with request 13, and button 2
                        // goes to restore directly. Any other value leaves the flag unset, so the
                        // dialog shows again on the next backup tap.
                        int buttonClicked = data.getIntExtra("dialogId", -1);
                        if (buttonClicked == 1)
                        {
                            Main.setPreferenceFlag(backupSetupPrefKey);
                            launchGatedScreenChecked(13,ScrGSValidateSecretCode.class,ScrBackup.class);
                        }
                        else if (buttonClicked == 2)
                        {
                            Main.setPreferenceFlag(backupSetupPrefKey);
                            launchScreen(ScrBackupRestore.class);
                        }
                        break;
                    }
                    default:
                    {
                    	// Any request code not handled above is treated as a gate result.
                    	wasNavigatedBack = false;
                        break;
                    }
                }

                // The secret code was validated; open the screen it guarded
                if(!wasNavigatedBack){
                	// Setting navigatedBack keeps these follow-up launches ungated until onResume
                	// clears it.
                	navigatedBack = true;
                	// Each pair maps both states of a feature to its screen, and request 14 comes
                	// from the settings menu row.
                	switch (requestCode)
                    {	
                		case 0:
                		case 1:
                			launchScreen(ScrCbHome.class);
                			break;
                		case 3:
                		case 4:
                			launchScreen(ScrAsHome.class);
                			break;
                		case 8:
                		case 9:
                			launchScreen(ScrScanSettingsMainList.class);
                			break;
                		case 10:
                		case 11:
                			launchScreen(ScrWebsecuritySettings.class);
                			break;
                		case 12:
                			launchScreen(ScrBackupRestore.class);
                			break;
                		case 13:
                			launchScreen(ScrBackup.class);
                			break;
                		case 14:
                			launchScreen(ScrSettings.class);
                			break;
                		case 16:
                		case 17:
                			launchScreen(ScrFWSettings.class);
                			break;
                    }
                }
                break;
            default:
                // For any other result code, only request 50 has an effect: it clears
                // dialogShowing.
                switch (requestCode)
                {
                    case 50:
                        dialogShowing = false;
                        break;
                }
                break;
        }
    }

    /**
     * A tap on the top panel or the arrow goes to handleStatusTap, and the scan button opens the
     * scan screen. Status 2006 replaces every action with the completion message.
     */
    @Override
    public void onClick(View view)
    {
        if (statusCode == 2006)
        {
            UiHelper.showCenteredText(UiHelper.getCompleteMessage(), Toast.LENGTH_LONG);
        }
        else
        {
            switch (view.getId())
            {
            	case com.bratavio.platform.market.R.id.ivArrow:
                case com.bratavio.platform.market.R.id.panel_1:     
                    handleStatusTap();
                    break;
                case com.bratavio.platform.market.R.id.btnNext:
                    launchScreen(ScrScan.class);
                    break;
            } 
        }
    }

    /**
     * Sets up the window and the tiled background; the dashboard content itself is filled in from
     * onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mainActivity=this;
        dialogShowing = false;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dashboardLabels = new MobsecDashboardResources(this);
        setContentView(com.bratavio.platform.market.R.layout.qh_dash);
        
        Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), com.bratavio.platform.market.R.drawable.bg_texture);
        BitmapDrawable background = new BitmapDrawable(bitmapOrg);
        background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        findViewById(com.bratavio.platform.market.R.id.layoutDashBoard).setBackgroundDrawable(background);
        
        optionsMenu = new MenuManager(this, this);
        // isShown is static, so a menu that was open before this instance was created is rebuilt.
        if (MenuManager.isShown())
            buildOptionsMenu();

        // Registers for push only when push is allowed and no registration id exists yet.
        if (BuildInfo.isPushAllowed() && (PushReceiver.getRegistrationId() == null))
        {
            GcmRegistrar.register();
        }
        // Until the agreement is accepted, the init task starts from the request-100 result
        // instead.
        if (Main.getPreferenceFlag(licenseAgreedPrefKey))
        {
            new MobsecInitTask(this).execute();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Unregisters the same mainActivity instance that onResume registered, and clears
        // navigatedBack.
        super.onDestroy();
        DeltaListModule.getInstance().unregister(mainActivity, 1000);
        AppStateBroadcaster.getInstance().unregister(mainActivity, 1000);
        PushResultCodes.getInstance().unregister(mainActivity, 1000);
        navigatedBack = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first closes the custom menu when it is showing and consumes the key; otherwise the
        // default key handling runs.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (optionsMenu.isVisible())
            {
                optionsMenu.hide();
                handled = true;
            }
        }

        if (!handled)
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Sends the system menu key to the custom menu toggle.
        return buildOptionsMenu();
    }

    /**
     * Switches on the item's state, not its slot, so each feature's on and off states can act
     * differently. Gated cases set loadScreenExtra and use a request code equal to the state,
     * which onActivityResult maps back to the screen.
     */
    @Override
    public boolean onItemClicked(CountedItem item)
    {    	
        if (statusCode == 2006)
        {
            UiHelper.showCenteredText(UiHelper.getCompleteMessage(), Toast.LENGTH_LONG);
        }
        else
        {
            switch (item.getIndex())
            {
                // Anti-theft off opens dialog 10, while anti-theft on (6) opens
                // ScrAtValidateSecretCode directly.
                case 7:
                	DialogManager.startDialog(this, 10);
                    break;
          
                case 1:
                	loadScreenExtra = "callblock";
                        launchGatedScreenChecked(1, ScrGSValidateSecretCode.class, ScrCbHome.class);
                    	break;
                case 4:
                	    loadScreenExtra = "smsblock";
                        launchGatedScreenChecked(4,ScrGSValidateSecretCode.class, ScrAsHome.class);
                    break;
                case 13:
                    // When the setup flag is missing, dialog 34 asks first, and its answer is
                    // handled in onActivityResult.
                    if (Main.getPreferenceFlag(backupSetupPrefKey))
                    {
                    	 loadScreenExtra = "backuprestore";
                        launchGatedScreenChecked(13,ScrGSValidateSecretCode.class, ScrBackup.class);
                    }
                    else
                    {
                        DialogManager.startDialog(this, 34);
                    }
                    break;
                case 8:
                	loadScreenExtra = "virusprotection";
                	launchGatedScreenChecked(8,ScrGSValidateSecretCode.class, ScrScanSettingsMainList.class);
                    break;
                case 9:
                	loadScreenExtra = "virusprotection";
                    // Virus protection off uses the plain gate helper; the screen reached is the
                    // same as for state 8.
                    launchGatedScreen(9,ScrGSValidateSecretCode.class, ScrScanSettingsMainList.class);
                    break;
                case 3:
                case 5:
                	openTabBar(1);
                	break;
                case 12:
                    launchScreen(ScrBackupRestore.class);
                    break;
                case 10:
                	 loadScreenExtra = "websecurity";
                	 launchGatedScreenChecked(10, ScrGSValidateSecretCode.class,ScrWebsecuritySettings.class);
                	break;
                case 11:
                	 loadScreenExtra = "websecurity";
                	 launchGatedScreenChecked(11, ScrGSValidateSecretCode.class,ScrWebsecuritySettings.class);
                	break;
                case 16:
                   loadScreenExtra = "firewall";
                  launchGatedScreenChecked(16, ScrGSValidateSecretCode.class,ScrFWSettings.class);
                    break;
                case 17:
                       loadScreenExtra = "firewall";
                      launchGatedScreenChecked(17, ScrGSValidateSecretCode.class,ScrFWSettings.class);
                    break;
                case 0:
                case 2:
                	openTabBar(0);
                	break;
                case 6:
                	launchScreen(ScrAtValidateSecretCode.class);
                	break;
                case statusUnavailable:
                	UiHelper.showStatusToast();
            }
        }
        return false;
    }

    /**
     * Menu indices: 10 is scan, 12 tools, 13 reports and 4 help; settings (11) is gated with
     * request 14. The menu hides after any tap unless status 2006 blocks the action.
     */
    @Override
    public boolean onMenuItemClicked(MenuEntry item)
    {
        if (statusCode == 2006)
        {
            UiHelper.showCenteredText(UiHelper.getCompleteMessage(), Toast.LENGTH_LONG);
        }
        else
        {
            switch (item.getIndex())
            {
                case 10: // scan
                    launchScreen(ScrScan.class);
                    break;
                case 12: // tools
                    launchScreen(ScrTools.class);
                    break;
                case 13: // reports
                    launchScreen(ScrReports.class);
                    break;
                case 4: // help
                    launchScreen(ScrHelpHome.class);
                    break;
                case 11: // settings
                	loadScreenExtra = "settings";
                	launchGatedScreen(14,ScrGSValidateSecretCode.class, ScrSettings.class);
                    break;
            }
            optionsMenu.hide();
        }
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Keeps getIntent pointing at the newest intent, so setupDashboard reads its URI data.
        setIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides the custom menu when the screen leaves the foreground.
        optionsMenu.hide();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onActivityResult runs before onResume, so a gate result can set navigatedBack and open
        // its screen before this reset.
        navigatedBack = false;
        if (Main.getPreferenceFlag(licenseAgreedPrefKey) == false)
        {
            // Look for another installed edition of the product
            String product = getString(com.bratavio.platform.market.R.string.lbl_base_package_name);
            PackageManager pm = Main.appContext.getPackageManager();
            String currentpackage = Main.appContext.getApplicationContext().getPackageName();
            // Scans the installed apps for another package starting with the base package name and
            // stops at the first match. Example: current label "A" and found label "B" give the
            // format arguments A, B, A.
            List<ApplicationInfo> packages = pm.getInstalledApplications(0);
            String[] infos = null;
            for (ApplicationInfo packageInfo : packages)
            {
                if (packageInfo.packageName.startsWith(product) &&
                    !currentpackage.equals(packageInfo.packageName))
                {
                    String currentAppName = Main.appContext.getApplicationInfo()
                                                           .loadLabel(pm).toString();
                    String[] temp = { currentAppName, packageInfo.loadLabel(pm).toString() };
                    infos = temp;
                    break;
                }
            }
            // The warning uses request 32 and returns early, which skips the agreement,
            // setupDashboard and the event registrations.
            if (infos != null)
            {
                FullScreenConfirmDialog.showSingleButtonDialog(this,
                                                      requestExit, dashboardLabels.alertTitle,
                                                      String.format(dashboardLabels.notRecommendedMessage, infos[0],
                                                                    infos[1], infos[0]),
                                                      dashboardLabels.okLabel);
                return;
            }
            // Otherwise the agreement screen opens with request 100; its result either finishes
            // the dashboard or starts initialization.
            launchScreenForResult(ScrAgreement.class, requestAgreement);
        }
        // The dashboard is built only once Main reports that services are initialized.
        if (Main.servicesInitialized)
        {
            setupDashboard();
        }

        // Registering on every resume lets events 7, 8, 27 and 47 reach handle.
        DeltaListModule.getInstance().register(mainActivity, 1000);
        AppStateBroadcaster.getInstance().register(mainActivity, 1000);
        PushResultCodes.getInstance().register(mainActivity, 1000);
    }

    /**
     * Rebuilds the status panel and all items from scratch, then acts once on the intent's URI
     * data. Each feature item follows the same pattern: an unlicensed feature gives state 1000
     * with the off icon, otherwise the state is on or off according to the service or manager
     * check.
     */
    public final void setupDashboard()
    {
        // The two singletons are assigned only here, and the refresh methods and gate helpers read
        // them afterwards.
        settingsStore = SettingsStore.getInstance();
        protectionState = GeneralSettings.getInstance();
        arrowIcon = (ImageView) findViewById(com.bratavio.platform.market.R.id.ivArrow);
        arrowIcon.setBackgroundDrawable(ViewStyler.getArrowBackground());
        arrowIcon.setOnClickListener(this);

        topPanel = findViewById(com.bratavio.platform.market.R.id.panel_1);
        ViewStyler.setPanelActive(topPanel);
        topPanel.setOnClickListener(this);

        statusIcon = (ImageView) findViewById(com.bratavio.platform.market.R.id.ivStatus);

        findViewById(com.bratavio.platform.market.R.id.bottom_navigate_button).setVisibility(View.VISIBLE);
        Button statusBtn = (Button) findViewById(com.bratavio.platform.market.R.id.btnNext);
        statusBtn.setText(RecoveryStrings.getString(com.bratavio.platform.market.R.string.btn_scan_now));
        statusBtn.setOnClickListener(this);
        ViewStyler.styleButton(statusBtn);

        StatusInfo status = UiHelper.buildStatus();

        if (status != null)
        {
            // When buildStatus returns null, statusCode keeps its previous value, which is -1 at
            // first.
            int icon = Integer.valueOf(status.icon);
            String headline = status.headline;
            String alternativeHeadline = status.alternativeHeadline;
            String details = status.details;

            statusCode = Integer.valueOf(status.code);

            statusIcon.setBackgroundResource(icon);

            UiHelper.setTextViewStyle(this, com.bratavio.platform.market.R.id.tvTop,
                                      alternativeHeadline, com.bratavio.platform.market.R.style.DashboardStatusHeading);
            UiHelper.setTextViewStyle(this, com.bratavio.platform.market.R.id.tvCenter,
                                      headline, com.bratavio.platform.market.R.style.DashboardStatusHeading);
            UiHelper.setTextViewStyle(this, com.bratavio.platform.market.R.id.tvBottom,
                                      details, com.bratavio.platform.market.R.style.WhiteBodyText);
            // These four codes hide the arrow and make the panel inactive; any other code shows
            // both as active.
            if ((statusCode == 2004) || (statusCode == 2002) || (statusCode == 2013) ||
                (statusCode == 2006))
            {
                arrowIcon.setVisibility(View.INVISIBLE);
                ViewStyler.setPanelInactive(topPanel);
            }
            else
            {
                arrowIcon.setVisibility(View.VISIBLE);
                ViewStyler.setPanelActive(topPanel);
            }
        }

        // A new panel is created each time and emptied with hideAll before the items are added
        // again.
        dashboardView = new DashboardPanel(this, this);
        dashboardView.hideAll();

        refreshCallBlockItem();
        refreshSmsBlockItem();
        
        boolean enabled = false;
		int status1 = statusUnavailable;

		LicenseManager licenseManager = LicenseManager.getInstance();
		// Anti-theft uses feature and service 2, with state 6 for on and 7 for off.
		if (licenseManager.isFeatureEnabled(2) == true) {
			enabled = settingsStore.isServiceEnabled(2);
			Log.i("Item", "Antitheft" + enabled);
			status1 = 7;
			if (enabled)
				status1 = 6;
		}
		int icon1 = enabled ? dashboardLabels.antiTheftOn : dashboardLabels.antiTheftOff;
		dashboardView.addItem(status1, dashboardLabels.antiTheftHeading, icon1, antitheftSlot).setCount(-1);
   
        status1=statusUnavailable;
        enabled = false;
		licenseManager = LicenseManager.getInstance();
		// Virus protection is licensed by feature 6 or 10 but read from service 10 only; state 8
		// is on and 9 is off.
		if (licenseManager.isFeatureEnabled(6) == true || licenseManager.isFeatureEnabled(10) == true) {
			enabled = settingsStore.isServiceEnabled(10);
			Log.i("Item", "VirusProtection" + enabled);
			status1 = 9;
			if (enabled)
				status1 = 8;
		}
		icon1 = enabled ? dashboardLabels.virusProtectOn : dashboardLabels.virusProtectOff;
		
		dashboardView.addItem(status1, dashboardLabels.virusProtectHeading, icon1, this.virusSlot).setCount(-1);
		
       // License type 'M' leaves out the backup and web security items entirely.
       if (LicenseManager.getInstance().getLicenseType() != 'M'){
       	status1=statusUnavailable;
           enabled = false;
   		if (LicenseManager.getInstance().isFeatureEnabled(7) == true) {
   			enabled = settingsStore.isServiceEnabled(7);
   			Log.i("Item", "Backup" + enabled);
   			status1 = 13;
   			if (enabled)
   				status1 = 12;
   		}
   		icon1 = enabled ? dashboardLabels.backupOn : dashboardLabels.backupOff;
   		dashboardView.addItem(status1, dashboardLabels.backupHeading, icon1, backupSlot).setCount(-1);
       }
       
       if (LicenseManager.getInstance().getLicenseType() != 'M'){
           status1=statusUnavailable;
           enabled = false;
	       if (LicenseManager.getInstance().isFeatureEnabled(8) == true) {
				// Web security counts as on only when the manager is both enabled and active;
				// state 10 is on and 11 is off.
				if(WebSecurityManager.getInstance().isEnabled() && WebSecurityManager.getInstance().isActive()){
					enabled = true;
				}else{
					enabled = false;
				}
				Log.i("Item", "WebSecurity" + enabled);
				status1 = 11;
				if (enabled)
					status1 = 10;
			}
			icon1 = enabled ? dashboardLabels.webSecurityOn : dashboardLabels.webSecurityOff;
			dashboardView.addItem(status1, dashboardLabels.webSecurityHeading, icon1, this.webSlot).setCount(-1);
       }

		// The firewall item appears only when the build_firewall resource is true. It counts as on
		// only when the setting is enabled and root is available; state 16 is on and 17 is off.
		if(Main.appContext.getResources().getBoolean(com.bratavio.platform.market.R.bool.build_firewall))
           {	
			status1=statusUnavailable;
			enabled = false;
			if (LicenseManager.getInstance().isFeatureEnabled(9) == true) {
				if(FirewallSettings.getInstance().isEnabled() && FirewallSettings.getInstance().hasRoot()){
					enabled = true;
				}else{
					enabled = false;
				}
				Log.i("Item", "Firewall" + enabled);
				status1 = 17;
				if (enabled)
					status1 = 16;
			}
			icon1 = enabled ? dashboardLabels.firewallOn : dashboardLabels.firewallOff;
			dashboardView.addItem(status1, dashboardLabels.firewallReportsLabel, icon1, this.firewallSlot).setCount(-1);
		}

		Uri data = getIntent().getData();
	    // 0x100000: launched from the recent-apps list
	    if (((getIntent().getFlags() & 0x100000) == 0) && (data != null))
	    {
	      // The push error dialog is started from the application context.
	      if (data.toString().equals("SHOW_PUSH_DIALOG"))
	      {
	        Intent intent = new Intent(this, DlgPushError.class);
	        // FLAG_ACTIVITY_NEW_TASK is needed because the dialog is started from
	        // the application context rather than from an activity.
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        // FLAG_ACTIVITY_CLEAR_TOP: activities above an existing instance are
	        // cleared instead of stacking a second one.
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        Main.appContext.startActivity(intent);
	        getIntent().setData(null);
	      }
	      else if (data.getSchemeSpecificPart().equals(Mobsec.class.getName()))
	      {
	      }
	      else if (data.toString().equals("SHOW_PIRATED_DIALOG"))
	      {
	        // The pirated dialog uses request 31, so its OK result uninstalls the app;
	        // handleStatusTap then runs for the current status.
	        FullScreenConfirmDialog.showSingleButtonDialog(this, requestDeleteApp, dashboardLabels.criticalAlertTitle, dashboardLabels.piratedMessage, dashboardLabels.uninstallNowLabel);
	        Log.i("URI", "URI=" + data.toString());
	        handleStatusTap();
	        getIntent().setData(null);
	      }
	      else
	      {
	        if (data.toString().equals("SHOW_ACTIVATION_FLOW"))
	        {
	          launchScreen(ScrActivationHome.class);
	          getIntent().setData(null);
	        }
	        else if (data.toString().equals("0")) {
   				final CountedItem item = dashboardView.getItem(callBlockSlot);
   				if(item.getIndex()==statusUnavailable){
   					UiHelper.showStatusToast();
   				}	
   				else if(item.getIndex()==0||item.getIndex()==2){
   					Intent cbIntent=new Intent(mainActivity,ServiceTabBar.class);
                    cbIntent.setData(data);
                    cbIntent.putExtra("FINISH_ON_STOP", true);
                    startActivity(cbIntent);
                    finish();
   				}else if(item.getIndex()==1){
   	   				 	  loadScreenExtra = "callblock";
	                      	  // When the gate starts, secretCodePending keeps this activity alive
	                      	  // until onActivityResult finishes it.
	                      	  secretCodePending = launchGatedScreenChecked(1, ScrGSValidateSecretCode.class, ScrCbHome.class);
	                      	  if(!secretCodePending){
	                      		finish();
	                      	  }
   				}
   				
   	        }else if(data.toString().equals("1")){
   	            final CountedItem item = dashboardView.getItem(smsBlockSlot);
   	            if(item.getIndex()==statusUnavailable){
   					UiHelper.showStatusToast();
   	            }
	            else if(item.getIndex()==3||item.getIndex()==5){
					Intent cbIntent1=new Intent(mainActivity,ServiceTabBar.class);
	                cbIntent1.setData(data);
	                cbIntent1.putExtra("FINISH_ON_STOP", true);
	                startActivity(cbIntent1);
	                finish();
	            }else if(item.getIndex()==4){
	   					loadScreenExtra = "smsblock";
	   					secretCodePending = launchGatedScreenChecked(4,ScrGSValidateSecretCode.class, ScrAsHome.class);
	   					if(!secretCodePending){
	   						finish();
	   					}
	            }
   	        }else{
   	        	 Log.i("URI", "URI=" + data.toString());
   	             handleStatusTap();
   	             getIntent().setData(null);
   	        }
	      } 
	    }
		// Clearing the data means a later rebuild from onResume or event 27 or 47 does not repeat
		// the action; cbIntent holds its own Uri reference, so it is not affected.
		getIntent().setData(null);
	    setIntent(getIntent());
	  }

}
