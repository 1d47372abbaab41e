package com.bratavio.platform.websec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Browser;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.core.GammaListModule;
import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.host.AppHost;
import com.bratavio.platform.components.activities.CustomSchemeUriActivity;
import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.components.activities.ScrExcludedWebsites;
import com.bratavio.platform.components.activities.ScrRemoveFromExcludedWebsites;
import com.bratavio.platform.components.activities.ScrRemoveFromRestrictedWebsites;
import com.bratavio.platform.components.activities.ScrRestrictedSitesCatList;
import com.bratavio.platform.components.activities.ScrRestrictedWebsites;
import com.bratavio.platform.components.activities.ScrWSOtherBrowserSelectedDialg;
import com.bratavio.platform.components.activities.ScrWebSecurityDetailedReport;
import com.bratavio.platform.components.activities.ScrWebSecuritySetup;
import com.bratavio.platform.components.activities.ScrWebsecuritySettings;
import com.bratavio.platform.components.activities.ScrWsReportsList;
import com.bratavio.platform.components.activities.UrlBlocker;
import com.bratavio.platform.database.MasterDatabase;
import com.bratavio.platform.market.R;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.util.logcat.LogEntry;
import com.bratavio.scan.ondemand.UpdateManager;
import com.bratavio.scan.ondemand.UpdateStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Web security jobs. Feature 8 is not licensed: the service runs from ServiceManager.start(8), just behind the check,
 * against the URL-filter SDK stand-in and the engine files the first run copies (phish.test phishing, casino.test
 * gambling, games.test games: allowed by default).
 */
@RunWith(RobolectricTestRunner.class)
public class WebSecurityJobsTest {

