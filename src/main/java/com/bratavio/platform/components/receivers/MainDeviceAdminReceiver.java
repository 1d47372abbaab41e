/*
 * Handles device-administrator lifecycle callbacks for the anti-theft feature. A disable request
 * while service 2 is enabled saves a blocked-device report, marks the phone blocked and starts the
 * block screen, then returns the confirmation text the system shows the user. Disabling turns
 * remote lock off when it is allowed and shows the uninstall message if the request path set the
 * shared enabled flag, clearing it afterwards; enabling turns remote lock on when service 2 is
 * enabled.
 */
package com.bratavio.platform.components.receivers;

import android.annotation.SuppressLint;
import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DeviceAdminHelper;

@SuppressLint("NewApi")
public class MainDeviceAdminReceiver extends DeviceAdminReceiver
{
	AntiTheftSettings	settings	= new AntiTheftSettings();

	@Override
	public CharSequence onDisableRequested(Context context, Intent intent)
	{
		if (ServiceManager.getInstance().isEnabled(2))
		{
			// onDisabled checks this flag to decide whether to show its message, so it links the
			// two callbacks.
			DeviceAdminHelper.enabled = true;
			String msgReason = RecoveryStrings.getString(R.string.msg_at_report_reason_device_admin_deactivate);
			AntiTheftReport report = new AntiTheftReport(System.currentTimeMillis(), AntiTheftReport.BLOCKED_DEVICE_ADMIN_DEACTIVATION, msgReason);
			BlockScreenController.active = true;
			AntitheftReportStore.getInstance();
			AntitheftReportStore.saveReport(report);
			AntitheftSettings.getInstance().setPhoneBlocked(true);
			BlockScreenController.getInstance().start();
		}

		return context.getString(R.string.msg_device_admin_confirmation);
	}

	@Override
	public void onDisabled(Context context, Intent intent)
	{
		Log.i("Mobsec", "Device admin: disabled");
		if (settings.isRemoteLockAllowed())
		{
			settings.setRemoteLock(false);
			DeviceAdminHelper.getInstance();
			DeviceAdminHelper.disableAdmin();
			if (DeviceAdminHelper.enabled)
			{
				final int TOAST_DURATION = Toast.LENGTH_LONG;

				// The same long toast is queued twice, so it stays on screen for about two toast
				// durations.
				UiHelper.showCenteredResToast(R.string.msg_at_uninstall_secure, TOAST_DURATION);
				UiHelper.showCenteredResToast(R.string.msg_at_uninstall_secure, TOAST_DURATION);

				DeviceAdminHelper.enabled = false;
			}
		}

	}

	@Override
	public void onEnabled(Context context, Intent intent)
	{
		Log.i("Mobsec", "Device admin: enabled");
		if (SettingsStore.getInstance().isServiceEnabled(2))
		{
			settings.setRemoteLock(true);
		}
	}

}
