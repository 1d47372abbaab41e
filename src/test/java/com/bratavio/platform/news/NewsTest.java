package com.bratavio.platform.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.bratavio.core.ServiceManager;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.host.AppHost;
import com.bratavio.messenger.News;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.components.tablet.activities.ScrBrowser;
import com.bratavio.platform.components.tablet.activities.ScrDialogHelper;
import com.bratavio.platform.market.R;
import com.bratavio.platform.util.FileEntry;
import com.bratavio.scan.ondemand.UpdateEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** News (service 16, tablet build): the first-start copy and the update from the news server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class NewsTest {

	private AppHost host;

	private File newsFolder;

	@Before
	public void setUp() throws Exception {
		// The news state is the process's: each test starts with this app's folders and no news loaded.
		newsFolder = new File(FileEntry.getDataRoot(), "news");
		ReflectionHelpers.setStaticField(NewsDownloader.class, "newsDirectory", newsFolder.getPath() + File.separator);
		ReflectionHelpers.setStaticField(NewsDownloader.class, "engineDirectory", FileEntry.getDataRoot() + "engine" + File.separator);
		ReflectionHelpers.setStaticField(NewsDownloader.class, "messenger", null);
		ReflectionHelpers.setStaticField(NewsUpdateChecker.class, "checking", false);
		ReflectionHelpers.setStaticField(MessengerSettings.class, "instance", null);
		ReflectionHelpers.setStaticField(GeneralSettings.class, "instance", null);
		host = new AppHost().start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
	}

	@Test
	public void firstStartCopiesTheShippedNews() throws Exception {
		assertEquals(2, BuildInfo.getBuildDevice());
		Main.initOnStartup();
		assertTrue(new File(newsFolder, "news.idx").isFile());
		News news = new NewsFacade().getNews();
		assertEquals(read(new File(newsFolder, "news1.txt")), news.getMessage());
		assertFalse(news.isPromptable());
	}

	@Test
	public void aNetworkChangeChecksForNewsOnceTheUpdateIntervalHasPassed() throws Exception {
		host.seedPrefs();
		new NewsFacade().loadDefaultNews();
		Files.write(new File(host.news, "update.idx").toPath(), "version=2\nmessage=news2.txt\nlink=news2.html\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(host.news, "news2.txt").toPath(), "Fresh news".getBytes(StandardCharsets.UTF_8));
		// While not activated the licence keeps service 16 from starting; the service starts from just behind it.
		ServiceManager.getInstance().start(16);
		UpdateEngine engine = UpdateEngine.getInstance();
		ReflectionHelpers.setField(engine, "lastCheckTime", System.currentTimeMillis());
		ReflectionHelpers.setField(engine, "alarmTriggerTime", 3600000L);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.idle();
		assertFalse(new File(newsFolder, "news2.txt").exists());

		ReflectionHelpers.setField(engine, "lastCheckTime", System.currentTimeMillis() - 3600001L);
		host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.idle();
		assertEquals("Fresh news", read(new File(newsFolder, "news2.txt")));
		assertTrue(read(new File(newsFolder, "news.idx")).startsWith("version=2"));
	}

	@Test
	public void newerNewsIsDownloadedShownAndLinked() throws Exception {
		host.seedPrefs();
		new NewsFacade().loadDefaultNews();
		// Not activated: the licence check stops the check before any task runs.
		NewsUpdateChecker.getInstance().startCheck();
		assertFalse(NewsUpdateChecker.isChecking());

		Files.write(new File(host.news, "update.idx").toPath(),
				"version=2\nshow=prompt\nmessage=news2.txt\nlink=news2.html\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(host.news, "news2.txt").toPath(), "Fresh news".getBytes(StandardCharsets.UTF_8));
		GeneralSettings.getInstance().setMessengerEnabled(true);
		GeneralSettings.getInstance().setMessengerNotificationEnabled(true);

		// Just behind the check.
		News news = NewsDownloader.checkForNewsUpdate();
		assertEquals("Fresh news", news.getMessage());
		assertEquals("Fresh news", read(new File(newsFolder, "news2.txt")));
		assertTrue(read(new File(newsFolder, "news.idx")).startsWith("version=2"));
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification(18));

		Intent prompt = shadowOf(host.app).getNextStartedActivity();
		assertEquals(ScrDialogHelper.class.getName(), prompt.getComponent().getClassName());
		ScrDialogHelper helper = Robolectric.buildActivity(ScrDialogHelper.class, prompt).setup().get();
		host.idle();
		DialogFragment shown = (DialogFragment) helper.getSupportFragmentManager().findFragmentByTag("DLG_NEWS_UPDATE");
		assertEquals("Fresh news", ((TextView) shown.getDialog().findViewById(R.id.tv_dlg_news_message)).getText().toString());

		shown.getDialog().findViewById(R.id.btn_read_more).performClick();
		Intent browse = shadowOf(helper).getNextStartedActivity();
		assertEquals(ScrBrowser.class.getName(), browse.getComponent().getClassName());
		assertEquals(news.getMessageLinks()[0], browse.getStringExtra("URL"));
		assertTrue(news.getMessageLinks()[0].matches("http://127\\.0\\.0\\.1:\\d+/news/news2\\.html"));
		assertTrue(new NewsFacade().isNewsVisited());
	}
}
