package com.bratavio.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.bratavio.platform.scan.ScanEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Samples the engine's signatures detect (virusdb.txt), an app holding one, and a bounded wait. */
public final class EngineFixtures {

	public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	private EngineFixtures() {
	}

	/** Writes text to file (folders made). */
	public static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("ISO-8859-1"));
		return file;
	}

	/**
	 * Publishes on the update stand-in a signature set of the given version: the shipped one re-versioned, with the
	 * added signature lines; listed: update.ini lists its file.
	 */
	public static void publish(AppHost host, String version, boolean listed, String... added) throws Exception {
		File shipped = new File(ScanEngine.getEnginePath(), "virusdb.txt");
		String db = new String(Files.readAllBytes(shipped.toPath()), "ISO-8859-1")
				.replaceFirst("version=.*", "version=" + version).replaceFirst("date=.*", "date=2030-06-01 00:00:00");
		File served = write(new File(host.updates, "virusdb.txt"), db + String.join("\n", added));
		StringBuilder hash = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(served.toPath()))) {
			hash.append(String.format("%02x", b & 0xff));
		}
		write(new File(host.updates, "update.ini"),
				"version=" + version + "\n" + (listed ? "file=virusdb.txt " + hash + "\n" : ""));
		write(new File(host.updates, "manifest.txt"), "virusdb.txt\n");
	}

	/** Installs package pkg whose APK (under the app's files) holds classes.dex with the given text. */
	public static File installApp(AppHost host, String pkg, String dex) throws IOException {
		File apk = new File(host.app.getFilesDir(), "apps/" + pkg + ".apk");
		apk.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("classes.dex"));
			zip.write(dex.getBytes("ISO-8859-1"));
			zip.closeEntry();
		}
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(host.app.getPackageManager()).installPackage(info);
		return apk;
	}

	/** Runs the main looper (its clock 10 ms ahead a round) until done holds, for at most 20 s. */
	public static boolean await(AppHost host, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(5);
		}
		return false;
	}
}
