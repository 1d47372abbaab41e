package com.bratavio.platform.components.receivers;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.bratavio.core.SettingsStore;
import com.bratavio.license.LicenseManager;
import com.bratavio.platform.Main;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.components.activities.Mobsec;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.StatusInfo;
import com.bratavio.platform.ui.UiHelper;

/**
 * Shows Blocked Call and SMS count in homescreen.
 * */
public final class BlockedCountWidget {

	/** Remote view object. */
	private static RemoteViews widgetViews;

	/** Status icon id */
	private static Integer statusId = null;

	/** Block count state for Allowed. */
	private static int stateAllowed = 0;

	/** Block count state for Blocked. */
	private static int stateBlocked = 1;

	/** Block count state for Warning. */
	private static int stateWarning = 2;

	/** Block count state for Alert. */
	private static int stateAlert = 3;

	/** Block count state for Inactive. */
	private static int stateInactive = 4;
	
	/** Block count state for None. */
	private static int stateNone = 5;
	
	/** Block count state for Unknown. */
	private static int stateUnknown = 1000;
	
	/** Acition for updating blocked count in widget. */
	public static String ACTION_WIDGET_UPDATE = "MY_OWN_WIDGET_UPDATE";

	/** Provides access to the application context. */
	private static Context appContext = Main.appContext;

	/** Text indicating Blocked. */
	public static String blockedLabel = appContext.getString(R.string.lbl_blocked);

	/** Text indicating No Call or SMS got blocked. */
	public static String noLabel = appContext.getString(R.string.lbl_no);

	/** Max block count to be displayed on widget. */
	private static int maxBlockCount = Main.appContext.getResources().getInteger(R.integer.max_Block_Count);

