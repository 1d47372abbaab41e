/*
 * Looks up status text templates and plural count words in app resources for StatusNotifier. The
 * template array is chosen on every call from BuildInfo.getBuildPack, and an index outside the
 * array falls back to entry 0. The resources and both arrays are loaded once at class
 * initialization, which needs Main.appContext to be set.
 */
package com.bratavio.platform;

import android.content.res.Resources;

import com.bratavio.platform.market.R;

final class StatusStrings {

	final static Resources resources = Main.appContext.getResources();

	/**
	 * Indexed directly by notification id, so entry n is the template for id n.
	 */
	private final static String[] lt = resources.getStringArray(R.array.status_content_strings_lifetime);

	private final static String[] fd = resources.getStringArray(R.array.status_content_strings_freedom);

	// Plural word for the count shown in a status text; "s" when none applies
	static String getCountLabel(int statusCode) {
		String label;
		// The counts are read when this is called, so the word agrees with the number formatted in
		// the same call.
		switch (statusCode) {
		case 1:
			label = resources.getQuantityString(R.plurals.call,
					StatusNotifier.blockedCallsCount);
			break;
		case 4:
			label = resources.getQuantityString(R.plurals.virus,
					StatusNotifier.virusCount);
			break;
		case 6:
			label = resources.getQuantityString(R.plurals.threat,
					StatusNotifier.threatCount);
			break;
		case 13:
			label = resources.getQuantityString(R.plurals.threat,
					StatusNotifier.secondaryThreatCount);
			break;
		default:
			label = "s";
			break;
		}
		return label;
	}

	static final String getStatusContent(int statusCode) {
		String str = "";

		// build pack 1 uses the lifetime strings
		String[] sa = (BuildInfo.getBuildPack() == 1) ? lt
				: fd;
		try {
			str = sa[statusCode];
		} catch (final ArrayIndexOutOfBoundsException e) {
			// Example: asking for entry 27 of a 20-entry array, or for a negative index, returns
			// entry 0. An empty array would throw again here.
			str = sa[0];
		}
		return str;
	}
}
