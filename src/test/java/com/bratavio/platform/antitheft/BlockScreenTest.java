package com.bratavio.platform.antitheft;

import static com.bratavio.antitheft.AntiTheftTesting.CODE;
import static com.bratavio.antitheft.AntiTheftTesting.reports;
import static com.bratavio.antitheft.AntiTheftTesting.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.bratavio.antitheft.AntiTheftReport;
import com.bratavio.antitheft.AntiTheftTesting;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.callblock.CallBlockRegistry;
import com.bratavio.host.AppHost;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.components.activities.DialogManager;
import com.bratavio.platform.components.activities.ScrAtFullScreenBlock;
import com.bratavio.platform.dialogs.PinUnblockDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.push.GcmRegistrar;
import com.bratavio.platform.tablet.dialogs.SecretCodeDialog;
import com.bratavio.platform.util.LinkUrls;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The block screen of a locked phone and the ways to unblock it there. */
@RunWith(RobolectricTestRunner.class)
public class BlockScreenTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = AntiTheftTesting.start();
		AntiTheftSettings settings = new AntiTheftSettings();
		settings.setDefaultMessage("Please return this phone");
		settings.setSimSerial("+15550009");
		settings.setSecretQuestion1Pos(0);
		settings.setSecretQuestion2Pos(1);
		settings.setSecretAnswer1("Rex");
		settings.setSecretAnswer2("Paris");
	}

	@After
	public void tearDown() {
		AntiTheftTesting.stop(host);
	}

	/** The view with this id in the topmost window that has one. */
	private View view(int id) {
		List<View> shown = windows(host);
		for (int i = shown.size() - 1; i >= 0; i--) {
			View found = shown.get(i).findViewById(id);
			if (found != null) {
				return found;
			}
		}
		throw new AssertionError("no view " + host.app.getResources().getResourceEntryName(id));
	}

	private void type(int id, String text) {
		((TextView) view(id)).setText(text);
	}

	private void click(int id) {
		view(id).performClick();
		host.idle();
	}

	private void block() {
		AntitheftSettings.getInstance().setPhoneBlocked(true);
		BlockScreenController.getInstance().start();
		host.idle();
	}

	private void assertUnblockedBy(int reason) {
		assertFalse(AntitheftSettings.getInstance().isPhoneBlocked());
		for (View shown : windows(host)) {
			assertEquals(null, shown.findViewById(R.id.btn_unblock));
		}
		assertEquals(AntiTheftReport.DEVICE_UNBLOCKED + ": " + host.app.getString(reason), reports().get(0));
	}

	private void assertToast(int text) {
		assertEquals(host.app.getString(text), ShadowToast.getTextOfLatestToast());
	}

	private void registerForPush() {
		GcmRegistrar.register();
		host.gcm.answerRegistrations();
		host.idle();
	}

	@Test
	public void blockScreenShowsTheOwnersDetailsAndPausesForACall() {
		block();
		assertEquals(ScrAtFullScreenBlock.class.getName(),
				shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Please return this phone - " + LicenseManager.getInstance().getRegistrationId(),
				((TextView) view(R.id.tv_owner_comment_details)).getText().toString());
		assertEquals("+15550009", ((TextView) view(R.id.tv_call_details)).getText().toString());

		CallBlockRegistry.getInstance().handle(3, "+15550003");
		CallBlockRegistry.getInstance().handle(6, "+15550003");
		List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
		assertEquals(BlockScreenController.PAUSE_ACTION, sent.get(sent.size() - 2).getAction());
		assertEquals(BlockScreenController.RESUME_ACTION, sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void blockScreenShowsTheDefaultMessageWhenTheOwnerSetNone() {
		AntitheftSettings.getInstance().setBlockMessage("");
		block();
		assertEquals(host.app.getString(R.string.lbl_AT_default_message) + " - "
				+ LicenseManager.getInstance().getRegistrationId(),
				((TextView) view(R.id.tv_owner_comment_details)).getText().toString());
	}

	@Test
	public void demoCountsDownWithoutBlocking() {
		DialogManager manager = Robolectric.buildActivity(DialogManager.class,
				new Intent(host.app, DialogManager.class).putExtra("dialog", 12)).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_enable_antitheft_feature_vertical).performClick();
		host.idle();
		assertTrue(manager.isFinishing() || !ShadowDialog.getLatestDialog().isShowing());
		TextView timeLeft = (TextView) view(R.id.tv_top_right2);
		int start = Integer.parseInt(timeLeft.getText().toString().replaceAll("\\D", ""));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(Integer.parseInt(timeLeft.getText().toString().replaceAll("\\D", "")) <= start - 4);
		click(R.id.btn_unblock);
		assertToast(R.string.lbl_no_action_demo);
		assertFalse(AntitheftSettings.getInstance().isPhoneBlocked());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertFalse(BlockScreenUtils.isDemoActive());
		assertUnblockedBy(R.string.msg_at_report_reason_demo_finished);
	}

	@Test
	public void pinUnblocksOnlyWithTheSecretCode() {
		block();
		new PinUnblockDialog().show();
		click(R.id.btnGo);
		assertToast(R.string.lbl_blank_secret_code);
		type(R.id.etSecretCode, "9999");
		click(R.id.btnGo);
		assertToast(R.string.lbl_wrong_pin_entered);
		assertEquals("", ((TextView) view(R.id.etSecretCode)).getText().toString());
		assertTrue(AntitheftSettings.getInstance().isPhoneBlocked());

		type(R.id.etSecretCode, CODE);
		click(R.id.btnGo);
		assertUnblockedBy(R.string.msg_at_report_reason_user_unblock);
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void unblockButtonAsksForTheSecretCode() {
		block();
		click(R.id.btn_unblock);
		type(R.id.etSecretCode, "9999");
		click(R.id.btnGo);
		assertToast(R.string.lbl_wrong_pin_entered);
		assertTrue(AntitheftSettings.getInstance().isPhoneBlocked());

		type(R.id.etSecretCode, CODE);
		click(R.id.btnGo);
		assertUnblockedBy(R.string.msg_at_report_reason_user_unblock);
	}

	@Test
	public void forgottenCodeIsResetWithTheSecurityAnswers() {
		block();
		new PinUnblockDialog().show();
		click(R.id.layoutForgotCode);
		assertToast(R.string.msg_at_push_login);

		registerForPush();
		click(R.id.layoutForgotCode);
		type(R.id.etAnswer1, "Rex");
		type(R.id.etAnswer2, "London");
		click(R.id.btnNext);
		assertNotNull(view(R.id.tv_antitheft_feature_info));
		click(R.id.btn_enable_antitheft_feature_vertical);

		type(R.id.etAnswer1, " Rex ");
		type(R.id.etAnswer2, "Paris");
		click(R.id.btnNext);
		type(R.id.etSecretCode, "5678");
		type(R.id.etConfirmSecretCode, "5678");
		click(R.id.btnNext);
		assertEquals("5678", AntitheftSettings.getInstance().getSecretCode());
		assertUnblockedBy(R.string.msg_at_report_reason_user_reset_code_unblock);
	}

	@Test
	public void recoveryCodeIsRefusedAndItsLinkOpensThePage() {
		block();
		registerForPush();
		new PinUnblockDialog().show();
		click(R.id.layoutRecoveryCode);
		type(R.id.etSecretCode, "000000");
		click(R.id.btnNext);
		assertToast(R.string.lbl_enter_correct_recovery_code);
		assertEquals("", ((TextView) view(R.id.etSecretCode)).getText().toString());
		assertTrue(AntitheftSettings.getInstance().isPhoneBlocked());

		TextView link = (TextView) view(R.id.tvInfo2);
		((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
		host.idle();
		assertEquals(LinkUrls.getRecoveryCodeUrl(), shadowOf((WebView) view(R.id.webview_component)).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void newQuestionsKeepQuestionTwoWhenQuestionOneIsClearedThenChanged() {
		// the recovery code's check is licensed: the new code is set from just behind it (mode 17)
		new SecretCodeDialog(null, 17).show();
		host.idle();
		type(R.id.edtSecretCode, "567890");
		type(R.id.edtCnfSecretCode, "567890");
		click(R.id.btnSave);
		// the stored questions 0 and 1 are shown; question two is changed to question 3 (position 3, the
		// list leaves out question 0), then question one goes back to its prompt and on to question 1
		IcsSpinner one = (IcsSpinner) view(R.id.sp_at_security_question_one);
		((IcsSpinner) view(R.id.sp_at_security_question_two)).setSelection(3);
		host.idle();
		one.setSelection(0);
		host.idle();
		one.setSelection(2);
		host.idle();
		type(R.id.et_at_security_question_one, "Rex");
		type(R.id.et_at_security_question_two, "Paris");
		click(R.id.btn_at_security_question_next);
		AntitheftSettings stored = AntitheftSettings.getInstance();
		assertEquals(Arrays.asList(1, 3), Arrays.asList(stored.getSecretQuestion1Pos(), stored.getSecretQuestion2Pos()));
	}
}
