package com.bratavio.antitheft;

import static com.bratavio.antitheft.AntiTheftTesting.CODE;
import static com.bratavio.antitheft.AntiTheftTesting.OWNER;
import static com.bratavio.antitheft.AntiTheftTesting.await;
import static com.bratavio.antitheft.AntiTheftTesting.reports;
import static com.bratavio.antitheft.AntiTheftTesting.sms;
import static com.bratavio.antitheft.AntiTheftTesting.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.Button;

import com.bratavio.filescan.MessageInfo;
import com.bratavio.host.AppHost;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.components.activities.DlgRingAlert;
import com.bratavio.platform.components.activities.ScrAtFullScreenBlock;
import com.bratavio.platform.components.tablet.activities.ScrDialogHelper;
import com.bratavio.platform.market.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Anti-theft commands by SMS (InSmsMonitor hands each SMS to the core as event 1) and their replies. */
@RunWith(RobolectricTestRunner.class)
public class RemoteCommandsTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = AntiTheftTesting.start();
	}

	@After
	public void tearDown() {
		AntiTheftTesting.stop(host);
	}

	private static int command(String text) {
		return Main.coreComponent.handle(1, new MessageInfo("SMS", OWNER, "", text, System.currentTimeMillis(), null));
	}

	private String string(int id) {
		return host.app.getString(id);
	}

	@Test
	public void commandNeedsTheSecretCode() throws Exception {
		// AntiTheftService refuses them (3); the bus then answers 2: no listener took the SMS, so it reaches the inbox
		assertEquals(2, command("BLOCK 9999"));
		assertEquals(2, command("BLOCK"));
		assertEquals(2, command("LOCK " + CODE));
		host.idle();
		assertFalse(AntitheftSettings.getInstance().isPhoneBlocked());
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());

		assertEquals(1, command("unblock " + CODE + " now"));
		assertEquals(string(R.string.msg_at_phone_already_unlocked), sms(host, OWNER));
	}

	@Test
	public void lockBlocksThePhoneRepliesAndReports() throws Exception {
		assertEquals(1, command("block " + CODE));
		assertEquals(string(R.string.msg_at_phone_locked), sms(host, OWNER));
		assertTrue(AntitheftSettings.getInstance().isPhoneBlocked());
		host.idle();
		assertEquals(ScrAtFullScreenBlock.class.getName(),
				shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(AntiTheftReport.DEVICE_BLOCKED_REMOTELY + ": " + string(R.string.msg_at_report_reason_control_msg_received),
				reports().get(0));

		assertEquals(1, command("BLOCK " + CODE));
		assertEquals(string(R.string.msg_at_phone_already_locked), sms(host, OWNER));
		assertEquals(1, reports().size());
	}

	@Test
	public void unlockStopsTheBlockScreen() throws Exception {
		AntitheftSettings.getInstance().setPhoneBlocked(true);
		BlockScreenController.getInstance().start();
		host.idle();
		assertEquals(1, windows(host).size());

		assertEquals(1, command("UNBLOCK " + CODE));
		assertEquals(string(R.string.msg_at_phone_unlocked), sms(host, OWNER));
		await(host, () -> !AntitheftSettings.getInstance().isPhoneBlocked());
		assertTrue(windows(host).isEmpty());
		assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
				.anyMatch(sent -> BlockScreenController.STOP_ACTION.equals(sent.getAction())));
		assertEquals(AntiTheftReport.UNBLOCKED_REMOTELY + ": " + string(R.string.msg_at_report_reason_control_msg_received),
				reports().get(0));
	}

	@Test
	public void locateRepliesWithTheFixOrItsFailure() throws Exception {
		LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertEquals(1, command("LOCATE " + CODE));
		await(host, () -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.5);
		fix.setLongitude(-2.25);
		fix.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(fix);
		String reply = sms(host, OWNER);
		assertTrue(reply, reply.contains("48.5") && reply.contains("-2.25"));
		assertEquals(AntiTheftReport.GPS_LOCATION_SENT + ": " + string(R.string.msg_at_report_reason_control_msg_received),
				reports().get(0));

		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertEquals(1, command("LOCATE " + CODE));
		assertEquals(string(R.string.msg_at_location_failure), sms(host, OWNER));
		assertEquals(1, reports().size());
	}

	@Test
	public void wipeEmptiesTheFoldersAndThePersonalData() throws Exception {
		File[] folders = {new File(host.app.getFilesDir(), "wipe1"), new File(host.app.getFilesDir(), "wipe2")};
		for (File folder : folders) {
			folder.mkdirs();
			Files.write(new File(folder, "secret.txt").toPath(), "private".getBytes());
		}
		AntitheftSettings settings = AntitheftSettings.getInstance();
		settings.addRemoteWipeFolders(new String[] {folders[0].getPath(), folders[1].getPath()});
		settings.setEraseAllPersonalData(true);
		ContentResolver resolver = host.app.getContentResolver();
		ContentValues contact = new ContentValues();
		contact.put("account_name", "owner");
		Uri raw = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, contact);
		ContentValues name = new ContentValues();
		name.put("raw_contact_id", Long.parseLong(raw.getLastPathSegment()));
		name.put("mimetype", "vnd.android.cursor.item/name");
		name.put("data1", "Ann");
		resolver.insert(ContactsContract.Data.CONTENT_URI, name);
		ContentValues sms = new ContentValues();
		sms.put("address", "+15550002");
		sms.put("body", "hello");
		resolver.insert(Uri.parse("content://sms"), sms);
		ContentValues event = new ContentValues();
		event.put("title", "meeting");
		resolver.insert(CalendarContract.Events.CONTENT_URI, event);

		assertEquals(1, command("WIPE " + CODE));
		assertEquals(string(R.string.msg_at_secure_wipe_success), sms(host, OWNER));
		for (File folder : folders) {
			String[] left = folder.list();
			assertTrue(left == null || left.length == 0);
		}
		for (Uri table : new Uri[] {ContactsContract.Data.CONTENT_URI, Uri.parse("content://sms"),
				CalendarContract.Events.CONTENT_URI}) {
			try (Cursor rows = resolver.query(table, null, null, null, null)) {
				assertEquals(table.toString(), 0, rows.getCount());
			}
		}
		assertTrue(reports().get(0).startsWith(AntiTheftReport.DATA_WIPED_REMOTELY + ": "));
	}

	@Test
	public void ringPlaysAtFullVolumeUntilStopped() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + host.app.getPackageName() + "/"
				+ R.raw.ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
		AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(1, command("RING " + CODE));
		await(host, () -> shadowOf(host.app).peekNextStartedActivity() != null);
		Intent alert = shadowOf(host.app).getNextStartedActivity();
		assertEquals(DlgRingAlert.class.getName(), alert.getComponent().getClassName());
		ActivityController<DlgRingAlert> screen = Robolectric.buildActivity(DlgRingAlert.class, alert).setup();
		assertEquals(string(R.string.control_msg_ring_ack), sms(host, OWNER));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(reports().get(0).startsWith(AntiTheftReport.DEVICE_RING + ": "));

		// a ring while ringing only acknowledges again
		assertEquals(1, command("RING " + CODE));
		assertEquals(string(R.string.control_msg_ring_ack), sms(host, OWNER));
		host.idle();
		assertNull(shadowOf(host.app).getNextStartedActivity());

		((Button) screen.get().findViewById(R.id.btnStop)).performClick();
		assertTrue(screen.get().isFinishing());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void ringOnTabletOpensTheRingDialog() throws Exception {
		assertEquals(1, command("RING " + CODE));
		await(host, () -> shadowOf(host.app).peekNextStartedActivity() != null);
		Intent alert = shadowOf(host.app).getNextStartedActivity();
		assertEquals(ScrDialogHelper.class.getName(), alert.getComponent().getClassName());
		assertEquals("RingService", alert.getStringExtra("KEY"));
	}
}
