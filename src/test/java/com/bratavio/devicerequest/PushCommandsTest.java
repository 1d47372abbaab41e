package com.bratavio.devicerequest;

import static com.bratavio.antitheft.AntiTheftTesting.CODE;
import static com.bratavio.antitheft.AntiTheftTesting.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.widget.TextView;

import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntiTheftTesting;
import com.bratavio.antitheft.AntitheftController;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.core.ServiceManager;
import com.bratavio.core.SettingsStore;
import com.bratavio.filescan.GeneralSettings;
import com.bratavio.filescan.MessageInfo;
import com.bratavio.host.AppHost;
import com.bratavio.host.WebConsole;
import com.bratavio.platform.antitheft.AntitheftReportStore;
import com.bratavio.platform.components.activities.DlgPushError;
import com.bratavio.platform.components.activities.DlgRingAlert;
import com.bratavio.platform.components.activities.DlgPushNotification;
import com.bratavio.platform.components.activities.Mobsec;
import com.bratavio.platform.components.tablet.activities.ScrDialogHelper;
import com.bratavio.platform.market.R;
import com.bratavio.platform.push.GcmRegistrar;
import com.bratavio.platform.push.PushHelper;
import com.bratavio.scan.ondemand.ScanSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Push registration and the web console's commands. While the licence is not activated PushHandler's check that
 * anti-theft is licensed (isAtCapable) refuses a pushed anti-theft command, so the commands are run from just behind
 * it (dispatch) or through a PushHandler for the token, as PushCommandHandler starts one once the token is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCommandsTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = AntiTheftTesting.start();
	}

	@After
	public void tearDown() {
		AntiTheftTesting.stop(host);
	}

	/** Queues a command at the console (its push reaches no listener unless service 15 runs) and returns its token. */
	private String queue(String type, String value) throws Exception {
		return host.console.queue("device", type, value);
	}

	/** Runs the command of this token as an accepted push does. */
	private String run(String type, String value) throws Exception {
		String token = queue(type, value);
		new PushHandler(new PushCommandHandler(), token).start();
		return token;
	}

	/** The console's requests for this token: the endpoint, with the status it was sent for updateRequest. */
	private List<String> calls(String token) throws Exception {
		List<String> calls = new ArrayList<>();
		for (String[] request : host.console.requests()) {
			JSONObject body = new JSONObject(request[1]);
			if (token.equals(body.optString("requestToken"))) {
				calls.add(request[0] + (body.has("status") ? " " + body.getString("status") : ""));
			}
		}
		return calls;
	}

	/** Waits for the console to get count requests for the token and returns them. */
	private List<String> calls(String token, int count) throws Exception {
		await(host, () -> {
			try {
				return calls(token).size() >= count;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return calls(token);
	}

	/** Waits for the console to get these requests for the token, in this order. */
	private void assertCalls(String token, String... expected) throws Exception {
		assertEquals(List.of(expected), calls(token, expected.length));
	}

	/** What PushHandler does behind its check that anti-theft is licensed (isAtCapable). */
	private static void dispatch(String command, String token) {
		new AntitheftController().dispatchCommand(command, MessageInfo.CHANNEL_HTTP, token);
	}

	private Location fix() {
		LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(48.5);
		fix.setLongitude(-2.25);
		fix.setTime(System.currentTimeMillis());
		return fix;
	}

	private void deliver(Location fix) throws InterruptedException {
		LocationManager locations = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
		await(host, () -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
		shadowOf(locations).simulateLocation(fix);
	}

	@Test
	public void registrationStoresTheIdAndAnErrorLeadsToThePushDialog() throws Exception {
		GcmRegistrar.register();
		assertEquals(1, host.gcm.answerRegistrations());
		host.idle();
		assertTrue(PushHelper.getInstance().hasCredentials());

		SettingsStore.getInstance().setGcmId("");
		host.gcm.failWith("SERVICE_NOT_AVAILABLE");
		GcmRegistrar.register();
		host.gcm.answerRegistrations();
		host.idle();
		assertFalse(PushHelper.getInstance().hasCredentials());
		NotificationManager notifications = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification error = shadowOf(notifications).getNotification(22);
		Intent open = shadowOf(error.contentIntent).getSavedIntent();
		assertEquals(Mobsec.class.getName(), open.getComponent().getClassName());

		Robolectric.buildActivity(Mobsec.class, open).setup();
		host.runBackground();
		boolean shown = false;
		for (Intent started; (started = shadowOf(host.app).getNextStartedActivity()) != null;) {
			shown |= DlgPushError.class.getName().equals(started.getComponent().getClassName());
		}
		assertTrue(shown);
	}

	@Test
	public void pushedCommandIsRefusedWhileNotActivated() throws Exception {
		WebConsole.writeAddress(Environment.getExternalStorageDirectory(), 1); // any app can write there: not followed
		ServiceManager.getInstance().start(15);
		String token = queue("UNBLOCK", "");
		host.idle();
		assertCalls(token, "getRequest", "updateRequest FAILED"); // anti-theft is not licensed
	}

	@Test
	public void consoleErrorRunsNothingAndConsoleOffIsAnswered() throws Exception {
		new PushHandler(new PushCommandHandler(), "unknown-token").start();
		await(host, () -> !host.console.requests().isEmpty());
		Thread.sleep(200);
		assertEquals(1, host.console.requests().size());

		GeneralSettings.getInstance().setWebConsoleEnabled(false);
		String token = run("UPDATE_ALL_DETAILS", "");
		assertCalls(token, "updateRequest MANAGE_REMOTELY_OFF");
	}

	@Test
	public void licensedCommandsStopAtTheirChecks() throws Exception {
		for (String type : new String[] {"BLOCK", "UNBLOCK", "RING", "LOCATE", "TRACE_SETTING", "UPDATE_VIRUS_DB", "BACKUP"}) {
			String token = run(type, type.equals("TRACE_SETTING") ? "1" : CODE);
			assertCalls(token, "getRequest", "updateRequest FAILED");
		}
		String token = run("ANTITHEFT_SETTINGS", new JSONObject().put("altNum", "+15550007").put("msg", "Found it?")
				.put("notifySC", "ON").put("code", "8888").toString());
		assertCalls(token, "getRequest", "getAntitheftSettings", "updateRequest FAILED");
		assertEquals(CODE, AntitheftSettings.getInstance().getSecretCode());
	}

	@Test
	public void antiTheftModulesAnswerTheConsole() throws Exception {
		String token = queue("BLOCK", CODE);
		dispatch("BLOCK", token);
		assertCalls(token, "updateRequest SUCCESS");
		assertTrue(AntitheftSettings.getInstance().isPhoneBlocked());

		token = queue("UNBLOCK", "");
		dispatch("UNBLOCK", token);
		assertCalls(token, "updateRequest SUCCESS");
		await(host, () -> !AntitheftSettings.getInstance().isPhoneBlocked());

		Location fix = fix();
		token = queue("LOCATE", "");
		AntitheftController.setTraceEnabled(false);
		dispatch("LOCATE", token);
		deliver(fix);
		assertCalls(token, "saveLocation", "updateRequest SUCCESS");
		assertTrue(host.console.requests().stream().anyMatch(r -> r[0].equals("saveLocation") && r[1].contains("48.5")));

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + host.app.getPackageName() + "/"
				+ R.raw.ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
		token = queue("RING", "");
		dispatch("RING", token);
		await(host, () -> shadowOf(host.app).peekNextStartedActivity() != null);
		DlgRingAlert alert = Robolectric.buildActivity(DlgRingAlert.class, shadowOf(host.app).getNextStartedActivity())
				.setup().get();
		assertCalls(token, "updateRequest SUCCESS");
		alert.findViewById(R.id.btnStop).performClick();

		token = queue("TRACE_SETTING", "1");
		dispatch("TRACE_SETTING", token);
		List<String> calls = calls(token, 3);
		assertTrue(calls.toString(), calls.contains("updateRequest IN_PROGRESS"));
		assertTrue(calls.toString(), calls.indexOf("saveLocation") < calls.indexOf("updateRequest SUCCESS"));
	}

	@Test
	public void wipeIsAnsweredInProgressThenDone() throws Exception {
		List<String> calls = calls(run("WIPE", ""), 3);
		assertEquals("getRequest", calls.get(0));
		assertTrue(calls.toString(), calls.containsAll(List.of("updateRequest IN_PROGRESS", "updateRequest SUCCESS")));
	}

	@Test
	public void updateAllDetailsSendsTheDeviceReport() throws Exception {
		Calendar wiped = Calendar.getInstance();
		wiped.set(Calendar.HOUR_OF_DAY, 15);
		wiped.set(Calendar.MINUTE, 30);
		wiped.set(Calendar.SECOND, 0);
		AntitheftReportStore.saveReport(new AntiTheftReport(wiped.getTimeInMillis(), AntiTheftReport.DATA_WIPED_REMOTELY, ""));
		Location fix = fix();
		String token = run("UPDATE_ALL_DETAILS", "");
		deliver(fix);
		assertCalls(token, "getRequest", "updateAllDetails", "updateRequest SUCCESS");
		for (String[] request : host.console.requests()) {
			if (request[0].equals("updateAllDetails")) {
				JSONObject report = new JSONObject(request[1]);
				assertEquals("48.5", report.getJSONObject("deviceLocation").getString("lattitude"));
				assertEquals("Android", report.getJSONObject("deviceDetails").getString("software"));
				// An afternoon wipe is sent in 24-hour time.
				String wipeDate = report.getJSONObject("dashboardDetails").getString("lastWipeDate");
				assertTrue(wipeDate, wipeDate.endsWith(" 15:30:00"));
			}
		}
	}

	@Test
	public void securitySettingsAreApplied() throws Exception {
		ScanSettings.getInstance().setScanningPua(false);
		ScanSettings.getInstance().setScanningAdware(false);
		String token = run("GET_SECURITY_SETTINGS", new JSONObject().put("vpSet",
				new JSONObject().put("vpOn", "ON").put("sasrOn", "ON").put("saOn", "ON")).toString());
		assertCalls(token, "getRequest", "getSecuritySettings", "updateRequest SUCCESS");
		assertTrue(ScanSettings.getInstance().getScanningPua());
		assertTrue(ScanSettings.getInstance().getScanningAdware());
		assertTrue(SettingsStore.getInstance().isServiceEnabled(10));
	}

	@Test
	public void otpIsShown() throws Exception {
		ServiceManager.getInstance().start(15);
		host.gcm.push(new JSONObject().put("OTP", "482913").toString());
		host.idle();
		Intent shown = shadowOf(host.app).getNextStartedActivity();
		assertEquals(DlgPushNotification.class.getName(), shown.getComponent().getClassName());
		DlgPushNotification dialog = Robolectric.buildActivity(DlgPushNotification.class, shown).setup().get();
		assertEquals("482913", ((TextView) dialog.findViewById(R.id.tv_otp)).getText().toString());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void otpIsShownOnTablet() throws Exception {
		ServiceManager.getInstance().start(15);
		host.gcm.push(new JSONObject().put("OTP", "482913").toString());
		host.idle();
		Intent shown = shadowOf(host.app).getNextStartedActivity();
		assertEquals(ScrDialogHelper.class.getName(), shown.getComponent().getClassName());
		Robolectric.buildActivity(ScrDialogHelper.class, shown).setup();
		assertEquals("482913", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_otp)).getText().toString());
	}
}
