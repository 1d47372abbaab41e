package com.bratavio.platform.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;

import com.bratavio.host.MarketBillingService;
import com.bratavio.host.MarketLicensingService;
import com.bratavio.platform.components.receivers.BillingReceiver;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarketClientsTest {

	private static final KeyPair KEYS = newKeys();

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void licenceCheckCannotBindTheEncodedAction() throws Exception {
		assertEquals("Y29tLmFuZHJvaWQudmVuZGluZy5saWNlbnNpbmcuSUxpY2Vuc2luZ1NlcnZpY2U=", LicensingConstants.bindAction);
		// As on a device: no service answers the action, which stays encoded.
		shadowOf(app).declareActionUnbindable(LicensingConstants.bindAction);
		try {
			offMain(() -> new LicenseChecker(app).checkLicense(app.getPackageName(), ActivationKeys.getMarketPublicKey()));
			fail();
		}
		catch (LicensingException e) {
			assertEquals("Could not connect to licensing service", e.getMessage());
		}
	}

	@Test
	public void licensingStandInRefusesWithTheSentNonce() throws Exception {
		bind(LicensingConstants.bindAction, new MarketLicensingService());
		LicenseResultListener listener = new LicenseResultListener();
		offMain(() -> new LicensingServiceClient(app).getService()).checkLicense(42L, app.getPackageName(), listener);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, listener.responseCode);
		assertEquals(42L, new LicenseResponse(listener.signedData).nonce);
		try {
			offMain(() -> new LicenseChecker(app).checkLicense(app.getPackageName(), ActivationKeys.getMarketPublicKey()));
			fail();
		}
		catch (LicenseNotVerifiedException e) {
			assertEquals("No signature found", e.getMessage());
		}
	}

	@Test
	public void signatureVerifiesOnlyTheSignedData() throws Exception {
		PublicKey key = ActivationKeys.decodePublicKey(publicKey());
		assertTrue(ActivationKeys.verifySignature(key, "0|7|pkg|u|e|1", sign("0|7|pkg|u|e|1")));
		assertFalse(ActivationKeys.verifySignature(key, "0|7|pkg|u|e|2", sign("0|7|pkg|u|e|1")));
	}

	@Test
	public void billingIsSupportedAndOrdersArePaidOnlyByTheTestMarket() throws Exception {
		assertEquals(PurchaseState.CANCELED, purchase(new SigningMarket(app, false)));
		assertEquals(PurchaseState.PURCHASED, purchase(new SigningMarket(app, true)));
	}

	private PurchaseState purchase(MarketBillingService market) throws Exception {
		bind("com.android.vending.billing.MarketBillingService.BIND", market);
		IntentFilter filter = new IntentFilter("com.android.vending.billing.IN_APP_NOTIFY");
		filter.addAction("com.android.vending.billing.RESPONSE_CODE");
		filter.addAction("com.android.vending.billing.PURCHASE_STATE_CHANGED");
		BillingReceiver receiver = new BillingReceiver();
		app.registerReceiver(receiver, filter);
		try {
			return offMain(() -> {
				BillingClient client = new BillingClient(app);
				assertEquals(ResponseCode.RESULT_OK, client.checkBillingSupported());
				PurchaseResponse response = BillingClient.sendPurchaseIntent(client.requestPurchase("renewal"));
				PurchaseInfo info = client.getPurchaseInfoFromResponse(response, publicKey());
				assertEquals(ResponseCode.RESULT_OK, client.confirmNotification(info));
				client.close();
				return info.getPurchaseState();
			});
		}
		finally {
			app.unregisterReceiver(receiver);
		}
	}

	/** Test-only market: signs with the test key and, when paid, reports the order purchased. */
	static final class SigningMarket extends MarketBillingService {
		private final boolean paid;

		SigningMarket(Context context, boolean paid) {
			super(context);
			this.paid = paid;
		}

		@Override
		protected int purchaseState() {
			return paid ? 0 : super.purchaseState();
		}

		@Override
		protected String sign(String signedData) {
			return MarketClientsTest.sign(signedData);
		}
	}

	private void bind(String action, IBinder service) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", action), service);
	}

	/** Runs job on a worker (the clients refuse the main thread) while the main looper delivers callbacks. */
	private static <T> T offMain(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		new Thread(task).start();
		while (!task.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		try {
			return task.get();
		}
		catch (ExecutionException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}

	private static KeyPair newKeys() {
		try {
			return KeyPairGenerator.getInstance("RSA").generateKeyPair();
		}
		catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static String publicKey() {
		return Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	static String sign(String data) {
		try {
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(KEYS.getPrivate());
			s.update(data.getBytes("UTF-8"));
			return Base64.encodeToString(s.sign(), Base64.NO_WRAP);
		}
		catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
