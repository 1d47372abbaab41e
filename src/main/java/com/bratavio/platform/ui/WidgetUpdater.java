/*
 * Posts a task to the main UI handler that rebuilds the widget views through QHWidgetProvider and
 * pushes them to every widget instance of that provider.
 */
package com.bratavio.platform.ui;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.QHWidgetProvider;

public final class WidgetUpdater implements Runnable {

  /**
   * Instances can only be created through scheduleUpdate.
   */
  private WidgetUpdater() {

  }

  public static final void scheduleUpdate() {
    Main.uiHandler.post(new WidgetUpdater());
  }


  @Override
  public final void run() {
    // This runs on the handler's thread, not on the caller's.
    RemoteViews views = QHWidgetProvider.buildRemoteViews(Main.appContext);
    ComponentName name = new ComponentName(Main.appContext, QHWidgetProvider.class);
    AppWidgetManager.getInstance(Main.appContext).updateAppWidget(name, views);
  }

}
