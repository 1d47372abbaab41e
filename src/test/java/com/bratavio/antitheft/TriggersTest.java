package com.bratavio.antitheft;

import static com.bratavio.antitheft.AntiTheftTesting.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bratavio.host.AppHost;
import com.bratavio.platform.UninstallWatcher;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.PhoneStateMonitor;
import com.bratavio.platform.components.activities.ScrAtFullScreenBlock;
import com.bratavio.platform.components.receivers.MainDeviceAdminReceiver;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** What blocks the phone by itself: a new SIM, airplane mode, device admin deactivation, an uninstall attempt. */
@RunWith(RobolectricTestRunner.class)
public class TriggersTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = AntiTheftTesting.start();
	}

	@After
	public void tearDown() {
		AntiTheftTesting.stop(host);
	}

	private void assertBlocked() {
		assertTrue(AntitheftSettings.getInstance().isPhoneBlocked());
		host.idle();
		assertEquals(ScrAtFullScreenBlock.class.getName(),
				shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void simChangeIsCheckedOnlyWhenLicensedAndItsLockBlocks() {
		TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(phone).setSubscriberId("310150000000001");
		UiHelper.updateDeviceId();
		new AntiTheftSettings().setSecretCodeLocked(true);
		shadowOf(phone).setSubscriberId("310150000000002");

		AntitheftController.checkSimChange();
		host.idle();
		assertFalse(AntitheftSettings.getInstance().isPhoneBlocked());
		assertTrue(reports().isEmpty());

		PhoneStateMonitor.startModule(2);
		host.idle();
		assertBlocked();
	}

	@Test
	public void airplaneModeBlocks() {
		Settings.System.putInt(host.app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		host.app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
		host.idle();
		assertBlocked();
		assertEquals(AntiTheftReport.BLOCKED_AIRPLANE_MODE + ": "
				+ host.app.getString(R.string.msg_at_report_reason_airplane_mode_on), reports().get(0));
	}

	@Test
	public void deviceAdminDeactivationBlocksAndAdminStateSetsUninstallProtection() {
		MainDeviceAdminReceiver admin = new MainDeviceAdminReceiver();
		AntiTheftSettings settings = new AntiTheftSettings();
		admin.onEnabled(host.app, new Intent());
		assertTrue(settings.isRemoteLockAllowed());

		assertEquals(host.app.getString(R.string.msg_device_admin_confirmation),
				admin.onDisableRequested(host.app, new Intent()).toString());
		assertBlocked();
		assertEquals(AntiTheftReport.BLOCKED_DEVICE_ADMIN_DEACTIVATION + ": "
				+ host.app.getString(R.string.msg_at_report_reason_device_admin_deactivate), reports().get(0));

		admin.onDisabled(host.app, new Intent());
		assertFalse(settings.isRemoteLockAllowed());
	}

	@Test
	public void uninstallScreenForThisAppBlocks() {
		ComponentName uninstaller = new ComponentName("com.android.packageinstaller",
				"com.android.packageinstaller.UninstallerActivity");
		ShadowPackageManager packages = shadowOf(host.app.getPackageManager());
		packages.addActivityIfNotPresent(uninstaller);
		IntentFilter delete = new IntentFilter(Intent.ACTION_DELETE);
		delete.addDataScheme("package");
		packages.addIntentFilterForActivity(uninstaller, delete);
		UninstallWatcher watcher = new UninstallWatcher();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = uninstaller;
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));

		for (int attempt = 1; attempt <= 2; attempt++) { // the watcher clears the log after each
			Log.i("ActivityManager", "START u0 {act=android.intent.action.DELETE dat=package:" + host.app.getPackageName()
					+ " cmp=" + uninstaller.flattenToShortString() + "} from uid 10001");
			watcher.activityResuming(0); // after what the system logs when the uninstall screen starts for this app
			assertBlocked();
			assertEquals(attempt, reports().size());
			BlockScreenController.getInstance().stop(); // the right secret code
		}
		assertEquals(AntiTheftReport.BLOCKED_UNINSTALL + ": " + host.app.getString(R.string.msg_at_report_reason_uninstall),
				reports().get(0));
	}
}
