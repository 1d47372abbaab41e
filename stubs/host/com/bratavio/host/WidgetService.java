// Stands in for the home screen's widget service ("appwidget"), which Robolectric's AppWidgetManager lacks for updates
// addressed to a provider: AppWidgetManager.updateAppWidget(ComponentName, RemoteViews) reaches every widget that
// ShadowAppWidgetManager.createWidget made for that provider. Other calls answer null, 0 or false.
package com.bratavio.host;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.widget.RemoteViews;

import com.android.internal.appwidget.IAppWidgetService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.robolectric.util.ReflectionHelpers;

public final class WidgetService implements InvocationHandler {

	private final AppWidgetManager manager;

	private WidgetService(AppWidgetManager manager) {
		this.manager = manager;
	}

	/** Connects the context's AppWidgetManager to this service. */
	public static void install(Context context) {
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		ReflectionHelpers.setField(manager, "mService", Proxy.newProxyInstance(IAppWidgetService.class.getClassLoader(),
				new Class<?>[] {IAppWidgetService.class}, new WidgetService(manager)));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("updateAppWidgetProvider")) {
			manager.updateAppWidget(manager.getAppWidgetIds((ComponentName) args[0]), (RemoteViews) args[1]);
		}
		Class<?> type = method.getReturnType();
		if (type == boolean.class) {
			return false;
		}
		return type == int.class ? (Object) 0 : type == long.class ? (Object) 0L : null;
	}
}
