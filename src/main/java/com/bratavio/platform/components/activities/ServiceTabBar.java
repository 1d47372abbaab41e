/*
 * Hosts two tabs, blocked calls and blocked SMS, and picks one from a number passed as the
 * intent's data. When it is opened from the widget flow and the matching blocking service is off,
 * it also sends the user to that service's home screen. It goes through the secret-code screen
 * when password protection applies, and it finishes once that screen returns. Public static fields
 * hold cached blocked lists, tab-shown and flow flags, and counts that other screens can read;
 * onStop clears the lists and flags. onTabChanged and setupTabs repaint every tab so that only the
 * current one looks selected.
 */
package com.bratavio.platform.components.activities;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.platform.market.R;

import java.util.ArrayList;

public class ServiceTabBar extends TabActivity implements TabHost.OnTabChangeListener
{
    /**
     * Cached lists, set through the static setters and cleared in onStop.
     */
    private static ArrayList blockedCalls = null;
    private static ArrayList blockedSms = null;
	
    /**
     * onCreate reads these, and onStop sets both back to false.
     */
    public static boolean callTabShown = false;
    public static boolean smsTabShown = false;
	
    public static boolean callFlowActive = false;
    public static boolean smsFlowActive = false;

    private TabHost tabHost = null;
    private TabHost.TabSpec callSpec = null;
    private TabHost.TabSpec smsSpec = null;
	
    private SettingsStore sStateStore = null;
    private GeneralSettings generalSettings;
	
    /**
     * Static, so it outlives one instance. onCreate overwrites it with the intent's tag, and each
     * tab change updates it.
     */
    private static int selectedTabIndex = 0;

    public static int primaryState = 0;
    public static int secondaryState = 0;

    /** Rows shown by the calls tab and by the SMS tab, set on each load. */
    public static int blockedCallCount, blockedCount;
	
    public static ArrayList getBlockedCalls()
    {
        return blockedCalls;
    }

    public static void setBlockedCalls(ArrayList blockedCalls)
    {
        ServiceTabBar.blockedCalls = blockedCalls;
    }

    public static ArrayList getBlockedSms()
    {
        return blockedSms;
    }

    public static void setBlockedSms(ArrayList blockedSms)
    {
        ServiceTabBar.blockedSms = blockedSms;
    }

