package com.bratavio.platform.components.tablet.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.bratavio.platform.market.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScrAgreementTest {

	private static ScrAgreement open() {
		ScrAgreement screen = Robolectric.buildActivity(ScrAgreement.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	@Test
	public void agreeingAfterTheAgreementLoadedGivesOk() {
		ScrAgreement screen = open();
		WebView page = (WebView) screen.findViewById(R.id.agreement_text);
		String url = shadowOf(page).getLastLoadedUrl();
		assertEquals("file:///android_asset/LicenceAgreement.html", url);
		assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("loading"));

		shadowOf(page).getWebViewClient().onPageFinished(page, url);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(screen.getSupportFragmentManager().findFragmentByTag("loading"));

		screen.findViewById(R.id.bt_IAgree).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void cancelAndBackRefuse() {
		ScrAgreement screen = open();
		screen.findViewById(R.id.bt_cancel).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

		screen = open();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}
}
