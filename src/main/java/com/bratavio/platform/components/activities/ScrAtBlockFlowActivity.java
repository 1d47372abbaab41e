/*
 * Base activity for the screens that extend it, including the invalid-answers and recovery-code
 * screens; it caches the window manager from the first getWindowManager call and returns that same
 * instance on every later call.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class ScrAtBlockFlowActivity extends Activity {
	protected final boolean enabled = false;
	private WindowManager windowManager;
	
	// the window manager is fetched once and reused afterwards
	@Override
	public WindowManager getWindowManager() {
		if(null == windowManager) {
			windowManager = super.getWindowManager();
		}
		return windowManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
