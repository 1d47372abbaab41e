/*
 * Holds the app's status counters and posts Android status-bar notifications for them, keyed by
 * integer ids. showNotification takes an id and picks an icon, flags, a body text (from
 * getNotificationText and StatusStrings) and a tap intent for it. It also attaches a delete intent
 * that carries the id to QhStatusDeleteIntentReceiver. StatusStore loads the blocked-call and
 * blocked-SMS counts when this class initializes, and saveStatus writes them back when those
 * counts or the virus count change; the other counters live only in memory. Delayed posting and
 * clearing run on new threads through DelayedNotificationPost and DelayedNotificationClear.
 */
package com.bratavio.platform;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bratavio.core.AppStateBroadcaster;
import com.bratavio.virusprotection.VirusProtection;
import com.bratavio.platform.components.activities.DummyLauncherActivity;
import com.bratavio.platform.components.activities.Mobsec;
import com.bratavio.platform.components.activities.ScrAboutHome;
import com.bratavio.platform.components.activities.ScrActivationHome;
import com.bratavio.platform.components.activities.ScrFWMaliciousAppList;
import com.bratavio.platform.components.activities.ScrScanSettingsMainList;
import com.bratavio.platform.components.activities.ScrThreatList;
import com.bratavio.platform.components.activities.ScrTrialToRegistered;
import com.bratavio.platform.components.activities.ScrUpdate;
import com.bratavio.platform.components.activities.ScrVirusProtectionReportList;
import com.bratavio.platform.components.activities.ScrWebSecuritySetup;
import com.bratavio.platform.components.activities.ServiceTabBar;
import com.bratavio.platform.components.activities.Tabsec;
import com.bratavio.platform.components.receivers.QhStatusDeleteIntentReceiver;
import com.bratavio.platform.components.tablet.activities.ScrAntivirusSettings;
import com.bratavio.platform.components.tablet.activities.ScrCallBlockSettings;
import com.bratavio.platform.components.tablet.activities.ScrDialogHelper;
import com.bratavio.platform.components.tablet.activities.ScrHelp;
import com.bratavio.platform.components.tablet.activities.ScrNetworkMonitorSettings;
import com.bratavio.platform.components.tablet.activities.ScrReports;
import com.bratavio.platform.components.tablet.activities.ScrSmsSettings;
import com.bratavio.platform.components.tablet.activities.ScrThreatAlert;
import com.bratavio.platform.components.tablet.activities.fragments.ScanFragmentId;
import com.bratavio.platform.components.tablet.activities.fragments.SettingsFragmentId;
import com.bratavio.platform.components.tablet.activities.fragments.FragmentId;
import com.bratavio.platform.components.tablet.activities.helper.ScreenRouter;
import com.bratavio.platform.market.R;
import com.bratavio.platform.news.NewsFacade;
import com.bratavio.platform.scan.VirusBundles;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.SystemInfo;

public class StatusNotifier {
	/**
	 * Fetched once from Main.appContext when the class initializes. Main.appContext must therefore
	 * be set before any member of this class is first touched.
	 */
	private static final NotificationManager notificationManager = (NotificationManager) Main.appContext
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Body text for notification 5. It is set through setStatusText and stays null until then.
	 */
	private static String statusText;

	/**
	 * Package-private so that StatusStore can read and restore them directly. These two are the
	 * only counts that are persisted.
	 */
	static int blockedCallsCount;
	static int blockedSmsCount;

	/**
	 * Formatted into notification 4. Its setter triggers a save, but StatusStore writes only the
	 * two blocked counts.
	 */
	static int virusCount;

	/**
	 * Counts for notification 6 (threatCount) and notification 13 (secondaryThreatCount). Their
	 * setters neither save nor refresh anything.
	 */
	static int threatCount;
	static int secondaryThreatCount;

	/**
	 * Read only by case 5 of showNotification. When aboutShown is true and aboutCode is 104,
	 * tapping notification 5 opens ScrAboutHome.
	 */
	private static boolean aboutShown;
	private static int aboutCode;

