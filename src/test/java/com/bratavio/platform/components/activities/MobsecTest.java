package com.bratavio.platform.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.bratavio.core.DeltaListModule;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.host.AppHost;
import com.bratavio.platform.BlockingFixture;
import com.bratavio.platform.dialogs.ConfirmDialog;
import com.bratavio.platform.dialogs.FullScreenConfirmDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.CountedItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone dashboard past its first run, licence not activated. */
@RunWith(RobolectricTestRunner.class)
public class MobsecTest {

	private AppHost host;

	/** Settings an earlier test may have left (a password): made again from this test's files. */
	private static final String[] SETTINGS = {"com.bratavio.filescan.GeneralSettings"};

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

	private Mobsec open(Intent intent) throws Exception {
		Mobsec dashboard = Robolectric.buildActivity(Mobsec.class, intent).setup().get();
		host.runBackground();
		return dashboard;
	}

	private static String next(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void statusPanelTilesAndMenuWhileNotActivated() throws Exception {
		Mobsec dashboard = open(new Intent());
		assertEquals(host.app.getString(R.string.lbl_register_now), text(dashboard, R.id.tvCenter));
		assertEquals("", text(dashboard, R.id.tvTop));
		// Code 2000 leads somewhere: the arrow shows and both it and the panel open activation.
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ivArrow).getVisibility());
		dashboard.findViewById(R.id.panel_1).performClick();
		assertEquals(ScrActivationHome.class.getName(), next(dashboard));
		dashboard.findViewById(R.id.ivArrow).performClick();
		assertEquals(ScrActivationHome.class.getName(), next(dashboard));

		dashboard.findViewById(R.id.RelativeLayoutD01).performClick();
		assertEquals(host.app.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());
		assertNull(next(dashboard));
		dashboard.findViewById(R.id.btnNext).performClick();
		assertEquals(ScrScan.class.getName(), next(dashboard));

