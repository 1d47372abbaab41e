/*
 * Wires click handlers into the shared widget RemoteViews. buildWidgetViews takes
 * WidgetBroadcastReceiver.views, attaches five broadcast PendingIntents aimed at
 * WidgetBroadcastReceiver, asks that receiver to refresh the widget, and returns the same object.
 * Each Intent carries a distinct data URI, "1" to "5", which keeps the five PendingIntents apart
 * although all of them use request code 0.
 */
package com.bratavio.platform.components.receivers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

public final class WidgetClickIntents {

    /**
     * Holds the same RemoteViews instance as WidgetBroadcastReceiver.views once buildWidgetViews
     * has run, so the listeners set here land on the receiver's views.
     */
    public static RemoteViews widgetViews;

    /**
     * Read once when the class is initialized, so Main.appContext must already be set before this
     * class is first used.
     */
    private static Context context = Main.appContext;

    public static RemoteViews buildWidgetViews() {
        widgetViews = WidgetBroadcastReceiver.views;

        Intent update = new Intent(context, WidgetBroadcastReceiver.class);
        update.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        update.setData(Uri.parse("1"));
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent matching this Intent (same
        // component and data) and issues a fresh one.
        PendingIntent pendingConfig = PendingIntent.getBroadcast(context, 0, update, PendingIntent.FLAG_CANCEL_CURRENT);
        widgetViews.setOnClickPendingIntent(R.id.ivBratavio, pendingConfig);

        Intent webSecurityClick = new Intent(context, WidgetBroadcastReceiver.class);
        webSecurityClick.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        webSecurityClick.setData(Uri.parse("2"));
        PendingIntent webSecurityPending = PendingIntent.getBroadcast(context, 0, webSecurityClick, PendingIntent.FLAG_CANCEL_CURRENT);
        widgetViews.setOnClickPendingIntent(R.id.ivWebSecurity, webSecurityPending);

        Intent performanceMonitorClick = new Intent(context, WidgetBroadcastReceiver.class);
        performanceMonitorClick.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        performanceMonitorClick.setData(Uri.parse("3"));
        PendingIntent performanceMonitorPending = PendingIntent.getBroadcast(context, 0, performanceMonitorClick, PendingIntent.FLAG_CANCEL_CURRENT);
        widgetViews.setOnClickPendingIntent(R.id.ivPerformanceMonitor, performanceMonitorPending);

        Intent networkMonitorClick = new Intent(context, WidgetBroadcastReceiver.class);
        networkMonitorClick.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        networkMonitorClick.setData(Uri.parse("4"));
        PendingIntent networkMonitorPending = PendingIntent.getBroadcast(context, 0, networkMonitorClick, PendingIntent.FLAG_CANCEL_CURRENT);
        widgetViews.setOnClickPendingIntent(R.id.ivNetworkMonitor, networkMonitorPending);

        Intent buttonClick = new Intent(context, WidgetBroadcastReceiver.class);
        buttonClick.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        buttonClick.setData(Uri.parse("5"));
        // Flags are 0 here, unlike the other four, so an existing PendingIntent for data "5" is
        // reused rather than replaced.
        PendingIntent buttonPending = PendingIntent.getBroadcast(context, 0, buttonClick, 0);
        widgetViews.setOnClickPendingIntent(R.id.ivButtonBackground, buttonPending);

        // Runs only after all five listeners are attached to the shared views.
        WidgetBroadcastReceiver.refreshWidget();

        return widgetViews;
    }
}
