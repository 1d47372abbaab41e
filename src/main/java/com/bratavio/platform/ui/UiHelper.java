/*
 * Static helpers used across screens, built around one shared Toast reference and the license
 * status shown to the user. buildStatus reads the LicenseManager edition code, then the service
 * setting and the days since the LicenseManager2 timestamp, and chooses icons, texts and a derived
 * code from StatusResources into a StatusInfo. showStatusToast uses that code to pick a toast. The
 * other methods wrap Android calls for activities, views, filters and toasts. The date patterns
 * are read from resources at class load, so Main.appContext must be set first.
 */
package com.bratavio.platform.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.core.SettingsStore;
import com.bratavio.antitheft.AntitheftSettings;
import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.platform.BuildInfo;
import com.bratavio.platform.Main;
import com.bratavio.platform.antitheft.BlockScreenController;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.antitheft.SimStateHelper;
import com.bratavio.platform.backup.BackupRecord;
import com.bratavio.platform.components.receivers.AirplaneModeDetector;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.base.BaseDialog;
import com.bratavio.platform.ui.common.ToastFactory;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.DisplayUtil;

public final class UiHelper {

	static String sortOrder = "display_name ASC";
	/**
	 * Holds the most recently shown toast. Each show method overwrites it, so cancelToast
	 * dismisses only the latest one.
	 */
	private static Toast toast;
	/**
	 * Read once at class initialization, in the locale active at that time.
	 */
	public static final String reportDateFormat = Main.appContext.getString(R.string.format_date_reports);
	public static final String virusDbDateFormat = Main.appContext.getString(R.string.format_date_virus_db_version_reports);
	public static final String scanTimeDateFormat = Main.appContext.getString(R.string.format_date_scan_time_reports);
	public static final String defaultDateFormat = Main.appContext.getString(R.string.format_date_default);