		int[] rows = {R.id.RelativeLayout04, R.id.RelativeLayout05, R.id.RelativeLayout06, R.id.RelativeLayout01,
				R.id.RelativeLayout02};
		Class<?>[] targets = {ScrTools.class, ScrReports.class, ScrHelpHome.class, ScrScan.class, ScrSettings.class};
		for (int i = 0; i < rows.length; i++) {
			View window = dashboard.getWindow().getDecorView();
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			assertEquals(View.VISIBLE, dashboard.findViewById(R.id.menu).getVisibility());
			dashboard.findViewById(rows[i]).performClick();
			assertEquals(targets[i].getName(), next(dashboard));
			// The system's own options panel (empty) closes too, so the next MENU key prepares it again.
			dashboard.closeOptionsMenu();
		}
	}

	@Test
	public void tilesBehindTheLicenceCheckAndThePasswordGate() throws Exception {
		Mobsec dashboard = open(new Intent());
		View tile = dashboard.findViewById(R.id.RelativeLayoutD01);
		dashboard.onItemClicked(new CountedItem(dashboard, dashboard, 0, tile));
		Intent tabs = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(ServiceTabBar.class.getName(), tabs.getComponent().getClassName());
		assertEquals("0", tabs.getDataString());
		dashboard.onItemClicked(new CountedItem(dashboard, dashboard, 7, tile));
		ShadowActivity.IntentForResult dialog = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(DialogManager.class.getName(), dialog.intent.getComponent().getClassName());
		assertEquals(10, dialog.intent.getIntExtra("dialog", 0));
		assertEquals(10, dialog.requestCode);

		GeneralSettings.getInstance().setPassword("1234");
		GeneralSettings.getInstance().setPwdProtectionEnabled(true);
		dashboard.onItemClicked(new CountedItem(dashboard, dashboard, 1, tile));
		ShadowActivity.IntentForResult gate = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(ScrGSValidateSecretCode.class.getName(), gate.intent.getComponent().getClassName());
		assertEquals(1, gate.requestCode);
		assertEquals("callblock", gate.intent.getStringExtra("LoadScreen"));

		ScrGSValidateSecretCode code = Robolectric.buildActivity(ScrGSValidateSecretCode.class, gate.intent).setup().get();
		((TextView) code.findViewById(R.id.etPassword_generalSettings)).setText("1111");
		code.findViewById(R.id.btnGo).performClick();
		assertFalse(code.isFinishing());
		((TextView) code.findViewById(R.id.etPassword_generalSettings)).setText("1234");
		code.findViewById(R.id.btnGo).performClick();
		assertTrue(code.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
		shadowOf(dashboard).receiveResult(gate.intent, Activity.RESULT_OK, new Intent());
		assertEquals(ScrCbHome.class.getName(), next(dashboard));

		code = Robolectric.buildActivity(ScrGSValidateSecretCode.class, gate.intent).setup().get();
		code.findViewById(R.id.layoutForgotCode).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(code).getResultCode());
		assertEquals(ScrAtRecoveryCode.class.getName(), next(code));
	}

	@Test
	public void firstRunWithAnotherEditionInstalledOnlyAdvisesAgainstIt() throws Exception {
		host.app.getSharedPreferences("Mobsec", 0).edit().clear().commit();
		PackageInfo other = new PackageInfo();
		other.packageName = host.app.getString(R.string.lbl_base_package_name) + "x";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		other.applicationInfo.nonLocalizedLabel = "Other edition";
		shadowOf(host.app.getPackageManager()).installPackage(other);

		Mobsec dashboard = open(new Intent());
		ShadowActivity.IntentForResult advice = shadowOf(dashboard).getNextStartedActivityForResult();
		assertEquals(DialogManager.class.getName(), advice.intent.getComponent().getClassName());
		assertNull(shadowOf(dashboard).getNextStartedActivityForResult());
		DialogManager manager = Robolectric.buildActivity(DialogManager.class, advice.intent).setup().get();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof FullScreenConfirmDialog);
		assertTrue(shown.isShowing());
		assertTrue(((TextView) shown.findViewById(R.id.dlg_confirm_message)).getText().toString().contains("Other edition"));

		// Its OK (exit, 32) closes the dashboard.
		shown.findViewById(R.id.dlg_confirm_single_btn).performClick();
		shadowOf(dashboard).receiveResult(advice.intent, shadowOf(manager).getResultCode(), shadowOf(manager).getResultIntent());
		assertTrue(dashboard.isFinishing());
	}

	@Test
	public void dialogHostShowsTheDialogAndReturnsItsResult() {
		Intent confirm = new Intent(host.app, DialogManager.class).putExtra("dialog", 8).putExtra("message", "Delete?")
				.putExtra("ok", "Delete").putExtra("dialogId", 8);
		DialogManager manager = Robolectric.buildActivity(DialogManager.class, confirm).setup().get();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown instanceof ConfirmDialog);
		assertEquals("Delete?", ((TextView) shown.findViewById(R.id.dlg_confirm_message)).getText().toString());
		shown.findViewById(R.id.dlg_confirm_ok).performClick();
		assertTrue(manager.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(manager).getResultCode());
		assertEquals(8, shadowOf(manager).getResultIntent().getIntExtra("dialogId", 0));
	}

	@Test
	public void intentCommands() throws Exception {
		Mobsec dashboard = open(new Intent().setData(Uri.parse("SHOW_PUSH_DIALOG")));
		assertEquals(DlgPushError.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		dashboard = open(new Intent().setData(Uri.parse("SHOW_ACTIVATION_FLOW")));
		assertEquals(ScrActivationHome.class.getName(), next(dashboard));
		dashboard = open(new Intent().setData(Uri.parse("1")));
		assertEquals(host.app.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blockedCallEventRedrawsTheCallTile() throws Exception {
		Mobsec dashboard = open(new Intent());
		View tile = dashboard.findViewById(R.id.RelativeLayoutD01);
		tile.setVisibility(View.GONE);
		DeltaListModule.getInstance().handle(7, null);
		host.idle();
		assertEquals(View.VISIBLE, tile.getVisibility());
	}
}
