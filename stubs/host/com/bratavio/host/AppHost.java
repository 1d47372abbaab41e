// Stands in for the app's world outside the device, under Robolectric: starts every server stand-in on 127.0.0.1 and
// points the app at them. One HTTP server serves reg/ (RegistrationServer), update/ and news/ (UpdateServer over a
// folder each); one HTTPS server, with a certificate for 127.0.0.1 trusted by this JVM, serves
// backup/ (BackupServer) and web/ (WebConsole); the paths are those of assets/engine/links.txt. It writes the
// settings LinkInfo and the web console client read, registers the provider stand-ins, the SMS service and the Market binders,
// installs the root shell stand-in (IptablesShell, root granted) and the system's chooser activity, has Robolectric's Log
// write the device log that the logcat stand-in (stubs/host/bin) reads, grants the manifest's permissions, registers the
// manifest's receivers and queues AsyncTasks for runBackground(). It writes no licence state.
// Android creates a manifest receiver only after Application.onCreate; Robolectric would create them all before it
// (before Main.appContext is set), so its manifest (target/host) leaves them out and start() registers them here.
// The JVM keeps the trust it first reads (Conscrypt caches it), and Main.onCreate runs before any test code: so the
// build makes the certificate (target/host/apphost.p12) and the test JVM trusts it from its start (surefire argLine).
// Run without that, an AppHost makes one and must start before anything makes a default SSL context.
package com.bratavio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.bratavio.platform.firewall.AppLifecycle;
import com.bratavio.platform.market.R;
import com.bratavio.platform.scan.ScanEngine;
import com.bratavio.platform.store.LicensingConstants;
import com.bratavio.platform.util.PrefsUtil;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.manifest.BroadcastReceiverData;
import org.robolectric.manifest.IntentFilterData;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public final class AppHost {

	private static final char[] PASSWORD = "apphost".toCharArray();

	public final Application app = RuntimeEnvironment.getApplication();

	public final RegistrationServer registration = new RegistrationServer();

	public final BackupServer backup = new BackupServer();

	public final GcmService gcm = new GcmService(app);

	public final WebConsole console;

	/** The device's root shell: root granted. */
	public final IptablesShell rootShell = new IptablesShell(true);

	/** The folders served under update/ and news/ (empty at start). */
	public final File updates, news;

	private final Queue<Runnable> background = new ConcurrentLinkedQueue<>();

	private HttpServer http;

	private HttpsServer https;

	public AppHost() throws IOException, GeneralSecurityException {
		console = new WebConsole(app.getString(R.string.push_encryption_key), gcm);
		updates = RuntimeEnvironment.getTempDirectory().create("update").toFile();
		news = RuntimeEnvironment.getTempDirectory().create("news").toFile();
	}

	/** Starts the servers and writes the settings, registers the stand-ins and grants the manifest's permissions. */
	public AppHost start() throws Exception {
		InetSocketAddress local = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
		http = HttpServer.create(local, 0);
		http.createContext("/reg/", registration);
		http.createContext("/update/", new UpdateServer(updates));
		http.createContext("/news/", new UpdateServer(news));
		https = HttpsServer.create(local, 0);
		https.setHttpsConfigurator(new HttpsConfigurator(serverTls()));
		https.createContext("/backup/", backup);
		https.createContext("/web/", console);
		http.start();
		https.start();

		File dataRoot = app.getFilesDir().getParentFile();
		try (FileWriter out = new FileWriter(new File(dataRoot, "stubs.properties"))) {
			out.write("stubs.host=127.0.0.1\nstubs.port=" + http.getAddress().getPort() + "\nstubs.tlsport="
					+ https.getAddress().getPort() + "\n");
		}
		// ServerRequest reads the console's address from the app's files folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WebConsole.writeAddress(app.getFilesDir(), https.getAddress().getPort());

		TableProvider.registerAll();
		BrowserHistoryProvider.register();
		SmsService.register();
		bind(LicensingConstants.bindAction, new MarketLicensingService());
		bind("com.android.vending.billing.MarketBillingService.BIND", new MarketBillingService(app));
		String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (declared != null) {
			shadowOf(app).grantPermissions(declared);
		}
		AppLifecycle.setRootShell(rootShell);
		String log = System.getenv("LOGCAT_FILE");
		if (log != null) {
			new FileOutputStream(log).close(); // each run starts with an empty log; appended to, as logcat -c may empty it
			ShadowLog.stream = new PrintStream(new FileOutputStream(log, true), true);
		}
		// The system's chooser, which every device has (web security reads its package at class load).
		ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(chooser);
		IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
		choose.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(chooser, choose);
		// Its package is the system's framework, as on a device.
		ApplicationInfo framework = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("android").applicationInfo;
		framework.flags |= ApplicationInfo.FLAG_SYSTEM;
		framework.sourceDir = framework.publicSourceDir = "/system/framework/framework-res.apk";
		registerReceivers();
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		return this;
	}

	/** Registers each receiver of src/main/AndroidManifest.xml with its filters (actions, categories, schemes). */
	private void registerReceivers() throws ReflectiveOperationException {
		AndroidManifest manifest = new AndroidManifest(Paths.get("src/main/AndroidManifest.xml"), null, null);
		for (BroadcastReceiverData receiver : manifest.getBroadcastReceivers()) {
			IntentFilter filter = new IntentFilter();
			for (IntentFilterData data : receiver.getIntentFilters()) {
				data.getActions().forEach(filter::addAction);
				data.getCategories().forEach(filter::addCategory);
				data.getSchemes().forEach(filter::addDataScheme);
			}
			app.registerReceiver((BroadcastReceiver) Class.forName(receiver.getName()).newInstance(),
					filter, receiver.isExported() ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
		}
	}

	public void stop() {
		ShadowPausedAsyncTask.overrideExecutor(null);
		if (System.getenv("LOGCAT_FILE") != null && ShadowLog.stream != null) {
			ShadowLog.stream.close();
			ShadowLog.stream = null;
		}
		http.stop(0);
		https.stop(0);
	}

	/**
	 * The "Mobsec" preferences of an app past its first run: licence agreed, files copied (the engine folder, which
	 * the first run copies from the assets).
	 */
	public void seedPrefs() throws IOException {
		app.getSharedPreferences("Mobsec", Context.MODE_PRIVATE).edit().putBoolean("PREF_LICENSE_AGREED", true)
				.putBoolean("PREF_FILES_COPY_DONE", true).commit();
		new File(ScanEngine.getEnginePath()).mkdirs();
		PrefsUtil.copyMissingAssets("engine", ScanEngine.getEnginePath());
	}

	/** Runs what the main looper has queued. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs each queued AsyncTask on a worker thread, the main looper running meanwhile, until none is left. */
	public void runBackground() throws InterruptedException {
		idle();
		for (Runnable job; (job = background.poll()) != null; idle()) {
			Thread worker = new Thread(job);
			worker.start();
			while (worker.isAlive()) {
				idle();
				worker.join(5);
			}
		}
	}

	private void bind(String action, IBinder service) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(action).setPackage("com.android.vending"), new ComponentName("com.android.vending", action),
				service);
	}

	/**
	 * The https server's TLS: the key store that is this JVM's trust store (the build's apphost.p12), else a key and
	 * certificate for 127.0.0.1 that keytool makes once per JVM into a key store, which becomes the trust store; so
	 * the app's default SSL client code accepts them.
	 */
	private static SSLContext serverTls() throws Exception {
		String trusted = System.getProperty("javax.net.ssl.trustStore");
		File store = trusted != null && trusted.endsWith("apphost.p12") ? new File(trusted)
				: new File(Files.createTempDirectory("apphost").toFile(), "apphost.p12");
		if (!store.exists()) {
			// httpclient's scheme sockets (CommunicationManager's) check the name 127.0.0.1 looks up to, so it is named too.
			String name = InetAddress.getByName("127.0.0.1").getHostName();
			String san = "SAN=ip:127.0.0.1" + (name.equals("127.0.0.1") ? "" : ",dns:" + name);
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-alias", "host", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=127.0.0.1",
					"-ext", san, "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(PASSWORD))
					.inheritIO().start();
			if (keytool.waitFor() != 0) {
				throw new IOException("keytool failed");
			}
			store.deleteOnExit();
			System.setProperty("javax.net.ssl.trustStore", store.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(store)) {
			keys.load(in, PASSWORD);
		}
		KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		managers.init(keys, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(managers.getKeyManagers(), null, null);
		return tls;
	}
}
