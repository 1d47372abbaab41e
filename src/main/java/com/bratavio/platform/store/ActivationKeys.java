package com.bratavio.platform.store;

import android.util.Base64;

import com.bratavio.filescan.Logger;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Keys and nonces of the Market licence and billing checks. Replies are signed by the Market with the
 * developer's private key, which never ships with the app; the app verifies them with its public key.
 */
public final class ActivationKeys {

	/**
	 * The app's Market public key (Base64 X.509). No key is held anywhere in the app's sources, so it is
	 * empty: it decodes to no key and every signature check against it fails.
	 */
	private static final String marketPublicKey = "";

	private static final SecureRandom random = new SecureRandom();

	public static String getMarketPublicKey() {
		return marketPublicKey;
	}

	public static long nextRandomLong() {
		return random.nextLong();
	}

	/**
	 * Returns null when base64 is not an RSA public key.
	 */
	public static PublicKey decodePublicKey(String base64) {
		try {
			return KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(base64, Base64.DEFAULT)));
		}
		catch (GeneralSecurityException | IllegalArgumentException e) {
			Logger.log("PLAY STORE", 5, "Invalid public key", e);
			return null;
		}
	}

	/**
	 * SHA1withRSA check of base64Sig over data. False when the key or the signature cannot be used.
	 */
	public static boolean verifySignature(PublicKey publicKey, String data, String base64Sig) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
			signature.update(data.getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.decode(base64Sig, Base64.DEFAULT));
		}
		catch (GeneralSecurityException | IllegalArgumentException e) {
			Logger.log("PLAY STORE", 5, "Signature not verified", e);
			return false;
		}
	}
}
