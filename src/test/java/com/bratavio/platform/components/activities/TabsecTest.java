package com.bratavio.platform.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.host.AppHost;
import com.bratavio.platform.BlockingFixture;
import com.bratavio.platform.components.tablet.activities.ScrDialogHelper;
import com.bratavio.platform.components.tablet.activities.ScrGeneralSettings;
import com.bratavio.platform.components.tablet.activities.ScrRegistrationType;
import com.bratavio.platform.components.tablet.activities.ScrScanning;
import com.bratavio.platform.components.tablet.activities.ScrTools;
import com.bratavio.platform.market.R;
import com.bratavio.platform.news.NewsFacade;
import com.bratavio.platform.tablet.dialogs.NewsDialog;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.scan.ondemand.ScanSettings;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The tablet dashboard and its shell (sliding menu, scan-now), licence not activated. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
public class TabsecTest {

	private AppHost host;

	/** Singletons whose state an earlier test may have left (a password, SIM support, a scan): made again from this test's files. */
	private static final String[] SETTINGS = {"com.bratavio.filescan.GeneralSettings", "com.bratavio.core.SettingsStore",
			"com.bratavio.scan.ondemand.ScanSettings", "com.bratavio.scan.ondemand.OnDemandController"};

	@Before
	public void setUp() throws Exception {
		host = BlockingFixture.start();
		BlockingFixture.reset(SETTINGS);
	}

	@After
	public void tearDown() throws Exception {
		BlockingFixture.reset(SETTINGS);
		BlockingFixture.stop(host);
	}

	private Tabsec open() throws Exception {
		Tabsec dashboard = Robolectric.buildActivity(Tabsec.class).setup().get();
		host.runBackground();
		host.idle();
		return dashboard;
	}

	private static String next(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void launcherOpensTabsecWhoseFirstRunGoesFromTheAgreementToRegistration() throws Exception {
		host.app.getSharedPreferences("Mobsec", 0).edit().clear().commit();
		Activity launcher = Robolectric.buildActivity(DashboardLauncher.class).setup().get();
		assertEquals(Tabsec.class.getName(), next(launcher));

		Tabsec dashboard = Robolectric.buildActivity(Tabsec.class).setup().get();
		ShadowActivity.IntentForResult agreement = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(com.bratavio.platform.components.tablet.activities.ScrAgreement.class.getName(),
				agreement.intent.getComponent().getClassName());
		assertEquals(100, agreement.requestCode);
		shadowOf(dashboard).receiveResult(agreement.intent, Activity.RESULT_OK, new Intent());
		host.runBackground();
		assertEquals(ScrRegistrationType.class.getName(), next(dashboard));
	}

	@Test
	public void dashboardShowsTheNotActivatedStateAndLocksTheLicensedTiles() throws Exception {
		Tabsec dashboard = open();
		assertEquals(host.app.getString(R.string.lbl_dbst_registration_not_done),
				((TextView) dashboard.findViewById(R.id.tv_status_title)).getText().toString());
		TextView action = (TextView) dashboard.findViewById(R.id.btn_status_action);
		assertEquals(host.app.getString(R.string.lbl_dbst_register_now), action.getText().toString());
		action.performClick();
		assertEquals(ScrRegistrationType.class.getName(), next(dashboard));

		dashboard.findViewById(R.id.tv_tile_av).performClick();
		assertEquals(host.app.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());
		assertNull(next(dashboard));
		// The performance tile shows no level while performance monitoring is not licensed.
		assertEquals(R.drawable.tablet_ic_performancehigh_off,
				shadowOf(((TextView) dashboard.findViewById(R.id.tv_tile_perf)).getCompoundDrawables()[1]).getCreatedFromResId());
	}

	@Test
	public void slidingMenuOpensItsRowsScreenAfterItSlidesOut() throws Exception {
		Tabsec dashboard = open();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(host.app, Tabsec.class);
		shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
		dashboard.findViewById(R.id.iv_menu).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		ListView menu = (ListView) dashboard.findViewById(R.id.lv_sliding_menu);
		// No SIM: no SMS and call blocking rows.
		assertEquals(11, menu.getAdapter().getCount());

		menu.performItemClick(null, 0, 0);
		assertEquals(host.app.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());
		// Rows past anti-theft, web security and backup skip the two SIM rows: row 6 is general settings.
		menu.performItemClick(null, 6, 6);
		assertNull(next(dashboard));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(ScrGeneralSettings.class.getName(), next(dashboard));
		assertFalse(dashboard.isFinishing());

		// A SIM found later: the menu lists all 13 rows next time, and row 9 is tools.
		SettingsStore.getInstance().setSimSupported(true);
		dashboard.findViewById(R.id.iv_menu).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(13, menu.getAdapter().getCount());
		menu.performItemClick(null, 9, 9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(ScrTools.class.getName(), next(dashboard));
	}

	@Test
	public void scanNowOffersAFullScanAndShowsTheLastScan() throws Exception {
		long lastScan = System.currentTimeMillis() - 3600000;
		ScanSettings.getInstance().setLastScanTime(lastScan);
		Tabsec dashboard = open();
		assertEquals(UiHelper.formatDateDefault(lastScan),
				((TextView) dashboard.findViewById(R.id.tv_lastScannedDate)).getText().toString());
		dashboard.findViewById(R.id.btn_scan_now).performClick();
		PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.btn_full_scan).performClick();
		assertFalse(popup.isShowing());
		Intent scan = null;
		for (long end = System.currentTimeMillis() + 5000; scan == null && System.currentTimeMillis() < end; Thread.sleep(5)) {
			scan = shadowOf(dashboard).getNextStartedActivity();
		}
		assertEquals(ScrScanning.class.getName(), scan.getComponent().getClassName());
		assertEquals(2, scan.getIntExtra("EXTRA", 0));
	}

	@Test
	public void generalSettingsAsksForThePasswordWhenProtected() throws Exception {
		GeneralSettings.getInstance().setPassword("1234");
		GeneralSettings.getInstance().setPwdProtectionEnabled(true);
		ScrGeneralSettings settings = Robolectric.buildActivity(ScrGeneralSettings.class).setup().get();
		assertNotNull(settings.getSupportFragmentManager().findFragmentByTag("dlgSettingsProtection"));
	}

	@Test
	public void dialogHelperShowsTheNewsAndHandsTheServiceNotificationToTabsec() throws Exception {
		new NewsFacade().loadDefaultNews();
		Robolectric.buildActivity(ScrDialogHelper.class,
				new Intent(host.app, ScrDialogHelper.class).putExtra("KEY", "QhMessenger")).setup();
		Dialog news = ShadowDialog.getLatestDialog();
		assertTrue(news instanceof NewsDialog);
		assertEquals(new NewsFacade().getNews().getMessage(),
				((TextView) news.findViewById(R.id.tv_dlg_news_message)).getText().toString());
		ScrDialogHelper service = Robolectric.buildActivity(ScrDialogHelper.class,
				new Intent(host.app, ScrDialogHelper.class).putExtra("KEY", "MobsecService")).setup().get();
		Intent toTabsec = shadowOf(service).getNextStartedActivity();
		assertEquals(Tabsec.class.getName(), toTabsec.getComponent().getClassName());
		assertEquals("MobsecService", toTabsec.getStringExtra("KEY"));
		assertTrue(service.isFinishing());
	}
}
