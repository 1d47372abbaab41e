package com.bratavio.platform.components.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bratavio.host.AppHost;
import com.bratavio.host.WidgetService;
import com.bratavio.platform.components.activities.Mobsec;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.components.tablet.activities.ScrRegistrationType;
import com.bratavio.platform.market.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The home-screen widget on a phone (blocked counts) and on a tablet (status tabs and action button). */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().start();
		host.seedPrefs();
		WidgetService.install(host.app);
		// The tablet widget keeps the context of the test that first used it: this test's app takes its place.
		WidgetBroadcastReceiver.appContext = host.app;
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private View widget(int layout) {
		int id = shadowOf(AppWidgetManager.getInstance(host.app)).createWidget(QHWidgetProvider.class, layout);
		host.idle();
		return shadowOf(AppWidgetManager.getInstance(host.app)).getViewFor(id);
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void phoneWidgetShowsTheStatusAndTheBlockedCountsAndOpensTheDashboard() {
		View widget = widget(R.layout.widget_layout);
		assertEquals(host.app.getString(R.string.lbl_register_now), text(widget, R.id.tvCenter));
		assertEquals("No call blocked", text(widget, R.id.tvCallBlockTitle));
		assertEquals("No SMS blocked", text(widget, R.id.tvSMSBlockTitle));

		String[] taps = {"0", "1", "2000"};
		int[] buttons = {R.id.widget_call_button, R.id.widget_sms_button, R.id.panel_status};
		for (int i = 0; i < taps.length; i++) {
			widget.findViewById(buttons[i]).performClick();
			Intent opened = shadowOf(host.app).getNextStartedActivity();
			assertEquals(Mobsec.class.getName(), opened.getComponent().getClassName());
			assertEquals(taps[i], opened.getDataString());
		}
	}

	@Test
	@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
	public void tabletWidgetAsksForActivationAndItsButtonOpensIt() {
		View widget = widget(R.layout.tablet_widget_layout);
		assertEquals(host.app.getString(R.string.lbl_dbst_register_now), text(widget, R.id.ivButton));

		// The feature tabs are locked: a tap shows why.
		widget.findViewById(R.id.ivWebSecurity).performClick();
		host.idle();
		assertEquals(host.app.getString(R.string.lbl_register_to_access_feature), ShadowToast.getTextOfLatestToast());

		widget.findViewById(R.id.ivButtonBackground).performClick();
		host.idle();
		assertEquals(ScrRegistrationType.class.getName(),
				shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(Tabsec.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());
	}
}
