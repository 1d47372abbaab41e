package com.bratavio.platform.components.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.core.DeltaListModule;
import com.bratavio.core.SettingsStore;
import com.bratavio.devicerequest.PushResultCodes;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.ResponseHandler;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.tablet.activities.ScrAgreement;
import com.bratavio.platform.components.tablet.activities.ScrInternetActivation;
import com.bratavio.platform.components.tablet.activities.ScrPlayStoreActivationCheck;
import com.bratavio.platform.components.tablet.activities.TabletMenuActivity;
import com.bratavio.platform.components.tablet.activities.WidgetUpdateVirusDatabaseActivity;
import com.bratavio.platform.components.tablet.activities.helper.ScreenRouter;
import com.bratavio.platform.market.R;
import com.bratavio.platform.netusage.NetworkUsageManager;
import com.bratavio.platform.performance.ResourceSnapshot;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.tablet.dialogs.DlgFrgPushError;
import com.bratavio.platform.ui.LicenseStatus;
import com.bratavio.platform.util.DeviceAdminHelper;
import com.bratavio.platform.virusprotection.ProtectionSettings;
import com.bratavio.platform.websec.WebSecurityManager;

/**
 * Tablet dashboard: a status panel (licence and protection state with its action button) and a
 * tile per feature, inside the sliding-menu shell. Mirrors the phone Mobsec: the agreement comes
 * first, then TabsecStartupTask starts the app and registers this screen for its events.
 */
public class Tabsec extends TabletMenuActivity implements MessageHandler {

	/** Tile to open next; only ever cleared so far (the widget does so before opening Tabsec). */
	public static Integer pendingTab;

	private static final int requestAgreement = 100;
	/** Position of the pirated-copy confirmation; its OK (updateFragment) uninstalls. */
	private static final int requestDeleteApp = 31;
	private static final String licenseAgreedPrefKey = "PREF_LICENSE_AGREED";