	/**
	 * Build the view to be displayed in homescreen widget. 
	 * */
	public static RemoteViews buildWidget(Context context) {
		int pluralId;
		String countText;
		int smsState;
		int callState;
		int currentSMSBlockedCount;
		int currentCallBlockedCount;
		int imgRes;
		
		// A new RemoteViews is built on each call, so no text or click actions carry over from an
		// earlier build.
		widgetViews = null;
		widgetViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
		
		// This is used to update the top status panel of the widget.
		// based on the current state whose information is retrieved from UiHelper class.
		StatusInfo status = UiHelper.buildStatus();
		// When no status is available, the top panel keeps its layout defaults and statusId keeps
		// the value from the last build.
		if (status != null) {
			final int statusIconId = Integer.valueOf(status.widgetIcon);
			final String topLabel = status.alternativeHeadline;
			final String bottomLabel = status.details;
			final String centerLabel = status.headline;
			
			statusId = status.code;
			
			widgetViews.setTextViewText(R.id.tvTop, topLabel);
			widgetViews.setTextViewText(R.id.tvBottom, bottomLabel);
			widgetViews.setTextViewText(R.id.tvCenter, centerLabel);
			widgetViews.setImageViewResource(R.id.ivStatus, statusIconId);
		}

		// >>> This is used to update the SMS Widget panel.
		final boolean isSMSEnabled;

		// SMS blocking counts as enabled when feature 5 or 3 is licensed and either matching
		// service is on.
		if (LicenseManager.getInstance().isFeatureEnabled(5)
				|| LicenseManager.getInstance().isFeatureEnabled(3)) {

			isSMSEnabled = SettingsStore.getInstance().isServiceEnabled(5)
					|| SettingsStore.getInstance().isServiceEnabled(3);

			if (isSMSEnabled) {
				smsState = stateAlert;
			} else {
				smsState = stateInactive;
			}
		} else {
			isSMSEnabled = false;
			smsState = stateUnknown;
		}

		// Fetch the blocked SMS count only when SMS blocking is enabled.
		if (isSMSEnabled) {
			currentSMSBlockedCount = StatusNotifier.getBlockedSmsCount();
		} else {
			// -1 marks "not counted"; formatBlockCount shows the "no" label for any count of 0 or
			// less.
			currentSMSBlockedCount = -1;
		}

		// If the current display state for SMS is stateAlert and the Blocked
		// SMS count > 0.
		if (smsState == stateAlert && currentSMSBlockedCount > 0) {
			smsState = stateNone;
		}

		// Images used for showing SMS preview icon.
		imgRes = isSMSEnabled ? R.drawable.ic_widget_sms_blockon : R.drawable.ic_widget_sms_blockoff;

		pluralId = R.plurals.SMS;

		// Set the SMS state.
		countText = formatBlockCount(pluralId, currentSMSBlockedCount);

		widgetViews.setImageViewResource(R.id.ivIconSMS, imgRes);
		widgetViews.setTextViewText(R.id.tvSMSBlockTitle, countText);
		// <<< SMS Code ends here.

		// ---------------------------------------------------------------------------------

		// >>> This is used to update the CALL Widget panel.
		final boolean isCallEnabled;

		// Call blocking counts only when feature 4 is licensed and its service is on.
		if (LicenseManager.getInstance().isFeatureEnabled(4)) {

			isCallEnabled = SettingsStore.getInstance().isServiceEnabled(4);

			if (isCallEnabled) {
				callState = stateAllowed;
			} else {
				callState = stateBlocked;
			}
		} else {
			isCallEnabled = false;
			callState = stateUnknown;
		}

		// Fetch the blocked call count only when call blocking is enabled.
		if (isCallEnabled) {
			currentCallBlockedCount = StatusNotifier.getBlockedCallsCount();
		} else {
			currentCallBlockedCount = -1;
		}

		// If the current display state for CALL is stateAllowed and the Blocked
		// Call count > 0.
		if (callState == stateAllowed && currentCallBlockedCount > 0) {
			callState = stateWarning;
		}

		// Images used for showing CALL preview icon.
		imgRes = isCallEnabled ? R.drawable.ic_widget_call_blockon : R.drawable.ic_widget_call_blockoff;

		pluralId = R.plurals.call;

		// Set the CALL state.
		countText = formatBlockCount(pluralId, currentCallBlockedCount);
		
		widgetViews.setImageViewResource(R.id.ivIconCall, imgRes);
		widgetViews.setTextViewText(R.id.tvCallBlockTitle, countText);
		// <<< CALL Code ends here.

		// ---------------------------------------------------------------------------------
		
		// Calls the Call blocking settings screen.
		CharSequence tabTappedChar;
		Intent intent = new Intent(appContext, Mobsec.class);
		
		// The data "0" tells Mobsec to open the call tab. It is set only after the license
		// agreement is accepted, so before that the tap opens Mobsec with no tab data.
		if (Main.getPreferenceFlag("PREF_LICENSE_AGREED")) {
			tabTappedChar = Integer.toString(0);			
			intent.setData(Uri.parse(tabTappedChar.toString()));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// In order to track the click events of the buttons in the top layout
		// of the widget.
		PendingIntent pendIntent = PendingIntent.getActivity(appContext, 0, intent, 0);
		widgetViews.setOnClickPendingIntent(R.id.widget_call_button, pendIntent);

		// Calls the SMS blocking settings screen.
		intent = new Intent(appContext, Mobsec.class);
		
		if (Main.getPreferenceFlag("PREF_LICENSE_AGREED")) {
			// The data "1" selects the SMS tab.
			tabTappedChar = Integer.toString(1);			
			intent.setData(Uri.parse(tabTappedChar.toString()));
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// In order to track the click events of the buttons in the top layout
		// of the widget.
		pendIntent = PendingIntent.getActivity(appContext, 0, intent, 0);
		widgetViews.setOnClickPendingIntent(R.id.widget_sms_button, pendIntent);

		
		// Calls the Mobile security global settings screen.
		intent = new Intent(appContext, Mobsec.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The status id from the last status build tells Mobsec which screen the status panel
		// opens.
		intent.setData(Uri.parse("" + statusId));

		// In order to track the click events of the status panel of the widget.
		pendIntent = PendingIntent.getActivity(appContext, 0, intent, 0);
		widgetViews.setOnClickPendingIntent(R.id.panel_status, pendIntent);

		return widgetViews;

	}

	/**
	 * This functions displays the block count and status.
	 * @param pluralId ID used for plural text.
	 * @param blockCount Total Count of blocks done by for given feature.
	 */
	private static String formatBlockCount(final int pluralId, final int blockCount) {
		String pluralType;
		String countText;
		
		if (blockCount > 0) {
				
			// Counts above the configured maximum are capped. Example: maximum 99 and count 150
			// shows "99+".
			if (blockCount > maxBlockCount) {
				countText = maxBlockCount + "+";
			} else {
				countText = Integer.toString(blockCount);
			}

		} else {
			countText = noLabel;
		}
		// The plural form is chosen from the real count, not the capped one. Counts of 0 and -1
		// also select a plural form here.
		pluralType = appContext.getResources().getQuantityString(pluralId, blockCount);

		// Example: count 3 gives "3 <plural text> <blocked label>".
		countText = countText + " " + pluralType + " " + blockedLabel;
		
		return countText;
	}
}