	private static final ComponentName BROWSER = new ComponentName("com.android.browser",
			"com.android.browser.BrowserActivity");

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		// Singletons outlive a test in this JVM.
		for (Class<?> type : new Class<?>[] { WebSecurityManager.class, RestrictedWebsites.class, WebsiteExclusionList.class }) {
			ReflectionHelpers.setStaticField(type, "instance", null);
		}
		host = new AppHost().start();
		host.seedPrefs();
		installBrowser();
		// The pages and table an earlier start installed: the URL-filter stand-in reads its table when it starts.
		BrowserGuard.installBlockPages();
		// A new service only now, never none: threads of earlier tests (the categories loader asks getInstance() for up to
		// 30 s) would build one before the engine files are in place, whose engine then fails to load.
		ReflectionHelpers.setStaticField(WebSecurityService.class, "instance", new WebSecurityService());
		MasterDatabase.getInstance().delete("WebSecurityReports", null, null);
	}

	@After
	public void tearDown() {
		SettingsStore.getInstance().disableService(8);
		host.stop();
	}

	/** A browser app handling http and https. */
	private void installBrowser() {
		ShadowPackageManager pm = shadowOf(host.app.getPackageManager());
		PackageInfo browser = new PackageInfo();
		browser.packageName = BROWSER.getPackageName();
		browser.applicationInfo = new ApplicationInfo();
		browser.applicationInfo.packageName = BROWSER.getPackageName();
		browser.applicationInfo.nonLocalizedLabel = "Web Browser";
		pm.installPackage(browser);
		pm.addActivityIfNotPresent(BROWSER);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_BROWSABLE);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		web.addDataScheme("https");
		pm.addIntentFilterForActivity(BROWSER, web);
	}

	/** Service 8 as the licence would start it, once its engine has loaded; then browsing and phishing protection on. */
	private void startService() throws Exception {
		SettingsStore.getInstance().enableService(8); // the licence keeps it from starting
		assertFalse(ServiceManager.getInstance().isEnabled(8));
		ServiceManager.getInstance().start(8);
		WebSecurityService.getInstance().waitUntilReady();
		// Ready means started: the engine loads its files on a thread of its own.
		Object engine = ReflectionHelpers.getField(WebSecurityService.getInstance(), "webSec");
		waitFor(() -> (Integer) ReflectionHelpers.getField(engine, "status") == 1);
		WebSecurityManager.getInstance().setBrowsingProtection(true);
		WebSecurityManager.getInstance().setPhishingProtection(true);
		MasterDatabase.getInstance().delete("WebSecurityReports", null, null);
	}

	/** Forgets the activities started so far (block pages, forwarded links). */
	private void drainStarted() {
		while (shadowOf(host.app).getNextStartedActivityForResult() != null) {
			// next
		}
		shadowOf(host.app).clearNextStartedActivities();
	}

	private void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
			host.idle();
			Thread.sleep(10);
		}
		host.idle();
	}

	/** The next activity the app starts, waiting up to 30 s (block pages open from the scan thread). */
	private Intent nextStarted() throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(host.app).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A block page file the service installed. */
	private File page(String name) {
		return new File(host.app.getFilesDir(), name);
	}

	/** The service's verdict on a history URL: the type of the report its block leaves, 0 when it passes. */
	private static int verdict(String url) {
		if (WebSecurityService.getInstance().handle(33, new ScanRequest(url, 2)) != 1) {
			return 0;
		}
		return WebSecurityReportStore.loadReports()[0].getType();
	}

	@Test
	public void urlBlockerOpensTheBlockPageForPhishingAndForwardsTheRest() throws Exception {
		startService();
		Robolectric.buildActivity(UrlBlocker.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://phish.test/x"))).setup();
		Intent blocked = nextStarted();
		assertEquals(BROWSER, blocked.getComponent());
		assertEquals(Uri.fromFile(page("forward-fraud.html")), blocked.getData());
		String fraudPage = new String(Files.readAllBytes(page("fraud.html").toPath()), StandardCharsets.UTF_8);
		assertTrue(fraudPage.contains("phish.test/x"));
		waitFor(() -> WebSecurityReportStore.loadReports().length > 0); // saved once the page is open
		WebSecurityReport[] reports = WebSecurityReportStore.loadReports();
		assertEquals(1, reports.length);
		assertEquals(1, reports[0].getType());
		assertEquals("http://phish.test/x", reports[0].getSiteAccessed());

		Robolectric.buildActivity(UrlBlocker.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://clean.test/a"))).setup();
		Intent clean = nextStarted();
		assertEquals(BROWSER, clean.getComponent());
		assertEquals(Uri.parse("http://clean.test/a"), clean.getData());
		assertEquals(1, WebSecurityReportStore.loadReports().length);

		SettingsStore.getInstance().disableService(8);
		Robolectric.buildActivity(UrlBlocker.class, new Intent(Intent.ACTION_VIEW, Uri.parse("http://phish.test/y"))).setup();
		Intent unchecked = shadowOf(host.app).getNextStartedActivity();
		assertEquals(BROWSER, unchecked.getComponent());
		assertEquals(Uri.parse("http://phish.test/y"), unchecked.getData());
	}

	@Test
	public void browserLogLineIsCheckedLikeALink() throws Exception {
		startService();
		UrlMonitor monitor = ReflectionHelpers.getField(UrlScanManager.getInstance(), "urlMonitor");
		monitor.onLogEntry(new LogEntry('I', "ActivityManager", "Starting activity: Intent {"
				+ " act=android.intent.action.VIEW cat=[android.intent.category.BROWSABLE] dat=http://phish.test/log"
				+ " cmp=com.android.browser/.BrowserActivity }"));
		Intent blocked = nextStarted();
		assertEquals(BROWSER, blocked.getComponent());
		assertEquals(Uri.fromFile(page("forward-fraud.html")), blocked.getData());
		waitFor(() -> WebSecurityReportStore.loadReports().length > 0);
		assertEquals("http://phish.test/log", WebSecurityReportStore.loadReports()[0].getSiteAccessed());
	}

	@Test
	public void blockPageButtonsStopAtTheLicenceCheck() throws Exception {
		startService();
		for (String button : new String[] { "0", "1", "2" }) {
			ShadowToast.reset();
			Robolectric.buildActivity(CustomSchemeUriActivity.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse("qhsecurity:websec?" + button))).setup();
			host.idle();
			assertEquals(host.app.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(host.app).getNextStartedActivity());
		}
		// Behind the check, "always allow" white-lists the URL.
		assertEquals(1, verdict("http://phish.test/allow"));
		WebSecurityService.getInstance().addWhiteListUrl("http://phish.test/allow");
		assertEquals(0, verdict("http://phish.test/allow"));
	}

	/** "Go back" on the block page, behind its licence check, when the only history row is unsafe. */
	@Test
	public void goBackOpensABlankPageWhenAllHistoryIsUnsafe() throws Exception {
		startService();
		ContentValues row = new ContentValues();
		row.put("url", "http://phish.test/h");
		row.put("visits", 1);
		row.put("date", System.currentTimeMillis() - 1000);
		host.app.getContentResolver().insert(Browser.BOOKMARKS_URI, row);
		String url = ReflectionHelpers.callStaticMethod(WebsecUriTask.class, "findLatestUrl",
				ReflectionHelpers.ClassParameter.from(ContentResolver.class, host.app.getContentResolver()));
		assertEquals("about:blank", url);
	}

	/** Web security is switched off while a link is being scanned: the scan thread ends without an exception. */
	@Test
	public void switchingOffDuringAScanEndsTheScanThreadCleanly() throws Exception {
		startService();
		CountDownLatch inScan = new CountDownLatch(1);
		Semaphore release = new Semaphore(0);
		Thread[] worker = new Thread[1];
		Throwable[] died = new Throwable[1];
		ScanRequest link = new ScanRequest("http://slow.test/", 2);
		MessageHandler slow = (msg, request) -> {
			if (request == link) { // the scan thread holds here until web security is off
				(worker[0] = Thread.currentThread()).setUncaughtExceptionHandler((t, e) -> died[0] = e);
				inScan.countDown();
				release.acquireUninterruptibly();
			}
			return 2;
		};
		GammaListModule.getInstance().register(slow, 2000);
		try {
			UrlScanManager.getInstance().submitRequest(link);
			assertTrue(inScan.await(5, TimeUnit.SECONDS));
			SettingsStore.getInstance().disableService(8);
		} finally {
			release.release();
			GammaListModule.getInstance().unregister(slow, 2000);
		}
		worker[0].join(5000);
		assertFalse(worker[0].isAlive());
		assertNull(died[0]);
	}

	@Test
	public void protectionSwitchesAreStoredAndReported() throws Exception {
		ScrWebsecuritySettings screen = Robolectric.buildActivity(ScrWebsecuritySettings.class).setup().get();
		host.runBackground();
		ListView rows = screen.findViewById(R.id.mainlist);
		shadowOf(rows).performItemClick(0);
		shadowOf(rows).performItemClick(1);
		assertTrue(WebSecurityManager.getInstance().isBrowsingProtection());
		assertTrue(WebSecurityManager.getInstance().isPhishingProtection());
		WebSecurityReport[] reports = WebSecurityReportStore.loadReports();
		assertEquals(2, reports.length);
		assertEquals(100, reports[0].getType());

		// Turning one off asks first.
		shadowOf(rows).performItemClick(1);
		ShadowActivity.IntentForResult confirm = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(8, confirm.requestCode);
		assertTrue(WebSecurityManager.getInstance().isPhishingProtection());
		shadowOf(screen).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent());
		assertFalse(WebSecurityManager.getInstance().isPhishingProtection());

		ReflectionHelpers.setStaticField(WebSecurityManager.class, "instance", null);
		assertTrue(WebSecurityManager.getInstance().isBrowsingProtection());
		assertFalse(WebSecurityManager.getInstance().isPhishingProtection());
	}

	@Test
	public void tickingACategoryBlocksItsSitesAndSetDefaultRestoresIt() throws Exception {
		startService();
		WebSecurityManager.getInstance().setRestrictCategory(true);
		assertEquals(0, verdict("http://games.test/"));
		ScrRestrictedSitesCatList screen = Robolectric.buildActivity(ScrRestrictedSitesCatList.class).setup().get();
		ListView rows = screen.findViewById(R.id.mainlist);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		shadowOf(rows).performItemClick(shadowOf(rows).findIndexOfItemContainingText("Games"));
		assertEquals(5, verdict("http://games.test/"));
		assertFalse(WebSecurityManager.getInstance().isResetCategories());

		screen.findViewById(R.id.btnSetDefault).performClick();
		waitFor(() -> ReflectionHelpers.getField(screen, "categories") != null);
		assertTrue(WebSecurityManager.getInstance().isResetCategories());
		assertEquals(0, verdict("http://games.test/"));
	}

	/** Opens the list screen's menu and clicks its row in the given slot. */
	private void menu(Activity screen, int slot) {
		drainStarted();
		screen.onPrepareOptionsMenu(null);
		screen.findViewById(slot).performClick();
	}

	/** Adds a site through the add dialog the list screen opens (26 restricted, 25 excluded). */
	private void addThroughDialog(Activity list, int dialogId, String url) throws Exception {
		menu(list, R.id.RelativeLayout04);
		ShadowActivity.IntentForResult add = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(dialogId, add.intent.getIntExtra("dialog", 0));
		DialogManager dialog = Robolectric.buildActivity(DialogManager.class, add.intent).setup().get();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dlg_url)).setText(url);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dlg_url_save).performClick();
		host.runBackground();
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		shadowOf(list).receiveResult(add.intent, Activity.RESULT_OK, null);
	}

	/** Ticks the first row of a ScrRemoveFrom* screen and confirms. */
	private void removeFirst(Activity list, Class<? extends Activity> removeScreen) throws Exception {
		menu(list, R.id.RelativeLayout05);
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(removeScreen.getName(), open.getComponent().getClassName());
		Activity remove = Robolectric.buildActivity(removeScreen, open).setup().get();
		shadowOf((ListView) remove.findViewById(R.id.mainlist)).performItemClick(0);
		remove.findViewById(R.id.button_remove_vertical).performClick();
		ShadowActivity.IntentForResult confirm = shadowOf(remove).getNextStartedActivityForResult();
		shadowOf(remove).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent());
		host.runBackground();
	}

	@Test
	public void restrictedWebsitesAreBlockedUntilRemovedAndCappedAt100() throws Exception {
		startService();
		WebSecurityManager.getInstance().setRestrictWebsites(true);
		ScrRestrictedWebsites list = Robolectric.buildActivity(ScrRestrictedWebsites.class).setup().get();
		addThroughDialog(list, 26, "kids.test");
		assertEquals(1, RestrictedWebsites.getInstance().getWebsiteCount());
		assertEquals(4, verdict("http://kids.test/page"));

		removeFirst(list, ScrRemoveFromRestrictedWebsites.class);
		assertEquals(0, RestrictedWebsites.getInstance().getWebsiteCount());
		assertEquals(0, verdict("http://kids.test/page2"));

		for (int i = 0; i < 100; i++) {
			RestrictedWebsites.getInstance().addOrUpdateWebsite(0, "", "site" + i + ".test");
		}
		ShadowToast.reset();
		menu(list, R.id.RelativeLayout04);
		assertNull(shadowOf(list).getNextStartedActivityForResult());
		assertNotNull(ShadowToast.getLatestToast());
		assertEquals(100, RestrictedWebsites.getInstance().getWebsiteCount());
	}

	/** The engine lets an excluded website through the category restriction (its threat checks still apply). */
	@Test
	public void anExcludedWebsitePassesTheCategoryRestrictionUntilRemoved() throws Exception {
		startService();
		WebSecurityManager.getInstance().setRestrictCategory(true);
		assertEquals(5, verdict("http://casino.test/a"));
		ScrExcludedWebsites list = Robolectric.buildActivity(ScrExcludedWebsites.class).setup().get();
		addThroughDialog(list, 25, "casino.test");
		assertEquals(0, verdict("http://casino.test/b"));
		assertEquals(1, verdict("http://phish.test/c"));

		removeFirst(list, ScrRemoveFromExcludedWebsites.class);
		assertEquals(0, WebsiteExclusionList.getInstance().getCount());
		assertEquals(5, verdict("http://casino.test/d"));
	}

	/** A console push with a malformed address among the sites: the other restricted and excluded sites still apply. */
	@Test
	public void aMalformedPushedAddressKeepsRestrictedSitesBlockedAndExcludedSitesOpen() throws Exception {
		startService();
		// In PushHandler's order: category restriction, exclusion list, website restriction, restricted list (raw).
		WebSecurityManager.getInstance().setRestrictCategory(true);
		PushHelper.setExclusionList(new String[] { "casino.test", "bad.test:abc" });
		WebSecurityManager.getInstance().setRestrictWebsites(true);
		for (String site : new String[] { "kids.test", "bad.test:abc" }) {
			RestrictedWebsites.getInstance().addOrUpdateWebsite(0, "", site);
		}
		assertEquals(4, verdict("http://kids.test/a"));
		assertEquals(0, verdict("http://casino.test/b"));
		assertEquals(1, RestrictedWebsites.getInstance().getWebsiteCount());
		assertEquals(1, WebsiteExclusionList.getInstance().getCount());
	}

	@Test
	public void setupNamesTheSavedBrowserAndTheNoticeCanBeSilenced() throws Exception {
		startService();
		ScrWebSecuritySetup setup = Robolectric.buildActivity(ScrWebSecuritySetup.class).setup().get();
		assertEquals(String.format(host.app.getString(R.string.msg_ws_clear_default), "Web Browser"),
				((TextView) setup.findViewById(R.id.dlg_confirm_message)).getText().toString());

		WebSecurityManager.getInstance().setOtherBrowserNotification(true);
		ScrWSOtherBrowserSelectedDialg notice = Robolectric.buildActivity(ScrWSOtherBrowserSelectedDialg.class).setup().get();
		((CheckBox) notice.findViewById(R.id.dlg_prompt_show_selection)).performClick();
		notice.findViewById(R.id.dlg_confirm_single_btn).performClick();
		assertTrue(notice.isFinishing());
		ReflectionHelpers.setStaticField(WebSecurityManager.class, "instance", null);
		assertFalse((Boolean) ReflectionHelpers.getField(WebSecurityManager.getInstance(), "otherBrowserNotification"));
	}

	@Test
	public void reportsListOpensTheDetailWhichDeletesTheReport() throws Exception {
		startService();
		verdict("http://phish.test/r");
		ScrWsReportsList list = Robolectric.buildActivity(ScrWsReportsList.class).setup().get();
		host.runBackground();
		ListView rows = list.findViewById(R.id.custom_items_list);
		assertEquals(1, rows.getAdapter().getCount());
		shadowOf(rows).performItemClick(0);
		ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
		ScrWebSecurityDetailedReport detail = Robolectric.buildActivity(ScrWebSecurityDetailedReport.class, open.intent)
				.setup().get();
		menu(detail, R.id.RelativeLayout04);
		assertTrue(detail.isFinishing());
		assertEquals(0, WebSecurityReportStore.loadReports().length);
		shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, null);
		host.runBackground();
		assertEquals(0, ((ListView) list.findViewById(R.id.custom_items_list)).getAdapter().getCount());
	}

	@Test
	public void anEngineUpdateReloadsTheEngineFiles() throws Exception {
		startService();
		assertEquals(0, verdict("http://newphish.test/"));
		// The update brings an anti-phishing list naming newphish.test: signature and count, then a 528-byte record, all
		// nibble-swapped.
		byte[] list = new byte[20 + 528];
		System.arraycopy("QHAP".getBytes(StandardCharsets.ISO_8859_1), 0, list, 0, 4);
		list[4] = 1;
		System.arraycopy("newphish.test/".getBytes(StandardCharsets.ISO_8859_1), 0, list, 20, 14);
		for (int i = 0; i < list.length; i++) {
			list[i] = (byte) ((list[i] & 0xFF) >> 4 | list[i] << 4);
		}
		Files.write(new File(ScanEngine.getEnginePath(), "apshdata.dat").toPath(), list);
		assertEquals(0, verdict("http://newphish.test/"));

		UpdateManager.getInstance().handle(36, new UpdateStatus(1, 1, 0, 0, 0, "", "", 0));
		// The engine loads again on its own thread.
		waitFor(() -> verdict("http://newphish.test/") == 1);
		assertEquals(1, verdict("http://newphish.test/"));
	}

	@Test
	public void verdictsOfOneUrlAreDeduplicatedWithinOneAndTenSeconds() throws Exception {
		startService();
		ScanRequest first = new ScanRequest("http://phish.test/d", 2);
		UrlScanManager.getInstance().submitRequest(first);
		ScanRequest again = new ScanRequest("http://phish.test/d/", 2);
		UrlScanManager.getInstance().submitRequest(again);
		assertFalse(first.isRecent());
		assertTrue(again.isRecent());

		ScanRequest[] requests = new ScanRequest[3];
		long[] deltas = { 500, 5000, 15000 };
		for (int i = 0; i < 3; i++) {
			requests[i] = new ScanRequest("http://phish.test/e", 2);
			requests[i].setDelta(deltas[i]);
		}
		assertNotNull(nextStarted());
		waitFor(() -> WebSecurityReportStore.loadReports().length == 1);
		MasterDatabase.getInstance().delete("WebSecurityReports", null, null);
		// Within 1 s: neither a page nor a report.
		assertEquals(1, WebSecurityService.getInstance().handle(33, requests[0]));
		assertNull(shadowOf(host.app).getNextStartedActivity());
		// Within 10 s: the page again, no second report.
		WebSecurityService.getInstance().handle(33, requests[1]);
		assertNotNull(shadowOf(host.app).getNextStartedActivity());
		assertEquals(0, WebSecurityReportStore.loadReports().length);
		// Later: page and report.
		WebSecurityService.getInstance().handle(33, requests[2]);
		assertNotNull(shadowOf(host.app).getNextStartedActivity());
		assertEquals(1, WebSecurityReportStore.loadReports().length);
	}
}