	ResourceSnapshot snapshot;
	Handler handler = new Handler();
	Runnable snapshotRunnable = new TabsecPostRunnable(this);
	TabletIconIds icons = new TabletIconIds(this);
	/** Code of the last status drawn (LicenseStatus.statusCode); picks the action button's job. */
	private int statusCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_dashboard);
		if (Main.getPreferenceFlag(licenseAgreedPrefKey))
			startup(false);
		else
			startActivityForResult(new Intent(this, ScrAgreement.class), requestAgreement);
	}

	/** Runs the startup task behind a wait dialog; openActivation opens activation afterwards. */
	private void startup(boolean openActivation) {
		DlgFrgPleaseWait waitDialog = new DlgFrgPleaseWait();
		waitDialog.setMessage(getString(R.string.msg_initializing));
		waitDialog.show(this);
		new TabsecStartupTask(this, openActivation).execute();
	}

	/** Called by TabsecStartupTask once the app has started and this screen is registered. */
	void dismissStartupWait() {
		DlgFrgPleaseWait waitDialog = DlgFrgPleaseWait.find(this);
		if (waitDialog != null)
			waitDialog.dismissAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != requestAgreement)
			return;
		// An accepted agreement is stored and leads on to activation; anything else leaves.
		if (resultCode == RESULT_OK) {
			Main.setPreferenceFlag(licenseAgreedPrefKey);
			startup(true);
		} else {
			finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The dashboard is home: a feature opened from here again is a new launch, not a repeat.
		lastLaunchedClass = null;
		if (Main.servicesInitialized)
			updateLayout();
		new TabsecLoadThread(this).start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeltaListModule.getInstance().unregister(this, 1000);
		AppStateBroadcaster.getInstance().unregister(this, 1000);
		ResponseHandler.getInstance().unregister(this, 1000);
		PushResultCodes.getInstance().unregister(this, 1000);
	}

	/** Events may arrive on any thread, so the views are redrawn on the UI thread. */
	@Override
	public int handle(int eventCode, Object eventData) {
		switch (eventCode) {
		case 27:
		case 47:
			runOnUiThread(new TabsecStateRunnable(this));
			break;
		case 7:
		case 8:
			runOnUiThread(new TabsecUpdateRunnable(this));
			break;
		}
		return 0;
	}

	/** Whole dashboard: tile layout and status, tiles, then the command the intent carries. */
	void updateLayout() {
		handler.post(new TabsecResetRunnable(this));
		handler.post(new TabsecReloadRunnable(this));
		handler.post(new TabsecCheckRunnable(this));
	}

	/** Blocked calls or messages changed (events 7/8): the tiles are redrawn. */
	void updateScreen() {
		handler.post(new TabsecRefreshRunnable(this));
	}

	/** SMS and call blocking tiles are shown only on a device with a SIM. */
	void resetScreen() {
		int simTiles = SettingsStore.getInstance().isSimSupported() ? View.VISIBLE : View.GONE;
		findViewById(R.id.tv_tile_sms).setVisibility(simTiles);
		findViewById(R.id.tv_tile_calls).setVisibility(simTiles);
	}

	/** Status panel from the licence state, with the action the widget offers for its code. */
	void refreshStatus() {
		LicenseStatus status = new LicenseStatus();
		status.resolve();
		statusCode = status.statusCode;
		((ImageView) findViewById(R.id.iv_status_icon)).setImageResource(status.level == 2 ? icons.on : icons.off);
		((TextView) findViewById(R.id.tv_status_title)).setText(status.message);
		((TextView) findViewById(R.id.tv_status_detail)).setText(status.detail);
		int action = 0;
		switch (statusCode) {
		case 2000:
			action = R.string.lbl_dbst_register_now;
			break;
		case 2001:
			action = R.string.lbl_dbst_buy_now;
			break;
		case 2005:
		case 2014:
			action = R.string.lbl_dbst_resolve_now;
			break;
		case 2006:
			action = R.string.btn_uninstall_now;
			break;
		case 2010:
			action = R.string.lbl_dbst_renew_now;
			break;
		case 2015:
		case 2016:
			action = R.string.lbl_dbst_update_now;
			break;
		}
		Button actionButton = (Button) findViewById(R.id.btn_status_action);
		actionButton.setVisibility(action == 0 ? View.GONE : View.VISIBLE);
		if (action != 0)
			actionButton.setText(action);
	}

	/** Feature tiles, on or off as on the phone dashboard (licensed and switched on). */
	void refreshScreen() {
		LicenseManager licence = LicenseManager.getInstance();
		SettingsStore settings = SettingsStore.getInstance();
		setTileIcon(R.id.tv_tile_av, (licence.isFeatureEnabled(6) || licence.isFeatureEnabled(10))
				&& settings.isServiceEnabled(10), icons.virusProtectionOn, icons.virusProtectionOff);
		setTileIcon(R.id.tv_tile_sms, (licence.isFeatureEnabled(5) || licence.isFeatureEnabled(3))
				&& (settings.isServiceEnabled(5) || settings.isServiceEnabled(3)), icons.smsBlockOn, icons.smsBlockOff);
		setTileIcon(R.id.tv_tile_calls, licence.isFeatureEnabled(4) && settings.isServiceEnabled(4),
				icons.callBlockOn, icons.callBlockOff);
		setTileIcon(R.id.tv_tile_at, licence.isFeatureEnabled(2) && settings.isServiceEnabled(2),
				icons.antiTheftOn, icons.antiTheftOff);
		setTileIcon(R.id.tv_tile_websec, licence.isFeatureEnabled(8) && WebSecurityManager.getInstance().isEnabled()
				&& WebSecurityManager.getInstance().isActive(), icons.webSecurityOn, icons.webSecurityOff);
		setTileIcon(R.id.tv_tile_backup, licence.isFeatureEnabled(7) && settings.isServiceEnabled(7),
				icons.backupOn, icons.backupOff);
		setTileIcon(R.id.tv_tile_netmon, licence.isFeatureEnabled(13) && new NetworkUsageManager().isMonitoringEnabled(),
				icons.networkMonitorOn, icons.networkMonitorOff);
	}

	private void setTileIcon(int tileId, boolean on, int onIcon, int offIcon) {
		((TextView) findViewById(tileId)).setCompoundDrawablesWithIntrinsicBounds(0, on ? onIcon : offIcon, 0, 0);
	}

	/** Performance tile from the snapshot TabsecLoadThread took: level 2 high, 1 medium, 0 low. */
	void onPostUpdate() {
		int icon = icons.performanceHighOff;
		if (LicenseManager.getInstance().isFeatureEnabled(14)) {
			switch (snapshot.getPerformanceLevel()) {
			case 2:
				icon = icons.performanceHighOn;
				break;
			case 1:
				icon = icons.performanceMediumOn;
				break;
			default:
				icon = icons.performanceLowOn;
			}
		}
		((TextView) findViewById(R.id.tv_tile_perf)).setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
	}

	/**
	 * Acts once on the command in the intent data (push error, pirated copy, activation); a launch
	 * from the recent-apps list repeats none.
	 */
	void checkStatus() {
		Uri data = getIntent().getData();
		if (data == null || (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0)
			return;
		if (data.toString().equals("SHOW_PUSH_DIALOG")) {
			new DlgFrgPushError().show(getSupportFragmentManager(), "DlgFrgPushError");
		} else if (data.toString().equals("SHOW_PIRATED_DIALOG")) {
			DlgFrgConfirmation dialog = new DlgFrgConfirmation();
			dialog.setTitle(getString(R.string.title_dlg_critical_alert));
			dialog.setMessage(getString(R.string.lbl_dlg_pirated_msg));
			dialog.setOkText(getString(R.string.btn_uninstall_now));
			dialog.hideCancel();
			dialog.setPosition(requestDeleteApp);
			dialog.show(getSupportFragmentManager(), "DlgFrgConfirmation");
		} else if (data.toString().equals("SHOW_ACTIVATION_FLOW")) {
			startActivity(new Intent(this, ScreenRouter.activationScreen()));
		}
		getIntent().setData(null);
	}

	@Override
	public void updateFragment(int id) {
		if (id == requestDeleteApp)
			uninstall();
		else
			super.updateFragment(id);
	}

	/** An active device administrator cannot be uninstalled, so admin rights go first. */
	private void uninstall() {
		if (DeviceAdminHelper.isSupported())
			DeviceAdminHelper.disableAdmin();
		startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", getPackageName(), null)));
	}

	/** The status action button and the tiles (their tag is the menu_options entry they open). */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_status_action)
			runStatusAction();
		else if (v.getTag() != null)
			openFeature(Integer.parseInt((String) v.getTag()));
		else
			super.onClick(v);
	}

	private void runStatusAction() {
		switch (statusCode) {
		case 2000:
			startActivity(new Intent(this, ScreenRouter.activationScreen()));
			break;
		case 2001:
			startActivity(new Intent(this, BuildInfo.getBuildTarget() == 2 ? ScrPlayStoreActivationCheck.class
					: ScrInternetActivation.class));
			break;
		case 2005:
		case 2014:
			new ProtectionSettings().setProtectionEnabled(true);
			handler.post(new TabsecLayoutRunnable(this));
			break;
		case 2006:
			uninstall();
			break;
		case 2010:
			startActivity(new Intent(this, ScreenRouter.renewalScreen()));
			break;
		case 2015:
		case 2016:
			WidgetUpdateVirusDatabaseActivity.launch();
			break;
		}
	}
}