    @Override
    public void onTabChanged(String tabId)
    {
        int i = 0;
		
        // Every tab is painted unselected first, then the current one is painted selected, so only
        // one tab shows the selected background.
        for (i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
        {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_not_selected); // unselected
        }

        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_selected); // selected
        selectedTabIndex = tabHost.getCurrentTab();
    }
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which comes later in this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = this.getIntent();
        String flow = null;

        // The intent data must be a plain integer; for example, "1" selects the SMS tab. Text that
        // is not a number throws NumberFormatException, and missing data throws
        // NullPointerException.
        int tag = Integer.parseInt(intent.getData().toString());

        generalSettings = GeneralSettings.getInstance();
        sStateStore = SettingsStore.getInstance();
        flow = intent.getStringExtra("FLOW");
        if (flow != null)
        {
            // Only the widget flow redirects. Tag 0 with service 4 off goes to the call-block
            // home, and tag 1 with service 5 off goes to the SMS-block home. The tabs below are
            // still built either way.
            if (flow.equals("WIDGET_FLOW"))
            {
                if (tag == 0 && (!sStateStore.isServiceEnabled(4)))
                {
                    launchWithPasswordCheck(1, ScrGSValidateSecretCode.class, ScrCbHome.class, "callblock");
                }
                else if (tag == 1 && (!sStateStore.isServiceEnabled(5)))
                {
                    launchWithPasswordCheck(4, ScrGSValidateSecretCode.class, ScrAsHome.class, "smsblock");
                }
            }
        }

        selectedTabIndex = tag;

        setContentView(R.layout.tab);
        int selectedCount = 0;
        tabHost = null;
        callSpec = null;
        smsSpec = null;
        // The TabHost made here is replaced at once by the one from the layout.
        tabHost = new TabHost(this);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        callSpec = tabHost.newTabSpec("tid1");
        // Both specs use the tag "tid1"; setupTabs picks tabs by index, not by tag.
        smsSpec = tabHost.newTabSpec("tid1");

        if (ServiceTabBar.smsTabShown == true)
        {
            selectedCount = selectedCount + 1;
        }

        callSpec.setIndicator(
                getString(R.string.title_blocked_call),
                getResources().getDrawable(R.drawable.ic_tab_call_blocking_on)).setContent(
                new Intent(this, BlockedCallsTab.class));

        if (ServiceTabBar.callTabShown == true)
        {
            selectedCount = selectedCount + 1;
        }

        smsSpec.setIndicator(
                getString(R.string.title_blocked_sms),
                getResources().getDrawable(R.drawable.ic_tab_sms_interceptor_on)).setContent(
                new Intent(this, BlockedSMSTab.class));

        // Adds both tabs and selects the one given by the intent's tag.
        setupTabs(selectedTabIndex);
    }

    /**
     * Asks for the secret code when password protection is on, otherwise opens the home screen.
     */
    private void launchWithPasswordCheck(int requestCode, Class validateScreen, Class homeScreen, String loadScreen)
    {
        // The secret-code screen is requested only when protection is on, a password exists and
        // Mobsec.navigatedBack is false. Its result comes back to onActivityResult with
        // requestCode set to 1 for calls or 4 for SMS.
        if (generalSettings.isPwdProtectionEnabled() && generalSettings.hasPassword()
            && (!Mobsec.navigatedBack))
        {
            // Compares this activity's class with the target so it never starts another copy of
            // its own class.
            if (ServiceTabBar.this.getClass() != validateScreen)
            {
                Intent i =
                    new Intent(getApplicationContext(), validateScreen);
                i.putExtra("LoadScreen", loadScreen);
                startActivityForResult(i, requestCode);
            }
        }
        else
        {
            // Without the password step the home screen opens directly, and this tab screen
            // finishes.
            launchScreen(homeScreen);
            finish();
        }
    }

    private void launchScreen(Class screen)
    {
        if (ServiceTabBar.this.getClass() != screen)
        {
            Intent bIntent = new Intent(getApplicationContext(), screen);
            startActivity(bIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as leaving the secret-code screen with back, finishes
        // this screen. OK with request 1 or 4 opens the matching home screen first.
        switch (resultCode)
        {
            case RESULT_OK:
                switch (requestCode)
                {
                    case 1:
                        launchScreen(ScrCbHome.class);
                        finish();
                        break;
                    case 4:
                        launchScreen(ScrAsHome.class);
                        finish();
                        break;
                    default:
                        finish();
                }
                break;
            default:
                finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onStop()
    {
        // Stopping resets the shared flags and drops the cached lists, so the next start begins
        // from cleared state.
        ServiceTabBar.smsTabShown = false;
        ServiceTabBar.callTabShown = false;
        blockedSms = null;
        blockedCalls = null;
        callFlowActive = false;
        smsFlowActive = false;
		
        super.onStop();
    }

    private void setupTabs(int selectedIndex)
    {
        int i;
		
        // The call tab is index 0 and the SMS tab is index 1, matching the tag read in onCreate.
        tabHost.addTab(callSpec); // Adding blockedcallstab screen
        tabHost.addTab(smsSpec); // Adding blockedsmstab screen
        // The current tab is set before the listener is attached, so the first selection is
        // painted by the loop below, not by onTabChanged.
        tabHost.setCurrentTab(selectedIndex); // getting index of last selected tab
        tabHost.setOnTabChangedListener(ServiceTabBar.this);

        for (i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
        {
            tabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.tab_not_selected); // unselected
        }
		
        tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundResource(R.drawable.tab_selected); // selected
    }
}
