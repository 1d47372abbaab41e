/*
 * Places a screen's layout inside a shared frame with a sliding left menu and an action-bar scan
 * button. The setContentView override nests any layout into the frame's right pane, and
 * setMenuVisible slides the menu and that pane together over 850 ms. Menu rows are mapped back to
 * menu_options indices, skipping the two SIM rows when no SIM is supported. openFeature then
 * checks the license, closes the menu and starts the chosen screen after the same 850 ms. The scan
 * checkbox is kept in step with a scan-options popup, and menuVisible survives recreation through
 * the saved instance state.
 */
package com.bratavio.platform.components.tablet.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.bratavio.core.SettingsStore;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.scan.ondemand.OnDemandController;
import com.bratavio.scan.ondemand.ScanSettings;
import com.bratavio.filescan.Logger;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.AntiTheftSettings;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.components.tablet.activities.fragments.FragmentId;
import com.bratavio.platform.components.tablet.activities.fragments.SettingsFragmentId;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtSetupInfo;
import com.bratavio.platform.tablet.dialogs.DlgFrgAtWebView;
import com.bratavio.platform.tablet.dialogs.DlgFrgGSPasswordProtection;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DisplayUtil;
import com.bratavio.platform.util.LinkUrls;
import com.bratavio.platform.util.SettingsAccessor;

