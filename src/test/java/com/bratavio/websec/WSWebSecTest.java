package com.bratavio.websec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WSWebSecTest {

	private File dir;
	private final WSError error = new WSError();
	private final WSVirusName virus = new WSVirusName();
	private final WSCategoryName category = new WSCategoryName();

	@Before
	public void writeEngineFiles() throws Exception {
		// The SDK stand-in reads ctcat.txt from the files folder, so the engine files go there too.
		dir = RuntimeEnvironment.getApplication().getFilesDir();
		WebSecFixtures.write(dir);
	}

	private WSWebSec start(String[] restricted, String[] excluded) throws Exception {
		WSWebSec ws = new WSWebSec(RuntimeEnvironment.getApplication());
		assertTrue(ws.WSInitWebSecurity(dir.getPath(), true, true, true, true, restricted, excluded, error));
		// initialized is set before the SDK loads; status leaves 4 once the init thread is done.
		for (int i = 0; i < 500 && ws.status == 4; i++) {
			Thread.sleep(10);
		}
		return ws;
	}

	private int scan(WSWebSec ws, String url) {
		WSResult result = new WSResult();
		assertTrue(ws.WSScanURL(url, result, virus, category, new WSError()));
		return result.iResultCode;
	}

	@Test
	public void threatsAreBlocked() throws Exception {
		WSWebSec ws = start(null, null);
		assertTrue(ws.IsInitializationComplete());
		assertEquals(1, error.iErrorCode);
		assertEquals(1, scan(ws, "http://phish.test/any"));
		assertEquals(1, scan(ws, "bank-login.test/secure/form"));
		assertEquals(1, scan(ws, "http://fakebank.test/"));
		assertEquals(2, scan(ws, "http://www.badsite.test/x"));
		assertEquals(3, scan(ws, "http://malware.test/dl/app.apk"));
		assertEquals("Test.Trojan.A", virus.strVirusName);
		assertEquals(3, scan(ws, "http://virus.test/"));
		assertEquals("Test.Virus.B", virus.strVirusName);
	}

	@Test
	public void restrictedSitesAndBlockedCategories() throws Exception {
		WSWebSec ws = start(new String[] { "http://restricted.test/" }, null);
		assertEquals(4, scan(ws, "http://restricted.test/page"));
		assertEquals(5, scan(ws, "http://www.casino.test/"));
		assertEquals("Gambling", category.strCategoryName);
		assertEquals(9, scan(ws, "http://games.test/"));
		assertEquals(9, scan(ws, "http://bank-login.test/other"));
		assertEquals(9, scan(ws, "http://unknown.test/"));
	}

	@Test
	public void exceptionsLetUrlsThrough() throws Exception {
		WSWebSec ws = start(null, new String[] { "http://casino.test/kids" });
		assertTrue(ws.WSWhiteListURL("http://phish.test/a"));
		assertEquals(6, scan(ws, "http://phish.test/a"));
		assertTrue(ws.WSWhiteListURL("http://malware.test/dl/app.apk"));
		assertEquals(8, scan(ws, "http://malware.test/dl/app.apk"));
		assertEquals(8, scan(ws, "http://good.badsite.test/"));
		assertEquals(9, scan(ws, "http://casino.test/kids/a"));
		assertEquals(9, scan(ws, "http://www.school.casino.test/"));
	}

	@Test
	public void setCategoryRewritesPctl() throws Exception {
		WSWebSec ws = start(null, null);
		assertEquals(5, scan(ws, "http://casino.test/"));
		assertTrue(ws.WSSetCategory(11, true));
		assertEquals(9, scan(ws, "http://casino.test/"));
		for (WSCategory c : new ParentalControlStore().getWebCategories(dir.getPath() + "/")) {
			assertEquals(c.m_iCategoryID != 10, c.m_bAllow);
		}
	}

	@Test
	public void allowingACategoryInNeitherListIsSaved() throws Exception {
		// Games (12) is neither allowed nor blocked, so it shows as not allowed.
		WebSecFixtures.withHeader(dir, "pctl.dat", WebSecFixtures.pctl(new int[0], new int[] { 10, 11 }, new int[] { 2, 3 }));
		WSWebSec ws = start(null, null);
		assertTrue(ws.WSSetCategory(12, true));
		for (WSCategory c : new ParentalControlStore().getWebCategories(dir.getPath() + "/")) {
			assertEquals(c.m_iCategoryID == 12, c.m_bAllow);
		}
	}

	@Test
	public void wrongCrcFailsInitialisation() throws Exception {
		RandomAccessFile map = new RandomAccessFile(new File(dir, "wcmap.dat"), "rw");
		map.seek(100);
		int b = map.read();
		map.seek(100);
		map.write(b ^ 1);
		map.close();
		WSWebSec ws = start(null, null);
		assertFalse(ws.IsInitializationComplete());
		assertEquals(3, error.iErrorCode);
	}
}
