// Stands in for the app's world outside the device, under Robolectric: starts every server stand-in on 127.0.0.1 and
// points the app at them. One HTTP server serves reg/ (RegistrationServer), update/ and news/ (UpdateServer over a
// folder each); one HTTPS server, with a certificate for 127.0.0.1 made at run time and trusted by this JVM, serves
// backup/ (BackupServer) and web/ (WebConsole); the paths are those of assets/engine/links.txt. It writes the
// settings LinkInfo and the web console client read, registers the provider stand-ins and the Market binders,
// grants the manifest's permissions and queues AsyncTasks for runBackground(). It writes no licence state.
// The JVM keeps the trust it first reads (Conscrypt caches it): start an AppHost before anything makes a default SSL
// context (e.g. loads platform.backup.BackupClient, whose static CommunicationManager makes one).
package com.bratavio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.bratavio.platform.market.R;
import com.bratavio.platform.store.LicensingConstants;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public final class AppHost {

	private static final char[] PASSWORD = "apphost".toCharArray();

	public final Application app = RuntimeEnvironment.getApplication();

	public final RegistrationServer registration = new RegistrationServer();

	public final BackupServer backup = new BackupServer();

	public final GcmService gcm = new GcmService(app);

	public final WebConsole console;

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
		// ServerRequest reads the console's address from the first mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WebConsole.writeAddress(Environment.getExternalStorageDirectory(), https.getAddress().getPort());

		TableProvider.registerAll();
		BrowserHistoryProvider.register();
		bind(LicensingConstants.bindAction, new MarketLicensingService());
		bind("com.android.vending.billing.MarketBillingService.BIND", new MarketBillingService(app));
		String[] declared = app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (declared != null) {
			shadowOf(app).grantPermissions(declared);
		}
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		return this;
	}

	public void stop() {
		ShadowPausedAsyncTask.overrideExecutor(null);
		http.stop(0);
		https.stop(0);
	}

	/** The "Mobsec" preferences of an app past its first run: licence agreed, files copied. */
	public void seedPrefs() {
		app.getSharedPreferences("Mobsec", Context.MODE_PRIVATE).edit().putBoolean("PREF_LICENSE_AGREED", true)
				.putBoolean("PREF_FILES_COPY_DONE", true).commit();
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
	 * The https server's TLS: a key and certificate for 127.0.0.1 that keytool makes once per JVM into a key store,
	 * which becomes this JVM's trust store, so the app's default SSL client code accepts them.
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
