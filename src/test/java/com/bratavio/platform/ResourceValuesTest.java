package com.bratavio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import com.bratavio.core.Features;
import com.bratavio.platform.components.activities.ListItemType;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the resources as LicenseFlags, SmsSender, StatusStrings, ListItem, Mobsec and ScrScanning do. */
@RunWith(RobolectricTestRunner.class)
public class ResourceValuesTest {
	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	/** Services 1..16 on (true) or off (false) per licence state, as LicenseFlags loads them. */
	private void assertServices(int arrayId, boolean on) {
		TypedArray arr = res.obtainTypedArray(arrayId);
		assertEquals(Features.getFeatureCount(), arr.length());
		for (int i = 1; i < arr.length(); i++)
			assertEquals("service " + i, on, arr.getBoolean(i, !on));
	}

	@Test
	public void onlyAnActivatedLicenceStartsServices() {
		for (int id : new int[] { R.array.lc_basic, R.array.lc_advanced, R.array.lc_enterprise })
			assertServices(id, true);
		for (int id : new int[] { R.array.lc_not_activated, R.array.lc_expired, R.array.lc_trial_expired,
				R.array.lc_pirated })
			assertServices(id, false);
		TypedArray trial = res.obtainTypedArray(R.array.lc_basic_trial);
		assertTrue(trial.getBoolean(1, false) && trial.getBoolean(10, false) && !trial.getBoolean(7, true));
	}

	@Test
	public void statusTextsCoverEveryCode() {
		assertEquals(9, res.getStringArray(R.array.sms_status_messages).length);
		String[] status = res.getStringArray(R.array.status_content_strings_freedom);
		assertEquals(28, status.length);
		assertEquals("3 calls blocked", String.format(status[1], 3, "calls"));
		assertEquals(13, res.getStringArray(R.array.menu_options).length);
		assertTrue(res.getInteger(R.integer.trial_reminder_days_multiplier) > 0);
	}

	@Test
	public void codeDrawnImagesAreBitmapsAndAnimations() {
		ListItem item = new ListItem(ListItemType.DOUBLETEXT_ON_OFF_BUTTON_DISABLED, new Object[] { "t", "s", true });
		item.bindArgs();
		assertEquals(R.drawable.bt_on_disabled, item.iconRes);
		assertTrue(res.getDrawable(item.iconRes) instanceof BitmapDrawable);
		assertTrue(res.getDrawable(R.drawable.bg_texture) instanceof BitmapDrawable);
		assertTrue(res.getDrawable(R.drawable.tablet_scanning_animation) instanceof AnimationDrawable);
	}
}
