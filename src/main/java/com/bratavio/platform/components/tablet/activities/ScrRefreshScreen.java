/*
 * Shows a layout at a brightness taken from the launching intent, keeps the screen on, and then
 * schedules RefreshScreenFinishTask.
 */
package com.bratavio.platform.components.tablet.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.bratavio.platform.market.R;

public class ScrRefreshScreen extends TabletActivity {

	private int brightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tablet_refresh_screen);
		// getInt gives 0 when the key is absent.
		brightness = this.getIntent().getExtras().getInt("BRIGHTNESS");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);


		// For example, a brightness of 75 becomes 0.75.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Apply the requested screen brightness (percent)
		params.screenBrightness = brightness / 100f;
		params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		getWindow().setAttributes(params);

		// Posted on every focus change, whether focus is gained or lost, to run 300 ms later on
		// this thread's looper.
		Handler h = new Handler();
		h.postDelayed(new RefreshScreenFinishTask(this), 300);
	}
}
