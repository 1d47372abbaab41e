/*
 * Tiles a pattern image behind the whole window of a ScrScanning screen. run decodes a fixed
 * drawable resource, wraps it in a drawable repeated on both axes, and sets it on the root view
 * reached through the screen's status text layout. It touches views, so it must run on the UI
 * thread.
 */
package com.bratavio.platform.components.tablet.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

import com.bratavio.platform.market.R;

final class PatternBackgroundRunnable implements Runnable {
	final ScrScanning scanning;
	final int patternResId;

	PatternBackgroundRunnable(ScrScanning scanning) {
		this.scanning = scanning;
		this.patternResId = R.drawable.tablet_bg_pattern1;
	}

	@Override
	public final void run() {
		Bitmap decodeResource = BitmapFactory.decodeResource(scanning.getResources(),patternResId);
		BitmapDrawable bitmapDrawable = new BitmapDrawable(decodeResource);
		bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		((LinearLayout) scanning.findViewById(R.id.ll_status_textviews))
				.getRootView().setBackgroundDrawable(bitmapDrawable);
	}
}
