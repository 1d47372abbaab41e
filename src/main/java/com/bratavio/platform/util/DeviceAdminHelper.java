package com.bratavio.platform.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.bratavio.platform.Main;
import com.bratavio.platform.components.receivers.MainDeviceAdminReceiver;

/**
 * Device administration of the app (uninstall protection) through MainDeviceAdminReceiver, which
 * the manifest keeps disabled until enableReceiver.
 */
public final class DeviceAdminHelper {
	/** Set by MainDeviceAdminReceiver while the user's request to turn admin off is handled. */
	public static boolean enabled;

	private static DeviceAdminHelper instance;

	private DeviceAdminHelper() {
	}

	public static synchronized DeviceAdminHelper getInstance() {
		if (instance == null)
			instance = new DeviceAdminHelper();
		return instance;
	}

	/** Device administration came with API level 8. */
	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= 8;
	}

	public static ComponentName getAdminComponent() {
		return new ComponentName(Main.appContext, MainDeviceAdminReceiver.class);
	}

	private static DevicePolicyManager getManager() {
		return (DevicePolicyManager) Main.appContext.getSystemService(Context.DEVICE_POLICY_SERVICE);
	}

	public static boolean isAdminActive() {
		return getManager().isAdminActive(getAdminComponent());
	}

	public static void disableAdmin() {
		if (isAdminActive())
			getManager().removeActiveAdmin(getAdminComponent());
	}

	/** Must run before the system is asked to add the admin, as it resolves the component. */
	public static void enableReceiver() {
		Main.appContext.getPackageManager().setComponentEnabledSetting(getAdminComponent(),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	/** The admin holds no policy of its own (res/xml/device_admin.xml lists none): nothing to apply. */
	public static void applyAdminPolicy() {
	}
}
