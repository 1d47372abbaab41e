/*
 * Keeps the app's ongoing status notification in step with app state as a started, non-bindable
 * service. On each start command it does one of three things: it posts a register-now notification
 * when AppStateBroadcaster reports flag 128, posts a plain status-icon notification when the user
 * setting asks for one, or drops foreground state. Both notifications use id 19, so posting one
 * replaces the other, and foregroundShown records whether the register-now one is up.
 * Configuration changes rebuild the widget's remote views.
 */
package com.bratavio.platform.components.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.activities.Mobsec;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.components.receivers.QHWidgetProvider;
import com.bratavio.platform.components.tablet.activities.ScrDialogHelper;
import com.bratavio.platform.market.R;

public class MobsecService extends Service {

    /**
     * Instance state only: a new service instance starts with false, even if a notification from
     * an earlier instance is still shown.
     */
    private boolean foregroundShown = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when it is started.
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Widget layouts depend on configuration, so they are rebuilt from the application
        // context.
        QHWidgetProvider.buildRemoteViews(Main.appContext);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This check comes first, so the register-now notification takes precedence over the
        // status-icon setting. The intent argument is never read, so a sticky restart with a null
        // intent follows the same path.
        if (AppStateBroadcaster.hasFlag(128L)) {
            foregroundShown = true;

            Intent pendingIntent;
            // Device type 2 opens Tabsec and any other type opens Mobsec; both intents carry the
            // SHOW_ACTIVATION_FLOW data URI.
            if (BuildInfo.getBuildDevice() == 2) {
                pendingIntent = new Intent(Main.appContext, Tabsec.class);
                pendingIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                pendingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                pendingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                pendingIntent.setData(Uri.parse("SHOW_ACTIVATION_FLOW"));
            } else {
                pendingIntent = new Intent(Main.appContext, Mobsec.class);
                pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                pendingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                pendingIntent.setData(Uri.parse("SHOW_ACTIVATION_FLOW"));
            }
            // Added in both branches because the PendingIntent starts the activity from outside an
            // activity context.
            pendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Notification notification = new Notification(R.drawable.ic_statusbar_alert, null, System.currentTimeMillis());

            notification.setLatestEventInfo(this, getString(R.string.app_name), getString(R.string.lbl_register_now),
                    PendingIntent.getActivity(this, 0, pendingIntent, 0));
            // Replaces the large icon in the expanded view; the status bar keeps
            // ic_statusbar_alert.
            notification.contentView.setImageViewResource(android.R.id.icon, R.drawable.ic_notification_bratavio);

            startForeground(19, notification);
        } else {
            if (GeneralSettings.getInstance().isShowStatusIcon()) {
                // If this instance posted the register-now notification, that notification is
                // dropped first, before the status-icon one is posted under the same id.
                if (foregroundShown) {
                    foregroundShown = false;
                    stopForeground(true);
                }

                Intent pendingIntent;
                if (BuildInfo.getBuildDevice() == 2) {
                    pendingIntent = new Intent(this, ScrDialogHelper.class);
                    pendingIntent.putExtra("KEY", "MobsecService");
                    pendingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    pendingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The data URI is built from the target class name with the notification id 19
                    // as its fragment, so this PendingIntent differs from the register-now one
                    // even though both use request code 0.
                    pendingIntent.setData(Uri.fromParts("", Tabsec.class.getName(), Integer.toString(19)));
                    pendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    pendingIntent = new Intent(this, Mobsec.class);
                    pendingIntent.setData(Uri.fromParts("", Mobsec.class.getName(), Integer.toString(19)));
                    pendingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    pendingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    pendingIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }

                // A when value of 0 is passed instead of the current time.
                Notification notification = new Notification(R.drawable.ic_statusbar_bratavio, null, 0L);
                String msgTitle = getString(R.string.app_name);
                notification.setLatestEventInfo(this, msgTitle, msgTitle,
                        PendingIntent.getActivity(this, 0, pendingIntent, 0));
                notification.contentView.setImageViewResource(android.R.id.icon, R.drawable.ic_notification_bratavio);

                startForeground(19, notification);
            } else {
                stopForeground(true);
            }
        }

        // START_STICKY asks the system to restart the service after it is killed, and the restart
        // runs this method again.
        return Service.START_STICKY;
    }
}