	// --- Screen dimensions ---

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		// Display.getWidth reports the default display width in pixels.
		return activity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		return activity.getWindowManager().getDefaultDisplay().getHeight();
	}

	// --- Date/time formatting ---

	public static String formatTimestamp(long timestamp) {
		// formatTimestamp and formatTimestampShort pass the same style argument 2, so they return
		// identical text.
		return DateUtils.formatDate(timestamp, 2);
	}

	public static String formatTime(long timestamp) {
		return DateUtils.formatDate(timestamp, 1);
	}

	public static String formatDateOnly(long timestamp) {
		return DateUtils.formatDate(timestamp, 0);
	}

	public static String formatTimestampShort(long timestamp) {
		return DateUtils.formatDate(timestamp, 2);
	}

	public static String formatDateDefault(long timestamp) {
		// Uses the defaultDateFormat pattern read when the class loaded.
		return DateUtils.formatWithPattern(timestamp, defaultDateFormat);
	}

	public static String formatTimestampWith(long timestamp, String pattern) {
		return DateUtils.formatWithPattern(timestamp, pattern);
	}

	// --- Styled text ---

	public static SpannableString buildStyledText(String primaryText, String secondaryText, int primaryStyle, int secondaryStyle) {
		// Primary covers [0, primaryEnd) and secondary covers [primaryEnd, secondaryEnd). For "Hi"
		// + "you" these are 0–2 and 2–5.
		int primaryEnd = primaryText.length();
		int secondaryEnd = primaryEnd + secondaryText.length();
		SpannableString spannable = new SpannableString(primaryText + secondaryText);
		spannable.setSpan(new TextAppearanceSpan(Main.appContext, primaryStyle), 0, primaryEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// EXCLUSIVE_INCLUSIVE lets text inserted at the end take the secondary style, while the
		// primary span does not grow at either edge.
		spannable.setSpan(new TextAppearanceSpan(Main.appContext, secondaryStyle), primaryEnd, secondaryEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		return spannable;
	}

	// --- Network messages ---

	public static String getNetworkMessage(int status) {
		switch (status) {
			case 2:  return Main.appContext.getString(R.string.msg_wifi_unavailable);
			case 3:  return Main.appContext.getString(R.string.msg_mobile_internet_unavailable);
			case 4:  return Main.appContext.getString(R.string.msg_wifi_on_mobile_internet_unavailable);
			// Status 1 and any unlisted value share the generic network-unavailable text.
			case 1:
			default: return Main.appContext.getString(R.string.msg_network_unavailable);
		}
	}

	// --- Phone unlock & SIM tracking ---

	public static void onPhoneUnlocked() {
		// Stops the block screen before showing the toast, then records the current SIM id.
		BlockScreenController.getInstance().stop();
		showCenteredText(RecoveryStrings.getString(R.string.lbl_phone_unlocked), Toast.LENGTH_SHORT);
		updateDeviceId();
	}

	public static void updateDeviceId() {
		// Does nothing in airplane mode, so both stored SIM values stay as they were.
		if (!AirplaneModeDetector.isAirplaneModeOn(Main.appContext)) {
			String simSubscriberId = SimStateHelper.getSubscriberId();
			if (simSubscriberId == null) {
				// A null subscriber id is stored as "-1", so both stores receive the same non-null
				// value.
				simSubscriberId = "-1";
			}
			LicenseManager2.getInstance().setSimNumber(simSubscriberId);
			AntitheftSettings.getInstance().setPrevSimNumber(simSubscriberId);
		}
	}

	// --- Toasts ---

	public static void showCenteredToast(int stringResId, int duration) {
		// This method and showCenteredCustomToast build through ToastFactory. The Res and Text
		// variants use Toast.makeText directly. All four center at offset 0,0.
		toast = ToastFactory.makeToast(Main.appContext, stringResId, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showCenteredCustomToast(String message, int duration) {
		toast = ToastFactory.makeToast(Main.appContext, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showCenteredResToast(int messageResId, int duration) {
		toast = Toast.makeText(Main.appContext, messageResId, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showCenteredText(String message, int duration) {
		toast = Toast.makeText(Main.appContext, message, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void cancelToast() {
		// The field stays null until some toast has been shown.
		if (toast != null) {
			toast.cancel();
		}
	}

	public static void showStatusToast() {
		// buildStatus returns null for an unrecognised edition code, so this line needs a code
		// that buildStatus handles.
		int statusCode = buildStatus().code;
		// Only 2001, 2010, 2000 and 2006 get their own toast. Every other code, including derived
		// ones such as 2015, reaches the flag-8 check and may show nothing.
		if (statusCode == 2001) {
			showCenteredText(StatusResources.trialExpiredDialogMessage, Toast.LENGTH_SHORT);
		} else if (statusCode == 2010) {
			showCenteredText(DisplayUtil.getLocalizedString(StatusResources.lifetimeNoAccessMessage, StatusResources.freedomNoAccessMessage), Toast.LENGTH_SHORT);
		} else if (statusCode == 2000) {
			showCenteredText(StatusResources.registerToAccessMessage, Toast.LENGTH_SHORT);
		} else if (statusCode == 2006) {
			int piracyReason = LicenseManager2.getInstance().getPiratedReason();
			// Reason 2 gets the not-purchased text. Any other reason gets the pirated text, both
			// shown with LENGTH_LONG.
			if (piracyReason == 2) {
				showCenteredText(StatusResources.notPurchasedCompleteMessage, Toast.LENGTH_LONG);
			} else {
				showCenteredText(StatusResources.pirateCompleteMessage, Toast.LENGTH_LONG);
			}
		} else if (AppStateBroadcaster.hasFlag(8L)) {
			showCenteredText(StatusResources.productKeyAccessMessage, Toast.LENGTH_LONG);
		}
	}

	// --- Activity helpers ---

	public static void startActivitySingleTop(Activity activity, Class<?> targetClass) {
		Intent intent = new Intent(activity, targetClass);
		// SINGLE_TOP reuses the target when it is already at the top of the stack instead of
		// stacking a copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	public static void startActivityNewTask(Context context, Class<?> targetClass) {
		Intent intent = new Intent(context, targetClass);
		// NEW_TASK lets this start from a non-Activity context such as a service or the
		// application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void startActivityClearTop(Activity activity, Class<?> targetClass) {
		Intent intent = new Intent(activity, targetClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Together these return to an existing instance, finish the activities above it and
		// deliver the intent to onNewIntent rather than recreating it.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	// --- Views ---

	public static final void setTextViewText(Activity activity, int viewResId, String text) {
		((TextView) activity.findViewById(viewResId)).setText(text);
	}

	public static final void setTextViewStyle(Activity activity, int viewResId, String text, int styleResId) {
		TextView textView = (TextView) activity.findViewById(viewResId);
		textView.setText(text);
		// The style is applied after the text is set. setTextAppearance changes only appearance
		// attributes, not the text.
		textView.setTextAppearance(activity, styleResId);
	}

	public static final void setTextViewStyleVisibility(Activity activity, int viewResId, String text, int styleResId, int visibility) {
		TextView textView = (TextView) activity.findViewById(viewResId);
		textView.setText(text);
		textView.setTextAppearance(activity, styleResId);
		textView.setVisibility(visibility);
	}

	public static final void setDialogTextViewStyle(Context context, Dialog dialog, int viewResId, String text, int styleResId) {
		TextView textView = (TextView) dialog.findViewById(viewResId);
		textView.setText(text);
		textView.setTextAppearance(context, styleResId);
	}

	public static final void setBoundTextViewStyle(Context context, BaseDialog dialog, int viewResId, String text, int styleResId) {
		// Looks the view up through BaseDialog.findView instead of Dialog.findViewById.
		TextView textView = (TextView) dialog.findView(viewResId);
		textView.setText(text);
		textView.setTextAppearance(context, styleResId);
	}

	public static final void setBoundTextView(BaseDialog dialog, int viewResId, String text, int styleResId) {
		TextView textView = (TextView) dialog.findView(viewResId);
		textView.setText(text);
		// The dialog itself is passed as the Context for the style lookup.
		textView.setTextAppearance(dialog, styleResId);
	}

	public static void setChildrenVisibility(ViewGroup parent, int visibility) {
		int count = parent.getChildCount();
		// Walks depth-first through nested groups and sets every descendant, but not parent
		// itself.
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			child.setVisibility(visibility);
			if (child instanceof ViewGroup) {
				setChildrenVisibility((ViewGroup) child, visibility);
			}
		}
	}

	public static void setChildrenEnabled(ViewGroup parent, boolean enabled) {
		// Same depth-first walk as setChildrenVisibility. parent keeps its own enabled state.
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			child.setEnabled(enabled);
			if (child instanceof ViewGroup) {
				setChildrenEnabled((ViewGroup) child, enabled);
			}
		}
	}

	// Posts the record to the handler, using its state as the message code.
	public static void sendMessage(Handler handler, BackupRecord record) {
		Message message = new Message();
		// The handler can switch on what to branch by backup state and read the record back from
		// obj.
		message.what = record.state;
		message.obj = record;
		handler.sendMessage(message);
	}

	public static int dpToPx(int dp) {
		float density = Main.appContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 3 dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, so 5. Negative dp values round toward zero instead.
		return (int) ((float) dp * density + 0.5f);
	}

	// --- Button & text field helpers ---

	public static void enableButton(Button button) {
		// Enabled state and look are changed together so they match. TextFieldButtonWatcher relies
		// on this pair.
		button.setEnabled(true);
		ViewStyler.applyEnabledStyle(button);
	}

	public static void disableButton(Button button) {
		button.setEnabled(false);
		ViewStyler.applyDisabledStyle(button);
	}

	public static void linkFocusToButton(EditText editText, Button button) {
		// While the button is disabled, the listener sends focus back to editText.
		button.setOnFocusChangeListener(new ButtonFocusListener(button, editText));
	}

	public static void addWhitespaceFilter(EditText editText) {
		// Copies the current filters and appends the whitespace filter, so earlier filters such as
		// a length limit keep running.
		InputFilter[] existingFilters = editText.getFilters();
		int existingCount = existingFilters.length;
		InputFilter[] allFilters = new InputFilter[existingCount + 1];
		for (int i = 0; i < existingCount; i++) {
			allFilters[i] = existingFilters[i];
		}
		// One InputValidator instance is shared by every field. WhitespaceFilter reads no
		// per-field state.
		allFilters[existingCount] = InputValidator.getInstance().whitespaceFilter;
		editText.setFilters(allFilters);
	}

	public static void setMaxLength(EditText editText, int maxLength) {
		// Replaces every existing filter. Calling this after addWhitespaceFilter removes the
		// whitespace filter, so set the length limit first.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
	}

	public static void linkTextToButton(EditText editText, Button button) {
		editText.addTextChangedListener(new TextFieldButtonWatcher(editText, button));
	}

	public static void setContactAdapter(Activity activity, AutoCompleteTextView autoCompleteTextView) {
		autoCompleteTextView.setAdapter(new PhoneNumberAdapter(activity, "data1"));
	}

	// --- Secret code length limits ---

	public static int getSecretCodeMinLength() {
		return Main.appContext.getResources().getInteger(R.integer.secret_code_min_length);
	}

	public static int getSecretCodeMaxLength() {
		return Main.appContext.getResources().getInteger(R.integer.secret_code_max_length);
	}

	// --- Status display ---

	public static StatusInfo buildStatus() {
		// Same edition-code source and case layout as LicenseStatus.resolve, which produces the
		// matching texts.
		LicenseManager.getInstance();
		int licenseState = LicenseManager.getEditionCode();
		StatusInfo result = new StatusInfo();

		switch (licenseState) {
			case 2000:
				result = new StatusInfo().set(StatusResources.notSecureIcon, StatusResources.notSecureWidgetIcon,
						"", "", StatusResources.registerNowLabel, 2000);
				break;

			case 2001:
				result = result.set(StatusResources.notSecureIcon, StatusResources.notSecureWidgetIcon,
						StatusResources.trialExpiredMessage, StatusResources.buyNowLabel, "", 2001);
				break;

			case 2002:
			case 2003:
				// If service setting 10 is off, the age and remaining days are skipped and code
				// 2005 is returned.
				if (isFeatureEnabled()) {
					// Age bands by whole days, checked >15 before >7. Over 15 days gives
					// not-secure icons and over 7 gives alert icons, both with code 2015.
					if (daysSinceInstall() > 15) {
						result = result.set(StatusResources.notSecureIcon, StatusResources.notSecureWidgetIcon,
								StatusResources.protectionOutOfDateMessage, StatusResources.updateNowLabel, "", 2015);
					} else if (daysSinceInstall() > 7) {
						result = result.set(StatusResources.secureAlertIcon, StatusResources.secureAlertWidgetIcon,
								StatusResources.protectionOutOfDateMessage, StatusResources.updateNowLabel, "", 2015);
					} else if (licenseState == 2002) {
						int remainingDays = LicenseManager.getInstance().getRemainingDays();
						String expiringText;
						if (remainingDays > 0) {
							expiringText = String.format(StatusResources.trialExpiringMessage, remainingDays,
									Main.appContext.getResources().getQuantityString(R.plurals.day, remainingDays));
						} else {
							expiringText = StatusResources.trialExpiringTodayMessage;
						}
						int icon;
						int widgetIcon;
						// Zero or fewer remaining days pair not-secure icons with the "expires
						// today" text, and both keep code 2002.
						if (remainingDays > 0) {
							icon = StatusResources.secureIcon;
							widgetIcon = StatusResources.secureWidgetIcon;
						} else {
							icon = StatusResources.notSecureIcon;
							widgetIcon = StatusResources.notSecureWidgetIcon;
						}
						result = new StatusInfo().set(icon, widgetIcon, "", "", expiringText, 2002);
					} else if (licenseState == 2003) {
						// Within 7 days, code 2003 shows secure icons and the phone-secure message
						// under derived code 2004.
						result = result.set(StatusResources.secureIcon, StatusResources.secureWidgetIcon,
								"", "", StatusResources.phoneSecureMessage, 2004);
					}
				} else {
					result = result.set(StatusResources.notSecureIcon, StatusResources.notSecureWidgetIcon,
							StatusResources.phoneNotSecureMessage, StatusResources.virusProtectionOffMessage, "", 2005);
				}
				break;

			case 2006:
				result = result.set(StatusResources.notSecureIcon, StatusResources.notSecureWidgetIcon,
						"", "", getPurchaseStatusMessage(), 2006);
				break;

			case 2010:
				// Build pack 1 gets the new-license message and other packs get the renewal
				// message, all under code 2010.
				if (BuildInfo.getBuildPack() == 1) {
					result = result.set(StatusResources.notSecureIcon, StatusResources.notSecureWidgetIcon,
							StatusResources.licenseExpiredMessage, StatusResources.newLicenseRequiredMessage, "", 2010);
				} else {
					result = result.set(StatusResources.notSecureIcon, StatusResources.notSecureWidgetIcon,
							StatusResources.licenseExpiredMessage, StatusResources.renewalRequiredMessage, "", 2010);
				}
				break;

			case 2011:
			case 2012:
				// Mirrors the 2002/2003 case with license strings and the codes 2016, 2013 and
				// 2014.
				if (isFeatureEnabled()) {
					if (daysSinceInstall() > 15) {
						result = result.set(StatusResources.notSecureIcon, StatusResources.notSecureWidgetIcon,
								StatusResources.protectionOutOfDateMessage, StatusResources.updateNowLabel, "", 2016);
					} else if (daysSinceInstall() > 7) {
						result = result.set(StatusResources.secureAlertIcon, StatusResources.secureAlertWidgetIcon,
								StatusResources.protectionOutOfDateMessage, StatusResources.updateNowLabel, "", 2016);
					} else {
						int remainingDays = LicenseManager.getInstance().getRemainingDays();
						String expiringText;
						if (remainingDays > 0) {
							expiringText = String.format(StatusResources.licenseExpiresInMessage, remainingDays,
									Main.appContext.getResources().getQuantityString(R.plurals.day, remainingDays));
						} else {
							expiringText = StatusResources.licensePeriodExpiringTodayMessage;
						}
						if (licenseState == 2011) {
							int icon;
							int widgetIcon;
							if (remainingDays > 0) {
								icon = StatusResources.secureIcon;
								widgetIcon = StatusResources.secureWidgetIcon;
							} else {
								icon = StatusResources.notSecureIcon;
								widgetIcon = StatusResources.notSecureWidgetIcon;
							}
							// DisplayUtil.getLocalizedString chooses between the lifetime and
							// freedom expiry resources.
							String expiryLabel = DisplayUtil.getLocalizedString(StatusResources.lifetimeExpiryText, StatusResources.freedomExpiryText);
							StatusInfo dummy = new StatusInfo();
							// Code 2011 carries the expiry label and expiry text, with icons
							// chosen by the remaining days as above.
							result = new StatusInfo().set(icon, widgetIcon, expiryLabel, expiringText, "", 2011);
						} else {
							// Code 2012 within 7 days shows secure icons and the phone-secure
							// message under code 2013.
							result = result.set(StatusResources.secureIcon, StatusResources.secureWidgetIcon,
									"", "", StatusResources.phoneSecureMessage, 2013);
						}
					}
				} else {
					result = result.set(StatusResources.notSecureIcon, StatusResources.notSecureWidgetIcon,
							StatusResources.phoneNotSecureMessage, StatusResources.virusProtectionOffMessage, "", 2014);
				}
				break;

			default:
				// Unrecognised codes give null, which callers such as showStatusToast must not
				// dereference.
				result = null;
				break;
		}

		return result;
	}

	public static void refreshStatus() {
		// Only schedules a widget update through WidgetUpdater. It does not recompute the license.
		WidgetUpdater.scheduleUpdate();
	}

	// Recomputes the licence feature flags, then refreshes the status display.
	public static void refreshAppState() {
		LicenseManager.getInstance().refreshLicense();
		refreshStatus();
	}

	// --- Private helpers ---

	private static boolean isFeatureEnabled() {
		return SettingsStore.getInstance().isServiceEnabled(10);
	}

	private static int daysSinceInstall() {
		long startTime = LicenseManager2.getInstance().getTimeStamp();
		// Truncates to whole days, the same as LicenseStatus.daysSinceStart, so the age bands
		// agree between the two classes.
		return (int) ((System.currentTimeMillis() - startTime) / (1000 * 60 * 60 * 24));
	}

	public static String getPurchaseStatusMessage() {
		int piracyReason = LicenseManager2.getInstance().getPiratedReason();
		// Reason 2 selects the not-purchased text. Every other value falls through to the pirated
		// text.
		if (piracyReason == 2) {
			return StatusResources.notPurchasedStatusMessage;
		}
		return StatusResources.pirateStatusMessage;
	}

	public static String getCompleteMessage() {
		int piracyReason = LicenseManager2.getInstance().getPiratedReason();
		// The longer counterpart of getPurchaseStatusMessage, with the same reason-2 rule.
		if (piracyReason == 2) {
			return StatusResources.notPurchasedCompleteMessage;
		}
		return StatusResources.pirateCompleteMessage;
	}
}
