package com.bratavio.platform.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.bratavio.filescan.LogSettings;
import com.bratavio.host.AppHost;
import com.bratavio.platform.MobsecLog;
import com.bratavio.platform.components.tablet.activities.ScrBrowser;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.platform.util.LinkUrls;
import com.bratavio.platform.util.SupportReport;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Tools, help and support screens (the licence stays not activated). */
@RunWith(RobolectricTestRunner.class)
public class HelpToolsTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
		host.seedPrefs();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static String startedClass(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	private static String loaded(Activity screen, int webViewId) {
		return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
	}

	@Test
	public void toolsWhileNotActivated() {
		ScrTools tools = Robolectric.buildActivity(ScrTools.class).setup().get();
		String register = tools.getString(R.string.lbl_register_to_access_feature);
		tools.findViewById(R.id.rounded_button_1).performClick();
		assertEquals(register, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		tools.findViewById(R.id.rounded_button_2).performClick();
		assertEquals(register, ShadowToast.getTextOfLatestToast());
		assertNull(startedClass(tools));
		tools.findViewById(R.id.rounded_button_3).performClick();
		assertEquals(ScrQntMainScreen.class.getName(), startedClass(tools));
		assertFalse(Robolectric.buildActivity(ScrQntMainScreen.class).setup().get().isFinishing());
	}

	@Test
	public void helpHubAndItsPages() {
		host.app.getPackageManager().setInstallerPackageName(host.app.getPackageName(), "com.android.vending");
		ScrHelpHome hub = Robolectric.buildActivity(ScrHelpHome.class).setup().get();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.rounded_button_1).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.rounded_button_2).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.rounded_button_3).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.rounded_button_4).getVisibility());
		assertEquals(View.GONE, hub.findViewById(R.id.rate_promote_button).getVisibility());
		int[] buttons = { R.id.rounded_button_1, R.id.rounded_button_2, R.id.rounded_button_4 };
		Class<?>[] opens = { ScrHelp.class, ScrSupportHome.class, ScrAboutHome.class };
		for (int i = 0; i < buttons.length; i++) {
			hub.findViewById(buttons[i]).performClick();
			assertEquals(opens[i].getName(), startedClass(hub));
		}

		hub.findViewById(R.id.rate_now_btn).performClick();
		Intent rate = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse("market://details?id=" + hub.getPackageName()), rate.getData());
		hub.findViewById(R.id.share_now_btn).performClick();
		Intent chooser = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + hub.getPackageName(),
				share.getStringExtra(Intent.EXTRA_TEXT));

		// No network: the Internet setting (any network, on a fresh install) finds none.
		shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		shadowOf(host.app.getSystemService(ConnectivityManager.class)).clearAllNetworks();
		int error = CommunicationManager.getNetworkError();
		assertTrue(error != 0);
		hub.findViewById(R.id.rate_now_btn).performClick();
		assertNull(shadowOf(hub).getNextStartedActivity());
		assertEquals(UiHelper.getNetworkMessage(error), ShadowToast.getTextOfLatestToast());

		assertEquals("file:///android_asset/qhhelp.html",
				loaded(Robolectric.buildActivity(ScrHelp.class).setup().get(), R.id.webview_component));
	}

	@Test
	public void supportFaqLogsAndContact() throws Exception {
		boolean logging = LogSettings.getInstance().isEnabled();
		try {
			LogSettings.getInstance().setEnabled(false);
			ScrSupportHome support = Robolectric.buildActivity(ScrSupportHome.class).setup().get();
			ListView list = support.findViewById(R.id.mainlist);
			assertEquals(4, list.getCount());
			shadowOf(list).performItemClick(0);
			Intent faq = shadowOf(support).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, faq.getAction());
			assertEquals(Uri.parse(LinkUrls.getFaqUrl()), faq.getData());

			support.openOptionsMenu();
			host.idle();
			support.findViewById(R.id.RelativeLayout04).performClick();
			assertTrue(LogSettings.getInstance().isEnabled());
			MobsecLog.log("support test line");
			shadowOf(list).performItemClick(3);
			Intent chooser = shadowOf(support).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
			ArrayList<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			File copy = new File(FileEntry.getAppDataDir(), SupportReport.logFileName);
			assertTrue(attached.toString(), attached.contains(Uri.fromFile(copy)));
			assertTrue(new String(java.nio.file.Files.readAllBytes(copy.toPath())).contains("support test line"));

			shadowOf(list).performItemClick(2);
			assertEquals(ScrSupportContactUs.class.getName(), startedClass(support));
			assertFalse(Robolectric.buildActivity(ScrSupportContactUs.class).setup().get().isFinishing());
		} finally {
			LogSettings.getInstance().setEnabled(logging);
		}
	}

	@Test
	public void webPagesLoadTheirUrls() {
		assertEquals(host.app.getString(R.string.url_help_chat_now_url),
				loaded(Robolectric.buildActivity(ScrLiveChatSupport.class).setup().get(), R.id.webview_component));
		assertEquals(host.app.getString(R.string.url_locate_dealer),
				loaded(Robolectric.buildActivity(ScrLocateDealer.class).setup().get(), R.id.webview_component));
		String page = LinkUrls.getFaqUrl();
		ScrBrowser browser = Robolectric.buildActivity(ScrBrowser.class,
				new Intent(host.app, ScrBrowser.class).putExtra("URL", page)).setup().get();
		WebView view = (WebView) ((android.view.ViewGroup) browser.findViewById(R.id.webViewPlaceholder)).getChildAt(0);
		assertEquals(page, shadowOf(view).getLastLoadedUrl());
	}
}
