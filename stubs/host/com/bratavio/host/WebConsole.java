// Stand-in for the maker's web console (its device API over HTTPS), which cannot be had here: an HttpHandler that
// AppHost of "App start" mounts under web/ on its https port, serving POST JSON at web/rsvc/deviceapi/<endpoint>
// (getRequest, getSecuritySettings, getAntitheftSettings and the reports updateRequest, saveLocation,
// updateAllDetails, saveDeviceDetails, setManageDeviceFlag). A test queues a command; the console pushes its token
// through the GCM stand-in, answers the app's requests from its queue and records every request.
package com.bratavio.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class WebConsole implements HttpHandler {

	private static final String API = "/rsvc/deviceapi/";

	private final SecretKeySpec key;

	private final GcmService gcm;

	private final SecureRandom random = new SecureRandom();

	/** Queued commands by token: {type, value, status}. */
	private final Map<String, String[]> commands = new ConcurrentHashMap<>();

	private final List<String[]> requests = new ArrayList<>();

	/** key: the one the app's tokens and codes are encrypted with (R.string.push_encryption_key). */
	public WebConsole(String key, GcmService gcm) throws GeneralSecurityException {
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		this.key = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
		this.gcm = gcm;
	}

	/** Writes the app's override file WebConsoleIp.txt in folder: this console's https address, with no newline. */
	public static void writeAddress(File folder, int tlsPort) throws IOException {
		try (OutputStream out = new FileOutputStream(new File(folder, "WebConsoleIp.txt"))) {
			out.write(("https://127.0.0.1:" + tlsPort + "/web/").getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Queues a command for the device known by device (its product key, or its IMEI or e-mail once renewable) and
	 * pushes {"Token": …} to it; returns the token: device and a nonce, encrypted. BLOCK's value (the new secret
	 * code) goes out encrypted; for GET_SECURITY_SETTINGS and ANTITHEFT_SETTINGS value is the JSON object the
	 * second request gets (with STATUS added; at most as many keys as the app reads), and "code" in it is encrypted.
	 */
	public String queue(String device, String type, String value) throws GeneralSecurityException, JSONException {
		String token = encrypt(device + Long.toHexString(random.nextLong()));
		commands.put(token, new String[] {type, value, "PENDING"});
		gcm.push(new JSONObject().put("Token", token).toString());
		return token;
	}

	/** Every request so far, in order: {endpoint, JSON body}. */
	public List<String[]> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String endpoint = path.substring(path.indexOf(API) + API.length());
		String body = read(exchange.getRequestBody());
		synchronized (requests) {
			requests.add(new String[] {endpoint, body});
		}
		String reply;
		try {
			reply = answer(endpoint, new JSONObject(body));
		} catch (JSONException | GeneralSecurityException e) {
			reply = error(2);
		}
		if (reply == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The reply to a request, null for an unknown endpoint. Error 1: unknown token. */
	private String answer(String endpoint, JSONObject request) throws JSONException, GeneralSecurityException {
		String token = request.optString("requestToken", null);
		String[] command = token == null ? null : commands.get(token);
		switch (endpoint) {
		case "getRequest":
			if (command == null) {
				return error(1);
			}
			boolean settings = command[0].equals("GET_SECURITY_SETTINGS") || command[0].equals("ANTITHEFT_SETTINGS");
			String value = settings ? "" : command[0].equals("BLOCK") ? encrypt(command[1]) : command[1];
			// exactly the six keys the app reads
			return new JSONObject().put("STATUS", "SUCCESS").put("requestStatus", command[2]).put("requestToken", token)
					.put("requestType", command[0]).put("ERRORCODE", "0").put("value", value).toString();
		case "getSecuritySettings":
		case "getAntitheftSettings":
			String type = endpoint.equals("getSecuritySettings") ? "GET_SECURITY_SETTINGS" : "ANTITHEFT_SETTINGS";
			if (command == null || !command[0].equals(type)) {
				return error(1);
			}
			JSONObject reply = new JSONObject(command[1]);
			if (reply.has("code")) {
				reply.put("code", encrypt(reply.getString("code")));
			}
			return reply.put("STATUS", "SUCCESS").toString();
		case "updateRequest":
		case "saveLocation":
		case "updateAllDetails":
			if (command == null) {
				return error(1);
			}
			if (endpoint.equals("updateRequest")) {
				command[2] = request.optString("status");
			}
			return success();
		case "saveDeviceDetails":
		case "setManageDeviceFlag":
			// tokens the device makes itself: they must decrypt with the shared key
			return token != null && decrypt(token) != null ? success() : error(1);
		default:
			return null;
		}
	}

	private static String success() throws JSONException {
		return new JSONObject().put("STATUS", "SUCCESS").toString();
	}

	private static String error(int code) {
		try {
			return new JSONObject().put("STATUS", "ERROR").put("ERRORCODE", String.valueOf(code)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** AES/CBC/PKCS5 with a random IV in front, one line of Base64: the app's form. */
	private String encrypt(String text) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] out = Arrays.copyOf(iv, 16 + body.length);
		System.arraycopy(body, 0, out, 16, body.length);
		return Base64.getEncoder().encodeToString(out);
	}

	/** The plain text, null when token is not this key's encryption. */
	private String decrypt(String token) {
		try {
			byte[] data = Base64.getDecoder().decode(token);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(data, 16)));
			return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toString("UTF-8");
	}
}