	/**
	 * Count formatted into the text of notification 23.
	 */
	private static int maliciousAppCount;
	/**
	 * Used verbatim as the body of notifications 24 to 27. It may be null.
	 */
	private static String networkMonitorText;

	/**
	 * Public and mutable. It is how long DelayedNotificationClear waits before cancelling, and it
	 * is also the short wait DelayedNotificationPost uses on devices that are not type 2.
	 */
	public static int clearDelayMs = 4000;

	/**
	 * Short wait that DelayedNotificationPost uses on build device type 2. The value 0 means
	 * posting without a pause.
	 */
	public static int shortDelayMs = 0;

	/**
	 * Wait before a delayed post when the short delay isn't requested.
	 */
	public static int longDelayMs = 8000;

	static {
		// The instance is discarded; only the static load is relied on. If load returns false,
		// both counts are zeroed explicitly. Example: a record that has blockedCallsCount but no
		// blockedSmsCount sets the first count, then throws inside load, which returns false, and
		// this branch resets both counts to 0.
		new StatusStore();
		if (!StatusStore.load()) {
			blockedCallsCount = 0;
			blockedSmsCount = 0;
		}
	}

	public static final int getBlockedCallsCount() {
		return blockedCallsCount;
	}

	public static final void setBlockedCallsCount(int count)
			throws IllegalArgumentException {
		// Negative counts are rejected before any state changes, so a failed call leaves the field
		// and the saved file as they were.
		if (count < 0) {
			throw new IllegalArgumentException(
					"Illegal blocked calls count : " + count);
		}

		blockedCallsCount = count;

		// refresh the status screen on build device type 1
		if (BuildInfo.getBuildDevice() == 1) {
			UiHelper.refreshStatus();
		}

		// Writes both blocked counts to QhStatus.properties through StatusStore. Failures are
		// logged there, not thrown.
		saveStatus();
	}

