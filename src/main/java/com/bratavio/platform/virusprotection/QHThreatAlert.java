/*
 * Opens the threat alert screen in answer to an app-private ordered broadcast. The singleton
 * registers itself for ACTION when built; postUpdate queues run on Main.uiHandler, which sends the
 * broadcast, and onReceive shows the alert only when the SettingsStore service and the
 * display-alert setting are both on.
 */
package com.bratavio.platform.virusprotection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bratavio.core.SettingsStore;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.tablet.activities.ScrThreatAlert;

public class QHThreatAlert extends BroadcastReceiver implements Runnable {

   private static QHThreatAlert instance;
   /**
    * Built from Main.appContext when the class loads, so that context must exist before first use.
    */
   public static final String ACTION = Main.appContext.getPackageName()
               + ".action.UPDATE_THREAT_ALERT";
   /**
    * Priority for the next registration, starting at 0; each register raises it, so later
    * receivers rank higher in ordered delivery.
    */
   private int priority;

   public QHThreatAlert() { 
	   register(Main.appContext, this);
   }

   public static QHThreatAlert getInstance() {
       if (instance == null)
           instance = new QHThreatAlert();

       return instance;
   }

   public final void register(Context context, 
	BroadcastReceiver receiver) {
       IntentFilter filter = new IntentFilter();
       filter.addAction(ACTION);
       filter.setPriority(this.priority);
       context.registerReceiver(receiver, filter);

       this.priority++;
   }

   @Override
   public void run() {
       Main.appContext.sendOrderedBroadcast(new Intent(ACTION), null);
   }

   public final void postUpdate() {
       Main.uiHandler.post(this);
   }

   /**
    * Lowers the priority first, so the next register reuses it.
    */
   public final void unregister(Context context, BroadcastReceiver receiver) {
       this.priority--;
       context.unregisterReceiver(receiver);
   }

   @Override
   public void onReceive(Context context, Intent intent) {
	   if (SettingsStore.getInstance().isServiceEnabled(10)) {
       if (ScanSettings.getInstance().getDisplayAlertMsg()) {
               if (BuildInfo.getBuildDevice() == 2) {
                   Intent activityIntent;
                   activityIntent = new Intent(Main.appContext, 
			ScrThreatAlert.class);
                   activityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                   // NEW_TASK is needed because the activity is started from the application
                   // context.
                   activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                   Main.appContext.startActivity(activityIntent);
               } else {
                   Intent activityIntent;
                   activityIntent = new Intent(Main.appContext, 
				com.bratavio.platform.components.activities.
					ScrThreatAlert.class);
                   activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   activityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                   Main.appContext.startActivity(activityIntent);
               }
               // Ends the ordered broadcast so lower-priority receivers get nothing; when no alert
               // is shown the broadcast passes on.
               abortBroadcast();
       }
	   }
   }

}
