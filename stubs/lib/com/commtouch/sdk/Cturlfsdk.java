// Stand-in for com.commtouch.sdk.Cturlfsdk, the URL-filter SDK (not available here). Instead of asking the
// classification server, it looks a URL's host, then its parent domains, up in the table ctcat.txt
// ("host id[,id...]" per line), read through the IPersistentAccess given to init, where the app's
// assets/websec files land. The licence key and server address of the configuration are ignored. Results are
// kept in a cache of at most WebSecCacheMaxEntries hosts, stored as cache.dat in the same format.
package com.commtouch.sdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Cturlfsdk {

	private static final String TAG = "Cturlfsdk";

	private IPersistentAccess access;

	private ILog log;

	private final Map<String, String> table = new HashMap<String, String>();

	private Map<String, String> cache;

	public synchronized void init(String cfg, IPersistentAccess access, ILog log) throws CturlfException {
		if (cfg == null || access == null) {
			throw new CturlfException("No configuration or storage");
		}
		int maxEntries = 0;
		for (String pair : cfg.split(";")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2 && nameValue[0].trim().equalsIgnoreCase("WebSecCacheMaxEntries")) {
				try {
					maxEntries = Integer.parseInt(nameValue[1].trim());
				} catch (NumberFormatException e) {
					throw new CturlfException("Bad WebSecCacheMaxEntries: " + nameValue[1]);
				}
			}
		}
		final int max = maxEntries;
		this.access = access;
		this.log = log;
		cache = new LinkedHashMap<String, String>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
				return size() > max;
			}
		};
		table.clear();
		read("ctcat.txt", table);
	}

	public synchronized void loadWebSecCache() throws CturlfException {
		checkInit();
		read("cache.dat", cache);
	}

	public synchronized void saveWebSecCache() throws CturlfException {
		checkInit();
		if (cache.isEmpty()) {
			access.deleteData("cache.dat");
			return;
		}
		try {
			Writer out = new OutputStreamWriter(access.openOutput("cache.dat"), "UTF-8");
			try {
				for (Map.Entry<String, String> entry : cache.entrySet()) {
					out.write(entry.getKey() + " " + entry.getValue() + "\n");
				}
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new CturlfException("Cannot write cache.dat: " + e.getMessage());
		}
	}

	/**
	 * Returns the categories of the url's host or of its nearest listed parent domain, or null when
	 * neither is listed.
	 */
	public synchronized ArrayList<Category> classifyUrl(String url) throws MalformedURLException, HttpException,
			ConnectionException, ProtocolException, CturlfException {
		checkInit();
		String host = new URL(url).getHost().toLowerCase(Locale.ROOT);
		String ids = cache.get(host);
		for (String domain = host; ids == null && domain != null;) {
			ids = table.get(domain);
			int dot = domain.indexOf('.');
			domain = dot < 0 ? null : domain.substring(dot + 1);
		}
		if (ids == null) {
			log.d(TAG, host + " not classified");
			return null;
		}
		cache.put(host, ids);
		ArrayList<Category> categories = new ArrayList<Category>();
		for (String id : ids.split(",")) {
			categories.add(new Category(Integer.parseInt(id.trim())));
		}
		log.d(TAG, host + " -> " + ids);
		return categories;
	}

	private void checkInit() throws CturlfException {
		if (access == null) {
			throw new CturlfException("Not initialized");
		}
	}

	/** Reads "host id[,id...]" lines into map; a missing file reads as empty. */
	private void read(String name, Map<String, String> map) throws CturlfException {
		BufferedReader in;
		try {
			in = new BufferedReader(new InputStreamReader(access.openInput(name), "UTF-8"));
		} catch (IOException e) {
			log.i(TAG, "No " + name);
			return;
		}
		try {
			for (String line; (line = in.readLine()) != null;) {
				String[] hostIds = line.trim().split("\\s+", 2);
				if (hostIds.length == 2) {
					if (!hostIds[1].matches("[1-9]\\d*(\\s*,\\s*[1-9]\\d*)*")) {
						throw new CturlfException("Bad line in " + name + ": " + line);
					}
					map.put(hostIds[0].toLowerCase(Locale.ROOT), hostIds[1]);
				}
			}
		} catch (IOException e) {
			throw new CturlfException("Cannot read " + name + ": " + e.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
