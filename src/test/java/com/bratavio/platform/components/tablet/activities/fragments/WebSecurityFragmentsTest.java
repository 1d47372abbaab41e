package com.bratavio.platform.components.tablet.activities.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.components.tablet.activities.ScrWebSecuritySettings;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.market.R;
import com.bratavio.platform.websec.BrowserGuard;
import com.bratavio.platform.websec.RestrictedWebsites;
import com.bratavio.platform.websec.ScanRequest;
import com.bratavio.platform.websec.WebSecurityManager;
import com.bratavio.platform.websec.WebSecurityReportStore;
import com.bratavio.platform.websec.WebSecurityService;
import com.bratavio.platform.websec.WebsiteExclusionList;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The tablet web-security settings screen (ScrWebSecuritySettings) and the fragments of its rows. Feature 8 is not
 * licensed: the screen's resume sends the user away, so its rows are driven on the screen created and started, just
 * behind that check, and the service runs from ServiceManager.start(8).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class WebSecurityFragmentsTest {

	private AppHost host;

	private ScrWebSecuritySettings screen;

	private FragmentManager fm;

	/** Singletons outlive a test in this JVM: a service an earlier test started is unregistered first. */
	private static void reset() {
		if (ReflectionHelpers.getStaticField(WebSecurityService.class, "instance") != null) {
			ServiceManager.getInstance().stop(8);
		}
		for (Class<?> type : new Class<?>[] { WebSecurityService.class, WebSecurityManager.class, RestrictedWebsites.class,
				WebsiteExclusionList.class }) {
			ReflectionHelpers.setStaticField(type, "instance", null);
		}
	}

	@Before
	public void setUp() throws Exception {
		reset();
		host = new AppHost().start();
		host.seedPrefs();
		// A browser for the service to guard
		ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		PackageInfo info = new PackageInfo();
		info.packageName = browser.getPackageName();
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = browser.getPackageName();
		shadowOf(host.app.getPackageManager()).installPackage(info);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_BROWSABLE);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(browser, web);
		BrowserGuard.installBlockPages();
		// A new service only now: the categories loader of an earlier test asks getInstance() for up to 30 s and may
		// have built one while the engine files were being copied, whose engine then loads half (no site classified).
		ReflectionHelpers.setStaticField(WebSecurityService.class, "instance", new WebSecurityService());
	}

	@After
	public void tearDown() {
		SettingsStore.getInstance().disableService(8);
		reset();
		host.stop();
	}

	/** The screen created, started and shown, without the resume that checks the licence. */
	private void open() {
		screen = Robolectric.buildActivity(ScrWebSecuritySettings.class).create().start().postCreate(null).visible().get();
		fm = screen.getSupportFragmentManager();
		host.idle();
	}

	/** Taps the row in the titles list; returns the fragment it shows. */
	private Fragment row(int row) {
		TabletFragment titles = (TabletFragment) fm.findFragmentById(R.id.titles);
		titles.getListView().performItemClick(null, row, row);
		return pane();
	}

	private Fragment pane() {
		fm.executePendingTransactions();
		host.idle();
		return fm.findFragmentById(R.id.fl_detailsLayout);
	}

	/** Polls the condition, running the queued tasks, for up to 10 s. */
	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			host.runBackground();
			Thread.sleep(10);
		}
		host.idle();
	}

	/** Service 8 as the licence would start it, once its engine has loaded. */
	private void startService() throws Exception {
		SettingsStore.getInstance().enableService(8);
		ServiceManager.getInstance().start(8);
		WebSecurityService.getInstance().waitUntilReady();
		Object engine = ReflectionHelpers.getField(WebSecurityService.getInstance(), "webSec");
		for (int i = 0; i < 3; i++) { // a loaded machine may take longer than one wait
			waitFor(() -> (Integer) ReflectionHelpers.getField(engine, "status") == 1);
		}
		// The category list waits for the engine without a bound: it must have loaded.
		assertEquals(1, (int) (Integer) ReflectionHelpers.getField(engine, "status"));
		WebSecurityManager.getInstance().setBrowsingProtection(true);
		WebSecurityManager.getInstance().setPhishingProtection(true);
	}

	/** The service's verdict on a history URL: the type of the report its block leaves, 0 when it passes. */
	private static int verdict(String url) {
		// Setting switches leave reports too, in the same millisecond at times: the table starts empty.
		MasterDatabase.getInstance().delete("WebSecurityReports", null, null);
		if (WebSecurityService.getInstance().handle(33, new ScanRequest(url, 2)) != 1) {
			return 0;
		}
		return WebSecurityReportStore.loadReports()[0].getType();
	}

	private void confirm() {
		host.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		host.idle();
	}

	@Test
	public void theScreenSendsTheUserToTheDashboardWhileFeatureEightIsNotLicensed() {
		ScrWebSecuritySettings refused = Robolectric.buildActivity(ScrWebSecuritySettings.class).setup().get();
		assertTrue(refused.isFinishing());
		Intent next = shadowOf(refused).getNextStartedActivity();
		assertEquals(Tabsec.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void settingsRowSwitchesProtectionOnAndOffAfterConfirming() {
		WebSecurityManager.getInstance().setBrowsingProtection(false);
		WebSecurityManager.getInstance().setPhishingProtection(true);
		open();
		View pane = pane().getView();
		assertTrue(pane() instanceof FrgWsSettings);
		CheckBox browsing = (CheckBox) pane.findViewById(R.id.cb_browsing_protection);
		CheckBox phishing = (CheckBox) pane.findViewById(R.id.cb_phishing_protection);
		assertFalse(browsing.isChecked());
		browsing.performClick();
		assertTrue(WebSecurityManager.getInstance().isBrowsingProtection());
		phishing.performClick();
		// Off asks first: No keeps it on, Yes turns it off.
		host.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		host.idle();
		assertTrue(phishing.isChecked());
		assertTrue(WebSecurityManager.getInstance().isPhishingProtection());
		phishing.performClick();
		confirm();
		assertFalse(WebSecurityManager.getInstance().isPhishingProtection());
		assertTrue(WebSecurityManager.getInstance().isBrowsingProtection());
	}

	@Test
	public void aTickedCategoryBlocksItsSites() throws Exception {
		startService();
		WebSecurityManager.getInstance().setRestrictCategory(false);
		open();
		FrgWsParentalCtrl pane = (FrgWsParentalCtrl) row(1);
		ListView categories = (ListView) pane.getView().findViewById(R.id.lv_blocked_categories);
		waitFor(() -> categories.getAdapter() != null);
		assertFalse(screen.backBlocked);
		((CheckBox) pane.getView().findViewById(R.id.cb_enable_parental_ctrl)).setChecked(true);
		assertTrue(WebSecurityManager.getInstance().isRestrictCategory());
		assertEquals(0, verdict("http://games.test/"));
		shadowOf(categories).populateItems();
		int games = shadowOf(categories).findIndexOfItemContainingText("Games");
		((CheckBox) categories.getChildAt(games).findViewById(R.id.cb_select_category)).setChecked(true);
		assertEquals(5, verdict("http://games.test/"));
	}

	/** Types the URL into the add dialog the pane opens and saves it. */
	private void type(Fragment pane, String url) throws Exception {
		pane.getView().findViewById(R.id.ivAddSite).performClick();
		host.idle();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dlg_url)).setText(url);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_url_save).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		host.runBackground();
	}

	private void add(Fragment pane, String url) throws Exception {
		type(pane, url);
		ListView sites = (ListView) pane.getView().findViewById(R.id.lv_blocked_sites);
		waitFor(() -> sites.getAdapter().getCount() > 0);
	}

	private void assertToast(int text) {
		assertEquals(host.app.getString(text), ShadowToast.getTextOfLatestToast());
	}

	/** Ticks the first site of the pane and removes it after confirming. */
	private void removeFirst(Fragment pane) throws Exception {
		ListView sites = (ListView) pane.getView().findViewById(R.id.lv_blocked_sites);
		shadowOf(sites).populateItems();
		((CheckBox) sites.getChildAt(0).findViewById(R.id.cb_select_website)).setChecked(true);
		pane.getView().findViewById(R.id.ivDeleteSite).performClick();
		confirm();
		host.runBackground();
		waitFor(() -> sites.getAdapter().getCount() == 0);
	}

	/** Fills the list to its cap: the add button then only shows a toast. */
	private void assertCapped(Fragment pane) {
		ShadowToast.reset();
		int dialogs = ShadowDialog.getShownDialogs().size();
		pane.getView().findViewById(R.id.ivAddSite).performClick();
		host.idle();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertTrue(ShadowToast.shownToastCount() > 0);
	}

	@Test
	public void restrictedWebsitesAreAddedAndRemovedThroughThePaneAndCappedAt100() throws Exception {
		startService();
		open();
		// The restrict row is listed only before SDK 14: the pane is put in the details pane directly.
		assertEquals(3, ((TabletFragment) fm.findFragmentById(R.id.titles)).getFragmentMap().size());
		fm.beginTransaction().replace(R.id.fl_detailsLayout, new FrgWsRestrictWebsites()).commit();
		Fragment pane = pane();
		pane.getView().findViewById(R.id.cb_restrict_websites).performClick();
		assertTrue(WebSecurityManager.getInstance().isRestrictWebsites());
		pane.getView().findViewById(R.id.ivDeleteSite).performClick();
		assertToast(R.string.msg_ws_no_url_to_delete);
		type(pane, "not a site");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, RestrictedWebsites.getInstance().getWebsiteCount());
		add(pane, "kids.test");
		assertEquals(1, RestrictedWebsites.getInstance().getWebsiteCount());
		pane.getView().findViewById(R.id.ivDeleteSite).performClick();
		assertToast(R.string.msg_ws_select_at_least_one_site);
		assertEquals(4, verdict("http://kids.test/page"));
		removeFirst(pane);
		assertEquals(0, RestrictedWebsites.getInstance().getWebsiteCount());
		assertEquals(0, verdict("http://kids.test/page2"));

		for (int i = 0; i < 100; i++) {
			RestrictedWebsites.getInstance().addOrUpdateWebsite(0, "", "site" + i + ".test");
		}
		assertCapped(pane);

		// Opened with restriction off and sites listed: a short wait, then the list is locked.
		pane.getView().findViewById(R.id.cb_restrict_websites).performClick();
		assertFalse(WebSecurityManager.getInstance().isRestrictWebsites());
		fm.beginTransaction().replace(R.id.fl_detailsLayout, new FrgWsRestrictWebsites()).commit();
		pane = pane();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(pane.getView().findViewById(R.id.lv_blocked_sites).isEnabled());
	}

	@Test
	public void anExcludedWebsitePassesTheCategoryRestrictionUntilRemovedAndTheListIsCappedAt100() throws Exception {
		startService();
		WebSecurityManager.getInstance().setRestrictCategory(true);
		assertEquals(5, verdict("http://casino.test/a"));
		open();
		Fragment pane = row(2);
		assertTrue(pane instanceof FrgWsExcludeWebsites);
		add(pane, "casino.test");
		assertEquals(1, WebsiteExclusionList.getInstance().getCount());
		assertEquals(0, verdict("http://casino.test/b"));
		removeFirst(pane);
		assertEquals(0, WebsiteExclusionList.getInstance().getCount());
		assertEquals(5, verdict("http://casino.test/c"));

		for (int i = 0; i < 100; i++) {
			WebsiteExclusionList.getInstance().addOrUpdateWebsite(0, "", "site" + i + ".test");
		}
		assertCapped(pane);
	}
}