public class TabletMenuActivity extends TabletActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Class most recently launched by openFeature, shared by every instance because it is static.
	 * openFeature skips launching that class again and uses it to decide whether the antitheft
	 * entry reopens the setup screen.
	 */
	public static Class lastLaunchedClass = null;

	/** Menu item clicks are handled only while this is true. */
	boolean menuClickEnabled = true;
	/**
	 * These view references are looked up again on every setMenuVisible call, so they stay null
	 * until the menu is first shown or hidden.
	 */
	RelativeLayout rootLayout;
	RelativeLayout rightLayout;
	RelativeLayout leftMenuLayout;
	FrameLayout maskLayout;
	ListView slidingMenuList;
	RelativeLayout.LayoutParams rightLayoutParams;
	private int contentLayoutId;
	RelativeLayout menuRootLayout;
	private RelativeLayout menuContentLayout;
	/**
	 * Its checked state stands for whether the scan-options popup should be open.
	 * onWindowFocusChanged opens or closes the popup to match, and showScanOptionsPopup(false)
	 * unchecks it.
	 */
	CheckBox scanNowCheckBox;
	private PopupWindow scanOptionsPopup;
	private OnDemandController scanSettings;
	/**
	 * One icon per menu_options entry, in the same order. As openFeature's cases show, indices 4
	 * and 5 are the SMS and call-blocking entries that need SIM support, and index 12 is the
	 * firewall entry.
	 */
	private int[] menuIcons = { R.drawable.tablet_ic_menu_antivirus,
			R.drawable.tablet_ic_menu_antitheft,
			R.drawable.tablet_ic_menu_websecurity,
			R.drawable.tablet_ic_menu_backup,
			R.drawable.tablet_ic_menu_smsblocking,
			R.drawable.tablet_ic_menu_callblocking,
			R.drawable.tablet_ic_menu_performance,
			R.drawable.tablet_ic_menu_networkmonitor,
			R.drawable.tablet_ic_menu_generalsetting,
			R.drawable.tablet_ic_menu_tools, R.drawable.tablet_ic_menu_reports,
			R.drawable.tablet_ic_menu_help, R.drawable.ic_firewall_menu, };
	/**
	 * Icons for the rows buildMenuItems actually shows, parallel to the labels it returns.
	 */
	int[] visibleMenuIcons;
	private boolean menuVisible = false;
	private boolean scanNowVisible = true;
	LicenseManager licenseManager = LicenseManager.getInstance();
	/**
	 * Set true once onSaveInstanceState runs and not cleared anywhere in this class; onStop reads
	 * it.
	 */
	private boolean stateSaved = false;
	private View actionBarView;

	/**
	 * Returns an 850 ms horizontal slide measured in the view's own width. With up=true the view
	 * moves from one width to the left into place (-1.0 to 0); with false it moves from its place
	 * to one width to the left. The invisible flag is handed to MenuAnimationListener. The
	 * translate itself is returned, not the set it was added to.
	 */
	private Animation createSlideAnimation(boolean up, boolean invisible) {
		AnimationSet set = new AnimationSet(true);
		Animation animation = null;
		if (up) {
			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
		} else {
			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					-1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
		}
		animation.setDuration(850L);
		animation.setAnimationListener(new MenuAnimationListener(this, invisible));
		set.addAnimation(animation);
		return animation;
	}

	/**
	 * With show=true, builds a new focusable popup from tablet_scan_now_menu and shows it at the
	 * top right, just under the action bar. The popup is as wide as the scan-option image and
	 * twice its height plus 9 px. With false, dismisses any open popup, drops the reference and
	 * unchecks the scan box.
	 */
	private void showScanOptionsPopup(boolean show) {
		if (show) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			ViewGroup parent = (ViewGroup) findViewById(R.id.rl_root);
			Drawable background = getResources().getDrawable(R.drawable.bt_scanoption);
			scanOptionsPopup = new PopupWindow(inflater.inflate(R.layout.tablet_scan_now_menu, null, false),
					background.getMinimumWidth(),
					2 * background.getMinimumHeight() + 9, true);
			scanOptionsPopup.setTouchable(true);
			scanOptionsPopup.setFocusable(true);
			// With a background drawable set, touches outside the popup close it, and the
			// dismissal is reported to MenuDismissListener.
			scanOptionsPopup.setOutsideTouchable(true);
			Drawable popupBg = getResources().getDrawable(R.drawable.tablet_scan_ontap_2);
			scanOptionsPopup.setBackgroundDrawable(popupBg);
			scanOptionsPopup.setOnDismissListener(new MenuDismissListener(this));
			ActionBar bar = getSupportActionBar();
			// Worked x: with a screen 1280 px wide, a 200 px background and dpToPx(29) giving 58,
			// x is 1280 - (200 + 58) = 1022. y is the action bar height less 3 dp, plus the status
			// bar height when the window's visible frame starts below one.
			if (getStatusBarHeight() > 0) {
				scanOptionsPopup.showAtLocation(parent, Gravity.TOP | Gravity.LEFT,
						UiHelper.getScreenWidth(this) - (popupBg.getMinimumWidth() + UiHelper.dpToPx(29)),
						bar.getHeight() - UiHelper.dpToPx(3) + getStatusBarHeight());
			} else {
				scanOptionsPopup.showAtLocation(parent, Gravity.TOP | Gravity.LEFT,
						UiHelper.getScreenWidth(this) - (popupBg.getMinimumWidth() + UiHelper.dpToPx(29)),
						bar.getHeight() - UiHelper.dpToPx(3));
			}
		} else {
			if (scanOptionsPopup != null) {
				scanOptionsPopup.dismiss();
				scanOptionsPopup = null;
			}
			// Unchecking keeps the box in step with the now closed popup.
			scanNowCheckBox.setChecked(false);
		}
	}

	/**
	 * Returns the top of the window's visible display frame, which this class treats as the status
	 * bar height; it is 0 when nothing covers the top of the window.
	 */
	private int getStatusBarHeight() {
		Rect visibleRect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
		return visibleRect.top;
	}

	/**
	 * Sends the controller's requested mode under "EXTRA", plus "return" = true, to the
	 * ScrScanning screen built by buildScanIntent.
	 */
	private void startScanning() {
		Intent intent = buildScanIntent();
		intent.putExtra("EXTRA", scanSettings.getRequestedMode());
		intent.putExtra("return", true);
		startActivity(intent);
	}

	/**
	 * The reorder-to-front and single-top flags bring an existing ScrScanning in the task forward
	 * instead of stacking a second one.
	 */
	Intent buildScanIntent() {
		Intent intent = new Intent(this, ScrScanning.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		return intent;
	}

	private void toggleMenu() {
		if (!menuVisible)
			setMenuVisible(true);
		else
			setMenuVisible(false);
	}

	/**
	 * Same tiling as PatternBackgroundRunnable, applied to the rl_root view; onCreate calls it
	 * after the content is set.
	 */
	public void applyPatternBackground() {
		Bitmap decodeResource = BitmapFactory.decodeResource(getResources(),
				R.drawable.tablet_bg_pattern1);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(decodeResource);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		findViewById(R.id.rl_root).setBackgroundDrawable((Drawable) bitmapDrawable);
	}

	/**
	 * Every call looks the views up again and sets a fresh adapter built from buildMenuItems, so
	 * the rows follow the current SIM and firewall settings. Showing shifts the right pane by the
	 * menu width and slides both panes in. Hiding hides the mask and slides both panes out with
	 * one shared animation object.
	 */
	protected final void setMenuVisible(boolean show) {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		leftMenuLayout = (RelativeLayout) findViewById(R.id.ll_lhs_menu);
		rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
		maskLayout = (FrameLayout) findViewById(R.id.fl_mask);
		slidingMenuList = (ListView) findViewById(R.id.lv_sliding_menu);
		slidingMenuList.setAdapter(new MenuItemAdapter(this, this, R.layout.custom_list_item,
						buildMenuItems()));
		slidingMenuList.setOnItemClickListener(this);
		slidingMenuList.setVerticalScrollBarEnabled(false);
		leftMenuLayout.setVisibility(View.VISIBLE);
		int leftMenuWidth = leftMenuLayout.getWidth();
		// Before the first layout pass getWidth() returns 0, so a 300 px menu width is assumed.
		if (leftMenuWidth == 0)
			leftMenuWidth = 300;
		if (show) {
			rootLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.tablet_backrepeat_dark));
			leftMenuLayout.setVisibility(View.VISIBLE);
			rightLayoutParams = new RelativeLayout.LayoutParams(rightLayout.getWidth(), rightLayout.getHeight());
			// A left margin of w and a right margin of -w (for example 300 and -300) moves the
			// pane w px right while it keeps the width read just above. The pane therefore runs
			// past the right edge instead of shrinking.
			rightLayoutParams.setMargins(leftMenuWidth, 0, -leftMenuWidth, 0);
			rightLayout.setLayoutParams(rightLayoutParams);
			Animation animation = createSlideAnimation(true, false);
			leftMenuLayout.startAnimation(animation);
			rightLayout.startAnimation(animation);
		} else {
			rightLayout = (RelativeLayout) findViewById(R.id.rl_right);
			maskLayout.setVisibility(View.GONE);
			Animation animation = createSlideAnimation(false, true);
			rightLayout.startAnimation(animation);
			leftMenuLayout.startAnimation(animation);
		}
		// The flag records the requested state at once, while the slide is still running.
		menuVisible = show;
	}

	public final boolean isMenuVisible() {
		return menuVisible;
	}

	/**
	 * Needs actionBarView and scanNowCheckBox, so call it only after onCreate.
	 */
	public final void hideScanInfo() {
		actionBarView.findViewById(R.id.rl_lastScan).setVisibility(View.GONE);
		scanNowCheckBox.setVisibility(View.GONE);
	}

	/**
	 * Copies labels from menu_options, and their icons, in order. It leaves out the last entry
	 * (firewall) when build_firewall is false, and entries 4 and 5 when the SIM is not supported.
	 * The array sizes 13, 12, 11 and 10 assume menu_options has 13 entries. For example, without
	 * SIM and with firewall the loop keeps 13 - 2 = 11 entries, filling String[11] exactly.
	 */
	protected final String[] buildMenuItems() {
		String[] menuItems = null;
		boolean simSupported = SettingsStore.getInstance().isSimSupported();
		if (simSupported) {
			if (this.getResources().getBoolean(R.bool.build_firewall))
				menuItems = new String[13];
			else
				menuItems = new String[12];
			// Here visibleMenuIcons is the menuIcons array itself, so the loop below writes each
			// icon back onto its own slot.
			visibleMenuIcons = menuIcons;
		} else {
			if (this.getResources().getBoolean(R.bool.build_firewall)) {
				menuItems = new String[11];
				visibleMenuIcons = new int[11];
			} else {
				menuItems = new String[10];
				visibleMenuIcons = new int[10];
			}
		}
		String[] menuOptions = getResources().getStringArray(R.array.menu_options);
		int menuOptionCount = this.getResources().getBoolean(R.bool.build_firewall) ? menuOptions.length
				: menuOptions.length - 1;
		int j = 0;
		for (int i = 0; i < menuOptionCount; i++) {
			// Entries 4 and 5 are the SIM-dependent ones.
			boolean simoption = (i == 4 || i == 5) ? true : false;
			if (simoption && !simSupported)
				continue;
			menuItems[j] = menuOptions[i];
			visibleMenuIcons[j] = menuIcons[i];
			j++;
		}
		return menuItems;
	}

	/**
	 * Does nothing unless the settings accessor reports trusted. While SettingsAccessor.verbose is
	 * false it shows the password dialog. Otherwise it opens the recovery-code page in a web view,
	 * but only when antitheft is activated and web access is enabled.
	 */
	protected final void showProtectionDialog() {
		SettingsAccessor settings = new SettingsAccessor();
		if (!settings.isTrusted())
			return;
		if (!SettingsAccessor.verbose) {
			new DlgFrgGSPasswordProtection().show(getSupportFragmentManager(),
					"dlgSettingsProtection");
		} else {
			if (AntiTheftSettings.activated && AntiTheftSettings.webAccessEnabled) {
				DlgFrgAtWebView dialogFragment = new DlgFrgAtWebView();
				DlgFrgAtWebView.setRequestId(16);
				dialogFragment.setUrl(LinkUrls.getRecoveryCodeUrl());
				dialogFragment.show(getSupportFragmentManager(), "DlgAtWebView");
			}
		}
	}

	/**
	 * A stored time of 0 means no scan has been recorded and shows the not-scanned message; any
	 * other value is formatted as a date.
	 */
	public final void updateLastScanDate() {
		long lastScanTime = ScanSettings.getInstance().getLastScanTime();
		TextView lastScannedDateTview = (TextView) findViewById(R.id.tv_lastScannedDate);
		if (lastScanTime == 0L) {
			lastScannedDateTview.setText(R.string.msg_scan_not_scanned);
		} else {
			String formatDate = UiHelper.formatDateDefault(lastScanTime);
			lastScannedDateTview.setText(formatDate);
		}
	}

	/**
	 * Maps an edition code to a toast text. 2002 and 2003 share one text, and 2006 chooses between
	 * two texts by whether the pirated reason is 2.
	 */
	public final void showLicenseMessage(int editionId) {
		String message = null;
		switch (editionId) {
		case 2000:
			message = getString(R.string.lbl_register_to_access_feature);
			break;
		case 2001:
			message = getString(R.string.lbl_msg_trial_expired);
			break;
		case 2002:
			message = getString(R.string.lbl_use_productkey_to_access_msg);
			break;
		case 2003:
			message = getString(R.string.lbl_use_productkey_to_access_msg);
			break;
		case 2006:
			if (LicenseManager2.getInstance().getPiratedReason() == 2) {
				message = getString(R.string.lbl_app_not_purchased_complete_msg);
			} else {
				message = getString(R.string.lbl_app_pirated_complete_msg);
			}
			break;
		case 2010:
			message = DisplayUtil.getLocalizedString(
					R.string.lbl_msg_no_access_to_feature_lifetime,
					R.string.lbl_msg_no_access_to_feature_freedom);
			break;
		default:
			break;
		}
		UiHelper.showCenteredText(message, Toast.LENGTH_SHORT);
	}

	/**
	 * Back first closes an open menu and leaves the screen only when the menu is hidden.
	 */
	@Override
	public void onBackPressed() {
		if (menuVisible)
			toggleMenu();
		else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// While isPremium() is true, every click only shows the 2006 message. A click on the scan
		// box also unchecks it, so the box does not stay toggled.
		if (LicenseManager.getInstance().isPremium()) {
			showLicenseMessage(2006);
			if (v.getId() == R.id.btn_scan_now) {
				// Ensure that unchecked.
				((CheckBox)v).setChecked(false);
			}
			return;
		}
		switch (v.getId()) {
		case R.id.iv_menu:
			toggleMenu();
			break;
		case R.id.iv_logo: {
			Intent intent = new Intent(Main.appContext, Tabsec.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
		case R.id.btn_scan_now: {
			if (LicenseManager.getInstance().isPremium()) {
				showLicenseMessage(2006);
				return;
			}
			// Example: with state 10, no threats and auto-restart on, the tap opens or closes the
			// options popup to follow the box. With state 10 and 2 threats, or any other state, a
			// scan starts at once and the box is unchecked.
			if (scanSettings.getState() != 10 || scanSettings.getThreatCount() > 0) {
				startScanning();
				scanNowCheckBox.setChecked(false);
			} else if (scanSettings.isAutoRestart()) {
				showScanOptionsPopup(scanNowCheckBox.isChecked());
			} else {
				startScanning();
				scanNowCheckBox.setChecked(false);
			}
			break;
		}
		case R.id.btn_full_scan:
			// Both scan options uncheck the box and close the popup before running their work on a
			// new thread.
			scanNowCheckBox.setChecked(false);
			showScanOptionsPopup(false);
			Thread thread = new Thread(new OpenSecondTabRunnable(this));
			thread.start();
			break;

		case R.id.btn_scan_memory_card:
			scanNowCheckBox.setChecked(false);
			showScanOptionsPopup(false);
			new Thread(new OpenThirdTabRunnable(this)).start();
			break;
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_menu);
		ActionBar actionBar = getSupportActionBar();
		actionBarView = LayoutInflater.from(this).inflate(R.layout.tablet_custom_view_on_action_bar, null);
		actionBar.setCustomView(actionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		scanNowVisible = true;
		findViewById(R.id.iv_logo).setOnClickListener(this);
		scanSettings = OnDemandController.getInstance();
		// Restoring the flag lets onResume see whether the menu was open before the activity was
		// recreated, for example on rotation.
		if (null != savedInstanceState)
			menuVisible = savedInstanceState.getBoolean("isMenuVisible");
		scanNowCheckBox = (CheckBox) findViewById(R.id.btn_scan_now);
		if (!scanNowVisible)
			scanNowCheckBox.setVisibility(View.GONE);
		applyPatternBackground();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (menuClickEnabled) {
			// Without SIM support the SMS and call blocking entries are hidden.
			if (position > 3) {
				// Example: without SIM, list row 4 is the performance entry, so it becomes 6 and
				// openFeature opens ScrPerformanceSettings. Rows 0 to 3 need no shift.
				if (!SettingsStore.getInstance().isSimSupported())
					position += 2;
			}
			openFeature(position);
		}
	}

	/**
	 * Opens the screen of entry position of menu_options (the dashboard tiles use it too).
	 */
	protected final void openFeature(int position) {
			// Every refusal below returns before the menu is closed, so a denied entry leaves the
			// menu open.
			Class targetClass = null;
			Intent intent = null;
			if (licenseManager.isPremium()) {
				showLicenseMessage(2006);
				return;
			}
			// Positions 0 to 7 and 12 need their feature enabled and otherwise show the message
			// for the current edition code; 8 to 11 always open.
			switch (position) {
			case 0:
				if (licenseManager.isFeatureEnabled(10)) {
					targetClass = ScrAntivirusSettings.class;
				} else {
					showLicenseMessage(licenseManager.getEditionCode());
					return;
				}
				break;
			case 1:
				if (licenseManager
						.isFeatureEnabled(2)) {
					// With antitheft inactive, the setup screen opens only if it was the class
					// launched last; otherwise the setup info dialog is shown instead.
					if (new AntiTheftSettings().isActive()) {
						targetClass = ScrAntitheftSettings.class;
					} else {
						if (lastLaunchedClass == ScrAtSetupSettings.class) {
							targetClass = ScrAtSetupSettings.class;
						}else{
							new DlgFrgAtSetupInfo().show(getSupportFragmentManager(),"DlgFrgAtSetupInfo");
							return;
						}
					}
					break;
				} else {
					showLicenseMessage(licenseManager.getEditionCode());
					return;
				}
			case 2:
				if (licenseManager
						.isFeatureEnabled(8)) {
					targetClass = ScrWebSecuritySettings.class;
				} else {
					showLicenseMessage(licenseManager.getEditionCode());
					return;
				}
				break;
			case 3:
				if (licenseManager.isFeatureEnabled(7)) {
					targetClass = ScrBackupSettings.class;
				} else {
					showLicenseMessage(licenseManager.getEditionCode());
					return;
				}

				break;
			case 4:
				if (licenseManager
						.isFeatureEnabled(5)) {
					// Cases 4 and 5 build their own intent to carry a FragmentId extra holding an
					// enum ordinal. They still set targetClass for the repeat check below.
					intent = new Intent(this, ScrSmsSettings.class);
					intent.putExtra("FragmentId",
							FragmentId.FRG_SMS_SETTINGS.ordinal());
					targetClass = ScrSmsSettings.class;
				} else {
					showLicenseMessage(licenseManager.getEditionCode());
					return;
				}
				break;
			case 5:
				if (licenseManager
						.isFeatureEnabled(4)) {
					intent = new Intent(this, ScrCallBlockSettings.class);
					intent.putExtra("FragmentId", SettingsFragmentId.FRG_CALL_SETTINGS
							.ordinal());
					targetClass = ScrCallBlockSettings.class;
				} else {
					showLicenseMessage(licenseManager.getEditionCode());
					return;
				}
				break;
			case 6:
				if (licenseManager
						.isFeatureEnabled(14)) {
					targetClass = ScrPerformanceSettings.class;
				} else {
					showLicenseMessage(licenseManager.getEditionCode());
					return;
				}
				break;
			case 7:
				if (licenseManager
						.isFeatureEnabled(13)) {
					targetClass = ScrNetworkMonitorSettings.class;
				} else {
					showLicenseMessage(licenseManager.getEditionCode());
					return;
				}
				break;
			case 8:
				targetClass = ScrGeneralSettings.class;
				break;
			case 9:
				targetClass = ScrTools.class;
				break;
			case 10:
				targetClass = ScrReports.class;
				break;
			case 11:
				targetClass = ScrHelp.class;
				break;
			case 12:
				if (licenseManager
						.isFeatureEnabled(9)) {
					targetClass = ScrFwSettings.class;
				} else {
					showLicenseMessage(licenseManager.getEditionCode());
					return;
				}
				break;
			}
			if (null == intent) {
				intent = new Intent(this, targetClass);
			}
			// The menu closes before the repeat check, so choosing the same entry again only
			// closes the menu.
			setMenuVisible(false);
			intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// Example: picking Reports (10) twice in a row finds ScrReports already in
			// lastLaunchedClass and returns after closing the menu.
			if (lastLaunchedClass != null
					&& lastLaunchedClass == targetClass) {
				return;
			}
			lastLaunchedClass = targetClass;
			// The 850 ms delay equals the slide duration from createSlideAnimation, so the new
			// screen starts once the menu has slid away.
			new Handler().postDelayed(new StartActivityRunnable(this, intent), 850L);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the menu and is consumed. Other keys go to the superclass, but
		// false is returned whatever the superclass answers.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			setMenuVisible((!menuVisible) ? true : false);
			return true;
		}
		super.onKeyUp(keyCode, event);
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateLastScanDate();
		if (menuVisible) {
			Handler handler = new Handler();
			handler.postDelayed(new MenuSetupRunnable(this), 100L);
		}
		// Re-checking the box while the popup is still open keeps onWindowFocusChanged from
		// closing it.
		if (scanOptionsPopup != null && scanOptionsPopup.isShowing())
			scanNowCheckBox.setChecked(true);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return menuVisible;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstance) {
		super.onSaveInstanceState(savedInstance);
		// onStop uses this flag to decide SettingsAccessor.verbose.
		this.stateSaved = true;
		savedInstance.putBoolean("isMenuVisible", menuVisible);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// No prior save resets verbose to false. After a save it is set true only while
		// Main.counter is above 0, and otherwise left as is; showProtectionDialog branches on it.
		if (!stateSaved)
			SettingsAccessor.verbose = false;
		else if (Main.counter > 0)
			SettingsAccessor.verbose = true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On regaining focus, a checked box opens a new popup and an unchecked one closes any open
		// popup.
		if (hasFocus) {
			if (scanNowCheckBox.isChecked())
				showScanOptionsPopup(true);
			else if (!scanNowCheckBox.isChecked())
				showScanOptionsPopup(false);
		}
	}

	/**
	 * Each call inflates a fresh tablet_menu frame, inflates the given layout into its rl_right
	 * pane, and installs the frame through the View overload of setContentView, so the call does
	 * not loop. A failure is logged and swallowed, leaving the previous content in place.
	 */
	@Override
	public void setContentView(int contentId) {
		try {
			contentLayoutId = contentId;
			menuRootLayout = (RelativeLayout) getLayoutInflater().inflate(
					R.layout.tablet_menu, null);
			menuContentLayout = (RelativeLayout) menuRootLayout.findViewById(R.id.rl_right);
			getLayoutInflater().inflate(contentId, menuContentLayout, true);
			setContentView(menuRootLayout);
		} catch (Exception e) {
			Logger.log("DASHBOARD_UI", 5,
					"Unable to find resource xml after orientation chagne in setContentView()");
		}
	}

}
