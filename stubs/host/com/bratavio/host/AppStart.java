// The app's start under Robolectric, its host (README: "Start"): boots the manifest's Application (Main) on a phone
// or, with -Dapp.device=tablet, on a tablet (qualifier sw600dp, so build_device 2), starts the stand-ins through
// AppHost, launches DashboardLauncher, follows the activities it and the next ones start, lets the pages of the
// screen's WebViews finish loading, prints the visible texts of the screen that shows (and of a dialog over it) and
// writes a PNG of the screen to target/app-start-<device>.png. Not named *Test: `mvn test` skips it.
package com.bratavio.host;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bratavio.platform.components.activities.DashboardLauncher;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static final String device = System.getProperty("app.device", "phone");

	@Test
	public void phone() throws Exception {
		assumeTrue(device.equals("phone"));
		start();
	}

	/** A tablet: smallest width 600 dp (landscape, 1024x768 dp). */
	@Test
	@Config(qualifiers = "sw600dp-w1024dp-h768dp-land")
	public void tablet() throws Exception {
		assumeTrue(device.equals("tablet"));
		start();
	}

	private void start() throws Exception {
		AppHost host = new AppHost().start();
		try {
			Activity screen = Robolectric.buildActivity(DashboardLauncher.class).setup().get();
			host.runBackground();
			for (Intent next; (next = shadowOf(host.app).getNextStartedActivity()) != null; host.runBackground()) {
				if (next.getComponent() == null) {
					System.out.println("started outside the app: " + next);
					continue;
				}
				System.out.println("started: " + next.getComponent().getClassName());
				Activity started = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				if (!started.isFinishing()) {
					screen = started;
				}
			}
			View root = screen.getWindow().getDecorView();
			loaded(root);
			host.idle();
			System.out.println("screen: " + screen.getClass().getName());
			print(root);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("dialog:");
				print(dialog.getWindow().getDecorView());
			}
			Bitmap image = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(image));
			try (OutputStream out = new FileOutputStream("target/app-start-" + device + ".png")) {
				image.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("image: target/app-start-" + device + ".png (" + root.getWidth() + "x" + root.getHeight() + ")");
		} finally {
			host.stop();
		}
	}

	/** Robolectric's WebView loads nothing: tells each page's client that its page finished loading. */
	private static void loaded(View view) {
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null
				&& shadowOf((WebView) view).getWebViewClient() != null) {
			shadowOf((WebView) view).getWebViewClient().onPageFinished((WebView) view,
					shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				loaded(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Prints the text of each shown TextView (buttons included) and the page of each WebView under view, in layout order. */
	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof WebView) {
			System.out.println("  [page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
