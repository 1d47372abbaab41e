package com.bratavio.platform.components.receivers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Attaches click broadcasts to the widget views that WidgetBroadcastReceiver also holds.
 */
public final class WidgetClickIntents {

    public static RemoteViews widgetViews;

    private static Context context = Main.appContext;

    /**
     * Sets one click broadcast on each widget control and returns the views. The views object is
     * WidgetBroadcastReceiver.views itself, not a copy.
     */
    public static RemoteViews buildWidgetViews() {
        widgetViews = WidgetBroadcastReceiver.views;

        Intent update = new Intent(context, WidgetBroadcastReceiver.class);
        update.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        // All five intents share the component and request code 0, so the data URI "1" to "5" is
        // the only field that tells them apart as separate PendingIntents.
        update.setData(Uri.parse("1"));
        // FLAG_CANCEL_CURRENT cancels an earlier matching PendingIntent, so copies handed out
        // before stop working.
        PendingIntent pendingConfig = PendingIntent.getBroadcast(context, 0, update, PendingIntent.FLAG_CANCEL_CURRENT);
        widgetViews.setOnClickPendingIntent(R.id.ivBratavio, pendingConfig);

        Intent update2 = new Intent(context, WidgetBroadcastReceiver.class);
        update2.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        update2.setData(Uri.parse("2"));
        PendingIntent pendingConfig2 = PendingIntent.getBroadcast(context, 0, update2, PendingIntent.FLAG_CANCEL_CURRENT);
        widgetViews.setOnClickPendingIntent(R.id.ivWebSecurity, pendingConfig2);

        Intent update3 = new Intent(context, WidgetBroadcastReceiver.class);
        update3.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        update3.setData(Uri.parse("3"));
        PendingIntent pendingConfig3 = PendingIntent.getBroadcast(context, 0, update3, PendingIntent.FLAG_CANCEL_CURRENT);
        widgetViews.setOnClickPendingIntent(R.id.ivPerformanceMonitor, pendingConfig3);

        Intent update4 = new Intent(context, WidgetBroadcastReceiver.class);
        update4.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        update4.setData(Uri.parse("4"));
        PendingIntent pendingConfig4 = PendingIntent.getBroadcast(context, 0, update4, PendingIntent.FLAG_CANCEL_CURRENT);
        widgetViews.setOnClickPendingIntent(R.id.ivNetworkMonitor, pendingConfig4);

        Intent update5 = new Intent(context, WidgetBroadcastReceiver.class);
        update5.addFlags(Intent.FLAG_RECEIVER_REPLACE_PENDING);
        update5.setData(Uri.parse("5"));
        // Flag 0 reuses an existing matching PendingIntent instead of cancelling it.
        PendingIntent pendingConfig5 = PendingIntent.getBroadcast(context, 0, update5, 0);
        widgetViews.setOnClickPendingIntent(R.id.ivButtonBackground, pendingConfig5);

        // Runs only after all five click handlers are set on the shared views.
        WidgetBroadcastReceiver.refreshWidget();

        return widgetViews;
    }
}