	/**
	 * Posts or replaces the notification with this id, using message as the ticker text. Example:
	 * id 1 on a phone build gets the call-blocked icon and FLAG_AUTO_CANCEL. Its body is the id-1
	 * template filled with blockedCallsCount and its plural word, and tapping it opens
	 * ServiceTabBar with data "0". Ids with no case in the intent switch below get an empty
	 * broadcast intent as their tap action.
	 */
	public static final void showNotification(int id, final String message) {
		boolean show = true;

		// skip the license notification once the license is agreed, and the
		// release notification while its flag is set
		switch (id) {
		case 7:
			show = !Main.getPreferenceFlag("PREF_LICENSE_AGREED");
			break;
		case 16:
			show = !AppStateBroadcaster.hasFlag(256L);
			break;
		}

		if (show) {
			int icon;
			final PendingIntent pendingIntent;
			Intent intent;
			switch (id) {
			case 1:
				icon = R.drawable.ic_statusbar_callblocked;
				break;
			case 2:
				icon = R.drawable.ic_statusbar_smsblock;
				break;
			default:
				icon = R.drawable.ic_statusbar_alert;
				break;
			}
			Notification notification = new Notification(icon, // the icon for
																// the status
																// bar
					message, // the text to display in the ticker

					System.currentTimeMillis()); // the timestamp for the
													// notification
			int flagValue;
			// FLAG_AUTO_CANCEL removes the notification when it is tapped, and FLAG_NO_CLEAR keeps
			// it through "clear all". Ids 3, 21 and 24 to 27 combine both, so only a tap removes
			// them. Id 6 is also marked ongoing.
			switch (id) {
			case 1:
			case 2:
				flagValue = Notification.FLAG_AUTO_CANCEL;
				break;
			case 3:
			case 21:
			case 24:
			case 25:
			case 26:
			case 27:
				flagValue = Notification.FLAG_AUTO_CANCEL
						| Notification.FLAG_NO_CLEAR;
				break;
			case 6:
				flagValue = Notification.FLAG_NO_CLEAR
						| Notification.FLAG_ONGOING_EVENT;
				break;
			case 7:
			case 10:
			case 12:
			case 15:
			case 16:
			case 17:
			case 20:
				flagValue = Notification.FLAG_NO_CLEAR;
				break;
			default:
				flagValue = Notification.FLAG_AUTO_CANCEL;
			}
			// This assignment replaces every flag the constructor may have set, rather than adding
			// to them.
			notification.flags = flagValue;
			final Context context = Main.appContext;
			final String contentTitle = context.getString(R.string.app_name);
			// The body is computed from the counters as they are now. Later counter changes show
			// only when the id is posted again.
			final String contentText = getNotificationText(id);

			// build device type 2 is the tablet build
			boolean mTabletBuild = (BuildInfo.getBuildDevice() == 2) ? true
					: false;

			// Only id 6 on phone builds fills this bundle. The threat-list broadcast in case 6
			// therefore carries threats only on phone builds.
			Bundle bundle = null;

			switch (id) {

			case 1:
				if (mTabletBuild) {
					intent = new Intent(Main.appContext,
							ScrCallBlockSettings.class);
					// The fragment is passed as an enum ordinal, so reordering SettingsFragmentId
					// would change which fragment opens.
					intent.putExtra("FragmentId",
							SettingsFragmentId.FRG_BLOCKED_CALLS.ordinal());
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent = new Intent(Main.appContext, ServiceTabBar.class);
					// Phone builds reach ServiceTabBar for both id 1 and id 2. Only this data
					// value, "0" here and "1" in case 2, tells the two intents apart.
					intent.setData(Uri.parse("0"));
				}
				// Needed because the activity is started from the application context rather than
				// from an activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Every pending intent in this switch uses request code 0. With
				// FLAG_CANCEL_CURRENT, a new intent that matches an earlier one by action, data,
				// component and categories (extras are ignored) cancels the earlier pending
				// intent, so the earlier notification's tap stops working.
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 2:
				if (mTabletBuild) {
					intent = new Intent(Main.appContext,
							ScrSmsSettings.class);
					intent.putExtra("FragmentId", FragmentId.FRG_BLOCKED_SMS
							.ordinal());
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent = new Intent(Main.appContext, ServiceTabBar.class);
					intent.setData(Uri.parse("1"));
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 3:
				if (mTabletBuild) {
					intent = new Intent(Main.appContext,
							ScrAntivirusSettings.class);
					intent.putExtra("FragmentId", ScanFragmentId.FRG_VIRUS_PROTECTION
							.ordinal());
				} else {
					intent = new Intent(Main.appContext,
							ScrScanSettingsMainList.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 4:
			case 13:
				if (mTabletBuild) {
					// On tablets the reports fragment index depends on the SIM card: 4 with a SIM
					// card, 2 without. Ids 4 and 13 open the same screen.
					intent = new Intent(Main.appContext, ScrReports.class);
					if (SystemInfo.hasSimCard())
						intent.putExtra("FragmentId", 4);
					else
						intent.putExtra("FragmentId", 2);
				} else {
					intent = new Intent(Main.appContext,
							ScrVirusProtectionReportList.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Flag 0 returns an existing matching pending intent unchanged instead of
				// replacing it. A second post therefore keeps the first post's extras.
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, 0);
				break;

			case 5:
				if (mTabletBuild) {
					intent = new Intent(Main.appContext, ScrHelp.class);
				} else {
					intent = new Intent(Main.appContext, Mobsec.class);
				}
				// Overrides the build-specific choice above. The data Uri embeds the class name
				// and the id, so this intent does not match the plain ScrHelp or Mobsec intent.
				if (aboutShown && aboutCode == 104) {
					intent = new Intent(Main.appContext, ScrAboutHome.class);
					intent.setData(Uri.fromParts("", ScrAboutHome.class
							.getName(), Integer.toString(id)));
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;
			case 6:
				if (mTabletBuild) {
					intent = new Intent(Main.appContext, ScrThreatAlert.class);
				} else {
					intent = new Intent(Main.appContext, ScrThreatList.class);
					// Phone builds snapshot the controller's current threats into a Bundle at post
					// time. Threats found later are not in this tap intent until id 6 is posted
					// again.
					bundle = VirusBundles.toBundleArray(VirusProtection
							.getController().getThreats());
					intent.putExtra(ScrThreatList.threatsExtra, bundle);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

				// Added on both builds, after the build-specific extras.
				intent.putExtra(ScrThreatList.flagExtra, true);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);

				// send to active instances of ThreatList
				Intent i = new Intent(ScrThreatList.flagExtra);
				// The broadcast's action is the flagExtra string and its data is an empty package
				// Uri. cancelNotification(6) sends the same broadcast without the threats extra.
				i.setData(Uri.fromParts("package", "", null));

				if (!mTabletBuild) {
					i.putExtra(ScrThreatList.threatsExtra, bundle);
				}

				// Sent on every post of id 6, whether or not a ScrThreatList is open.
				Main.appContext.sendBroadcast(i);
				break;

			case 7:
				if (mTabletBuild) {
					intent = new Intent(Main.appContext, Tabsec.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					intent = new Intent(Main.appContext, Mobsec.class);
					// On phones the id is carried in the data Uri. Ids 16 and 20 use the same
					// scheme, which keeps their pending intents from replacing each other.
					intent.setData(Uri.fromParts("", Mobsec.class.getName(),
							Integer.toString(id)));
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 8:
				if (mTabletBuild) {
					// Both builds go through DummyLauncherActivity.createLaunchIntent, with a
					// different target activity for each build.
					intent = DummyLauncherActivity.createLaunchIntent(
							Main.appContext, ScrHelp.class);
				} else {
					intent = DummyLauncherActivity.createLaunchIntent(
							Main.appContext, ScrTrialToRegistered.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 9:
			// Ids 9 and 10 share one target. Because the intents match, posting one replaces the
			// tap action of the other.
			case 10:
				if (mTabletBuild) {
					intent = new Intent(Main.appContext, ScrHelp.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent = DummyLauncherActivity.createLaunchIntent(
							Main.appContext, ScrActivationHome.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 11:
				if (mTabletBuild) {
					intent = new Intent(Main.appContext, ScrDialogHelper.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Only tablet builds put the KEY extra on the update intent.
					intent.putExtra("KEY", "UDPATE_NOTIFICATION");
				} else {
					intent = DummyLauncherActivity.createLaunchIntent(
							Main.appContext, ScrUpdate.class);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 12:
			case 17:
				if (mTabletBuild) {
					intent = new Intent(Main.appContext, Tabsec.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent = new Intent(Main.appContext, Mobsec.class);
				}

				// Ids 12 and 17 share this data string on both builds, so their pending intents
				// match and the later post replaces the earlier one's tap action.
				intent.setData(Uri.parse("SHOW_PIRATED_DIALOG"));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 15:
				// Same screen on both builds.
				intent = new Intent(Main.appContext, ScrWebSecuritySetup.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 16:
				if (mTabletBuild) {
					intent = new Intent(Main.appContext, Tabsec.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

					intent.setData(Uri.fromParts("", Tabsec.class.getName(),
							Integer.toString(id)));
				} else {
					intent = new Intent(Main.appContext, Mobsec.class);
					intent.setData(Uri.fromParts("", Mobsec.class.getName(),
							Integer.toString(id)));
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 18:
				intent = new Intent(Main.appContext, ScrDialogHelper.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// getMessageLinks()[0] throws if the current news has no links. The exception then
				// leaves showNotification before anything is posted.
				intent.putExtra("DATA", new NewsFacade().getNews()
						.getMessageLinks()[0]);
				intent.putExtra("KEY", "Notification");

				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 20:
				if (mTabletBuild) {
					// ScreenRouter decides the target activity class at post time.
					intent = new Intent(Main.appContext,
							ScreenRouter.activationScreen());
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				} else {
					intent = new Intent(Main.appContext, Mobsec.class);
					intent.setData(Uri.fromParts("", Mobsec.class.getName(),
							Integer.toString(id)));
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);

				break;

			case 21:
				// Same target on both builds. Unlike most cases, no FLAG_ACTIVITY_NEW_TASK is
				// added here.
				intent = new Intent(Main.appContext, Tabsec.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 22:
				if (mTabletBuild) {
					intent = new Intent(Main.appContext, Tabsec.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					// Both builds set the SHOW_PUSH_DIALOG data, each on its own activity.
					intent.setData(Uri.parse("SHOW_PUSH_DIALOG"));
					pendingIntent = PendingIntent.getActivity(Main.appContext,
							0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
				} else {
					intent = new Intent(Main.appContext, Mobsec.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setData(Uri.parse("SHOW_PUSH_DIALOG"));
					pendingIntent = PendingIntent.getActivity(Main.appContext,
							0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

				}
				break;

			case 23:
				intent = new Intent(Main.appContext,
						ScrFWMaliciousAppList.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			case 24:
			case 25:
			case 26:
			case 27:
				// Ids 24 to 27 build identical intents, so each post replaces the tap action of
				// any of the four still showing.
				intent = new Intent(Main.appContext,
						ScrNetworkMonitorSettings.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				pendingIntent = PendingIntent.getActivity(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				break;

			default:
				// Ids 14 and 19, and any id outside 1 to 27, get an empty broadcast intent, so
				// tapping sends a broadcast with no action or target.
				intent = new Intent();

				pendingIntent = PendingIntent.getBroadcast(Main.appContext, 0,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
			}
			// setLatestEventInfo fills the notification's content view. It must run before
			// contentView is used below.
			notification.setLatestEventInfo(context, contentTitle, contentText,
					pendingIntent);

			// Use an "Intent" in order to signal the receiver that reset status
			// for the message
			intent = new Intent(Main.appContext,
					QhStatusDeleteIntentReceiver.class);
			// The id is stored as data because the delete intents differ only by id, and extras
			// would not make them distinct pending intents.
			intent.setData(Uri.parse(Integer.toString(id)));

			// Set the deleteIntent
			notification.deleteIntent = PendingIntent.getBroadcast(
					Main.appContext, 0, intent, 0);
			// Swaps the icon inside the content view that setLatestEventInfo built, so it must
			// come after that call.
			notification.contentView.setImageViewResource(android.R.id.icon,
					R.drawable.ic_notification_bratavio);
			if (message != null) {
				// With a ticker message, cancel the current notification first
				notificationManager.cancel(id);
			}
			notificationManager.notify(id, notification);
			// Notification 14 is removed again after a pre-defined delay
			if (id == 14) {
				(new Thread(new DelayedNotificationClear(id))).start();
			}

		}

	}

	/**
	 * Takes effect only at the next post of id 5, because getNotificationText reads the field at
	 * that time.
	 */
	public static final void setStatusText(String brataVioStatus) {
		statusText = brataVioStatus;
	}

	/**
	 * Returns at once. The post of id 14 happens on the new thread after the chosen delay.
	 */
	public static final void postDelayedNotification(String message,
			boolean isShortDelay) {
		(new Thread(new DelayedNotificationPost(isShortDelay, message)))
				.start();
	}

	public static void setAboutShown(boolean aboutShown) {
		StatusNotifier.aboutShown = aboutShown;
	}

	public static final int getBlockedSmsCount() {
		return blockedSmsCount;
	}

	public static final void setBlockedSmsCount(int count)
			throws IllegalArgumentException {
		// Same rule as for calls, but no UI refresh follows; the count is only saved.
		if (count < 0) {
			throw new IllegalArgumentException("Illegal blocked SMS count : "
					+ count);
		}

		blockedSmsCount = count;
		saveStatus();
	}

	public static void setNetworkMonitorText(String text) {
		networkMonitorText = text;
	}

	/**
	 * Forces a status redraw regardless of the build device type.
	 */
	public static void refresh() {
		UiHelper.refreshStatus();
	}

	/**
	 * Sets the virus count and saves the status.
	 * 
	 * @param count
	 *            the virus count
	 * @throws IllegalArgumentException
	 */
	public static final void setVirusCount(int count)
			throws IllegalArgumentException {
		// The save writes only the two blocked counts, so the virus count itself is not persisted.
		if (count < 0) {
			throw new IllegalArgumentException("Illegal virus count : " + count);
		}
		virusCount = count;
		saveStatus();
	}

	public static final int getVirusCount() {
		return virusCount;
	}

	public static final void setThreatCount(int count)
			throws IllegalArgumentException {
		// Unlike the blocked-count setters, this one neither saves nor refreshes.
		if (count < 0) {
			throw new IllegalArgumentException("Illegal threat count : "
					+ count);
		}

		threatCount = count;
	}

	public static final int getThreatCount() {
		return threatCount;
	}

	public static final void setSecondaryThreatCount(int count)
			throws IllegalArgumentException {
		if (count < 0) {
			throw new IllegalArgumentException("Illegal threat count : "
					+ count);
		}

		secondaryThreatCount = count;

	}

	public static final int getSecondaryThreatCount() {
		return secondaryThreatCount;
	}

	/**
	 * Consulted only when id 5 is posted, together with aboutShown.
	 */
	public static void setAboutCode(int aboutCode) {
		StatusNotifier.aboutCode = aboutCode;
	}

	/**
	 * Only ids 4 and 13 have an effect. Both reset the virus and secondary threat counts and
	 * cancel both notifications, so clearing either one clears the pair. Any other id is ignored.
	 */
	public static final void clearCountNotifications(int id) {
		switch (id) {
		case 4:
		case 13:
			setVirusCount(0);
			setSecondaryThreatCount(0);

			cancelNotification(4);
			cancelNotification(13);
		}
	}

	/**
	 * Always returns false.
	 */
	public static boolean isSuppressed() {
		boolean suppressed = false;
		
		return suppressed;

	}

	/**
	 * For id 6 it also broadcasts the flagExtra action, without the threats extra, to any open
	 * ScrThreatList.
	 */
	public static final void cancelNotification(int id) {
		notificationManager.cancel(id);
		switch (id) {
		case 6:
			// send to active instances of ThreatList
			Intent i = new Intent(ScrThreatList.flagExtra);
			i.setData(Uri.fromParts("package", "", null));
			Main.appContext.sendBroadcast(i);
		}
	}

	/**
	 * Chooses a format per id and fills it with the current counter. Ids without a case get the
	 * raw StatusStrings entry. Example: id 4 with virusCount 3 formats the id-4 template with 3
	 * and the plural word from R.plurals.virus for 3.
	 */
	public static final String getNotificationText(int id) {
		String contentText;
		switch (id) {
		case 1:
			contentText = String.format(StatusStrings.getStatusContent(id),
					new Object[] { blockedCallsCount,
							StatusStrings.getCountLabel(id) });
			break;
		case 2:
			contentText = String.format(StatusStrings.getStatusContent(id),
					new Object[] { blockedSmsCount });
			break;
		case 4:
			contentText = String.format(StatusStrings.getStatusContent(id),
					new Object[] { virusCount,
							StatusStrings.getCountLabel(id) });
			break;
		case 5:
			// Null until setStatusText is called.
			contentText = statusText;
			break;
		case 6:
			// The count is passed twice: once to pick the plural form and once as the format
			// argument.
			contentText = Main.appContext.getResources()
							.getQuantityString(R.plurals.threats_require_action,
							threatCount, threatCount);
			break;
		case 13:
			contentText = String.format(StatusStrings.getStatusContent(id),
					new Object[] { secondaryThreatCount,
							StatusStrings.getCountLabel(id) });
			break;

		case 18:
			contentText = String.format(StatusStrings.getStatusContent(id),
					new Object[] { new NewsFacade().getNews().getMessage() });
			break;

		case 20:
			// Id 20 reuses the text of entry 7.
			contentText = StatusStrings.getStatusContent(7);
			break;

		case 21:
			contentText = StatusStrings.getStatusContent(id);
			break;

		case 23:
			contentText = String.format(StatusStrings.getStatusContent(id),
					new Object[] { maliciousAppCount,
							StatusStrings.getCountLabel(id) });
			break;

		case 24:
		case 25:
		case 26:
		case 27:
			// Null until setNetworkMonitorText is called.
			contentText = networkMonitorText;
			break;

		default:
			contentText = StatusStrings.getStatusContent(id);
			break;
		}
		
	
		return contentText;
	}

	private static void saveStatus() {
		// The instance is discarded; save is static.
		new StatusStore();
		StatusStore.save();
	}

}
