package com.bratavio.platform.virusprotection;

import android.content.res.Resources;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

/**
 * Holds the localized names for virus protection events, actions and reports. They are read once
 * from resources when the object is built.
 */
public final class VirusProtectionStrings {
	private String[] eventStatusNames;
	private String[] eventFileThreatNames;
	private String[] eventApplicationThreatNames;
	private String[] actionStatusNames;
	private String[] actionFileThreatNames;
	private String[] actionApplicationThreatNames;
	private String[] reportNames;

	
	/**
	 * Reads every array through Main.appContext, so that context must already be set when an
	 * instance is created.
	 */
	public VirusProtectionStrings() {
		Resources r = Main.appContext.getResources();
		eventStatusNames = r.getStringArray(R.array.virus_protection_events_status);
		eventFileThreatNames = r.getStringArray(R.array.virus_protection_events_file_threat);
		eventApplicationThreatNames = r.getStringArray(R.array.virus_protection_events_application_threat);
		actionStatusNames = r.getStringArray(R.array.virus_protection_actions_status);
		actionFileThreatNames = r.getStringArray(R.array.virus_protection_actions_file_threat);
		actionApplicationThreatNames = r.getStringArray(R.array.virus_protection_actions_application_threat);
		reportNames= r.getStringArray(R.array.virus_protection_reports);

	}

	
	/**
	 * An out-of-range id falls back to entry 0. For example, id 7 on a five-entry array returns
	 * items[0]. An empty array still throws, because items[0] does not exist.
	 */
	private static String pickString(String[] items, int id) {
		if (id < 0 || id >= items.length) {
			id = 0;
		}
		return items[id];
	}

	
	/**
	 * Type constant selecting the status strings.
	 */
	public static final int TYPE_STATUS = 1;
	/**
	 * Type constant selecting the file threat strings.
	 */
	public static final int TYPE_FILE_THREAT = 2;
	/**
	 * Type constant selecting the application threat strings.
	 */
	public static final int TYPE_APPLICATION_THREAT = 3;

	
	/**
	 * Returns the string representation of the specified report reference.
	 * 
	 * @param index the ordinal index of the report type.
	 * 
	 * @return the string representation of the specified report reference.
	 */
	public final String getReportName(int index) {
		return pickString(reportNames, index);
	}

	
	/**
	 * Returns the string representation of the specified event reference.
	 * 
	 * @param type the event type specifier.
	 * @param index the ordinal index of the event item.
	 * 
 * @return the string representation of the specified event item.
	 */
	public final String getEventName(int type, int index) {
		String value;
		// Only the three TYPE_ constants select an array. Any other type gives an empty string
		// rather than an exception.
		switch (type) {
		case TYPE_STATUS:
			value = pickString(eventStatusNames, index);
			break;
		case TYPE_FILE_THREAT:
			value = pickString(eventFileThreatNames, index);
			break;
		case TYPE_APPLICATION_THREAT:
			value = pickString(eventApplicationThreatNames, index);
			break;
		default:
			value = "";
			break;
		}
		return value;
	}

	
	/**
	 * Returns the string representation of the specified action reference.
	 * 
	 * @param type the action type specifier.
	 * @param index the ordinal index of the action item.
	 * 
	 * @return the string representation of the specified action item.
	 */
	public final String getActionName(int type, int index) {
		String value;
		// Uses the same type mapping as getEventName, applied to the action arrays.
		switch (type) {
		case TYPE_STATUS:
			value = pickString(actionStatusNames, index);
			break;
		case TYPE_FILE_THREAT:
			value = pickString(actionFileThreatNames, index);
			break;
		case TYPE_APPLICATION_THREAT:
			value = pickString(actionApplicationThreatNames, index);
			break;
		default:
			value = "";
			break;
		}
		return value;
	}
}
