/*
 * Builds and pushes home-screen widget views and schedules a widget update on every broadcast it
 * receives, update requests included. The views come from one of two builders chosen by the build
 * device code, and the last built or pushed views are kept in a static field.
 */
package com.bratavio.platform.components.receivers;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.ui.WidgetUpdater;

/** Home screen widget provider. It schedules the update. */
public class QHWidgetProvider extends AppWidgetProvider
{
	private static RemoteViews	remoteViews	= null;

	/** Creates implementation specific shell for the Widget. */
	public static RemoteViews buildRemoteViews(Context ctx)
	{
		remoteViews = null;
		// Device code 1 uses the blocked-count widget; any other code uses the click-intent views.
		if (BuildInfo.getBuildDevice() == 1)
		{
			remoteViews = BlockedCountWidget.buildWidget(ctx);
		}
		else
		{
			remoteViews = WidgetClickIntents.buildWidgetViews();
		}
		return remoteViews;
	}

	/**
	 * Update the Widget on the Home Screen with the given RemoteViews.
	 */
	public static void updateRemoteViews(Context ctx, RemoteViews rv)
	{
		remoteViews = rv;
		ComponentName cn = new ComponentName(ctx, QHWidgetProvider.class);
		AppWidgetManager wm = AppWidgetManager.getInstance(ctx);
		// Updating by component name sets the views on every instance of this widget at once.
		wm.updateAppWidget(cn, rv);
	}

	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);

	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
		WidgetUpdater.scheduleUpdate();

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		WidgetUpdater.scheduleUpdate();

	}
}
