package com.bratavio.platform.components.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bratavio.host.AppHost;
import com.bratavio.platform.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The launcher and the first run of the phone dashboard (Robolectric's app is a fresh install). */
@RunWith(RobolectricTestRunner.class)
public class DashboardLauncherTest {

	@Test
	public void launcherOpensTheDashboardAndCloses() {
		Activity launcher = Robolectric.buildActivity(DashboardLauncher.class).setup().get();
		assertEquals(Mobsec.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void firstRunAsksForTheAgreementThenInitialisesAndOpensActivation() throws Exception {
		AppHost host = new AppHost().start();
		try {
			Mobsec dashboard = Robolectric.buildActivity(Mobsec.class).setup().get();
			ShadowActivity.IntentForResult agreement = shadowOf(dashboard).getNextStartedActivityForResult();
			assertEquals(ScrAgreement.class.getName(), agreement.intent.getComponent().getClassName());
			assertEquals(100, agreement.requestCode);

			shadowOf(dashboard).receiveResult(agreement.intent, Activity.RESULT_OK, new Intent());
			assertTrue(Main.getPreferenceFlag("PREF_LICENSE_AGREED"));
			host.runBackground();
			assertTrue(Main.getPreferenceFlag("PREF_FILES_COPY_DONE"));
			assertEquals(ScrActivationHome.class.getName(),
					shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		} finally {
			host.stop();
		}
	}
}
