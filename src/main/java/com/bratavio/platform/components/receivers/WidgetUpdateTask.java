/*
 * Redraws the widget's performance-monitor state from a fresh ResourceMonitor snapshot, working
 * directly on WidgetBroadcastReceiver's static views, ids, appContext and action fields. run first
 * sets the fixed layout: the updating view is hidden and the performance tab icon is selected. It
 * then picks the logo, alert, button text, title and message from the performance level. Finally
 * it pushes the views in a way chosen by lastAction.
 */
package com.bratavio.platform.components.receivers;

import static com.bratavio.platform.components.receivers.WidgetBroadcastReceiver.*;

import android.view.View;

import com.bratavio.platform.market.R;
import com.bratavio.platform.performance.ResourceMonitor;

final class WidgetUpdateTask implements Runnable {

    @Override
    public final void run() {
        String title = null;
        String message = null;

        // These visibility and icon settings do not depend on the snapshot and are applied before
        // the level switch.
        views.setViewVisibility(bottomLayoutViewId, View.VISIBLE);
        views.setViewVisibility(updatingViewId, View.GONE);
        views.setViewVisibility(buttonViewId, View.VISIBLE);
        views.setViewVisibility(buttonBackgroundViewId, View.VISIBLE);
        views.setImageViewResource(bratavioIconViewId, tabDefaultIconId);
        views.setImageViewResource(webSecurityIconViewId, tabDefaultIconId);
        views.setImageViewResource(performanceMonitorIconViewId, tabSelectedIconId);
        views.setImageViewResource(networkMonitorIconViewId, tabDefaultIconId);

        ResourceMonitor resourceMonitor = new ResourceMonitor();

        // 0 = low, 1 = medium, 2 = high performance
        switch (resourceMonitor.getSnapshot().getPerformanceLevel()) {
        case 0:
            views.setImageViewResource(performanceMonitorLogoId, performanceLowIconId);
            // Only the low level shows the alert view, and levels 1 and 2 hide it, so an alert
            // left from an earlier low reading is cleared.
            views.setViewVisibility(performanceMonitorAlertViewId, View.VISIBLE);
            views.setTextViewText(buttonViewId, appContext.getString(R.string.btn_widget_close_apps));

            // Every known level sets pendingAction to 6, although the button label differs: level
            // 2 shows the settings label instead of close apps.
            pendingAction = 6;

            title = appContext.getString(R.string.msg_widget_performance_low);
            message = appContext.getString(R.string.msg_widget_performance_close_apps);
            break;

        case 1:
            views.setImageViewResource(performanceMonitorLogoId, performanceMediumIconId);
            views.setViewVisibility(performanceMonitorAlertViewId, View.GONE);
            views.setTextViewText(buttonViewId, appContext.getString(R.string.btn_widget_close_apps));

            pendingAction = 6;

            title = appContext.getString(R.string.msg_widget_performance_medium);
            message = appContext.getString(R.string.msg_widget_performance_close_apps);
            break;

        case 2:
            views.setImageViewResource(performanceMonitorLogoId, performanceHighIconId);
            views.setViewVisibility(performanceMonitorAlertViewId, View.GONE);
            views.setTextViewText(buttonViewId, appContext.getString(R.string.btn_widget_settings));

            pendingAction = 6;

            title = appContext.getString(R.string.msg_widget_performance_high);
            message = appContext.getString(R.string.msg_widget_performance_auto_power_saving_enabled);
            break;

        // For any other level, title and message stay null and are passed to the text views as
        // null, while the logo, alert and button text keep their previous values.
        default:
            break;
        }

        views.setTextViewText(titleViewId, title);
        views.setTextViewText(detailsViewId, message);

        // lastAction 0 goes through updateStatusViews and 3 through
        // QHWidgetProvider.updateRemoteViews; for any other value the views are changed here but
        // not pushed by this method.
        if (lastAction == 0) {
            updateStatusViews();
        } else if (lastAction == 3) {
            QHWidgetProvider.updateRemoteViews(appContext, views);
        }
    }
}
