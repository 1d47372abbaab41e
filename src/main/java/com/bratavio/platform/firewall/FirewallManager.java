/*
 * Reacts to app-package messages by keeping the firewall block lists in step with installed apps.
 * handle passes message types 25 and 35 to handlePackageEvent and returns 2 for every message.
 * Each such event first rebuilds and saves the all-blocked list. Type 25 then removes the new uid
 * from every list and reapplies the rules, while type 35 only reapplies them.
 */
package com.bratavio.platform.firewall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.activities.ScrFirewallAppList;
import com.bratavio.platform.components.receivers.ApplicationReceiver;
import com.bratavio.platform.util.AppInfo;

public final class FirewallManager implements MessageHandler {

    static FirewallManager instance;
    static PackageManager packageManager;
    Context context;
    boolean firewallActive;

    private FirewallManager(final Context ctxt) {
        this.context = ctxt;
        packageManager = Main.appContext.getPackageManager();
    }

    /**
     * The context is kept only from the first call; later calls return the same instance whatever
     * they pass.
     */
    public static FirewallManager getInstance(final Context ctxt) {
        if (instance == null) {
            instance = new FirewallManager(ctxt);
        }
        return instance;
    }

    private int handlePackageEvent(int status, Object o) {
        // The intent comes from ApplicationReceiver's static field, so the receiver must set it
        // before a type 25 event runs.
        Intent intent = ApplicationReceiver.currentIntent;
        FirewallSettings settings = FirewallSettings.getInstance();
        settings.setBlockedUidsAll(ScrFirewallAppList.buildPermissionList());
        settings.saveSettings();

        if (status == 25) {
            // A reinstall of an existing app stops here, after the all-blocked list has been
            // rebuilt, and the other lists are left untouched.
            if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                return 2;
            }
            int uid = intent.getIntExtra(Intent.EXTRA_UID, -123);
            AppInfo app = new AppInfo((AppInfo) o);
            uid = intent.getIntExtra(Intent.EXTRA_UID, -123);
            // The uid is compared as text because the block lists store ids as strings. -123 is
            // used when the intent carries no uid.
            final String appName = String.valueOf(uid);
            final FirewallSettings st = FirewallSettings.getInstance();

            if (st.isEnabled()) {
                String perm = st.getBlockedUidsAll();
                String network = st.getBlockedUids3g();
                String wifi = st.getBlockedUidsWifi();
                String bg = st.getBlockedUids2g();

                // Remove the UID from every block list
                perm = FirewallSettings.unlist(perm, appName);
                bg = FirewallSettings.unlist(bg, appName);
                network = FirewallSettings.unlist(network, appName);
                wifi = FirewallSettings.unlist(wifi, appName);

                st.setBlockedUids3g(network);
                st.setBlockedUidsWifi(wifi);
                st.setBlockedUids2g(bg);
                st.setBlockedUidsAll(perm);
                st.saveSettings();

                // The result of reapplying the rules is kept in firewallActive.
                this.firewallActive = AppLifecycle.applyRules(context, false);

            }

        } else if (status == 35) {
            ScrFirewallAppList.applyFirewallRules();
        }

        return 2;
    }

    @Override
    public final int handle(int messageType, Object o) {

		if(messageType == 35)
		{
			handlePackageEvent(messageType, o);
		}
		
    	if(messageType == 25)
    		{
    			handlePackageEvent(messageType, o);
    		}

    	return 2;
    }
}
