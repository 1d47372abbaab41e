/*
 * Lists installed apps that are not already in ProtectionSettings' excluded set and lets the user
 * pick more to exclude. onCreate loads the installed list, removes the apps already excluded, and
 * builds an adapter sorted by name. The row and check box listeners toggle each app's checked flag
 * and keep selectedCount and the subheading in step. The OK listener collects the checked apps and
 * calls saveExclusions, which clears threat notifications for them and stores the exclusions;
 * close() then also finishes the host activity.
 */
package com.bratavio.platform.dialogs;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.bratavio.scan.ondemand.ScanItem;
import com.bratavio.virusprotection.ThreatList;
import com.bratavio.platform.StatusNotifier;
import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.components.activities.ScrAtRemoteWipeDialogActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.virusprotection.ProtectionSettings;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Displays a dialog with Installed list to ignore selected apps
 */
public final class ExcludeAppsDialog extends BaseDialog {
	TextView subHeading;
	/**
	 * Number of apps currently checked, raised and lowered only by the two toggle listeners.
	 */
	int selectedCount;
	ExcludeAppsAdapter adapter;
	/**
	 * Set after the back-press warning so the next back press closes, and reset by every row
	 * toggle.
	 */
	boolean toastShown;
	/**
	 * Apps already excluded, loaded once in the constructor.
	 */
	ArrayList apps;
	ScrAtRemoteWipeDialogActivity activity;
	private ListView list;
	private Button okButton;
	private ArrayList allApps;

	public ExcludeAppsDialog(ScrAtRemoteWipeDialogActivity hostActivity) {
		super(hostActivity, (byte) 0);
		selectedCount = 0;
		allApps = null;
		toastShown = false;
		new ProtectionSettings();
		// The excluded list is read before onCreate, which needs it to filter the installed apps.
		apps = ProtectionSettings.getExcludedApps();
		activity = hostActivity;
	}

	/**
	 * Also finishes the host activity, so closing through here ends the whole screen and not just
	 * the dialog.
	 */
	public final void close() {
		dismiss();
		activity.finish();
	}

	/**
	 * Method to save list of items that needs to be excluded
	 */
	public final void saveExclusions(ArrayList arraylist) {
		ThreatList threatlist = ThreatList.getInstance();
		// Each chosen app is first turned into a ListItem with its label, storage text, icon and
		// package name. Only the package name is used further on.
		ArrayList adapterlist = new ArrayList();

		/* save list of files in local variable */
		for (Iterator iterator = arraylist.iterator(); iterator.hasNext();) {
			AppInfo appinfo = (AppInfo) iterator.next();
			String storageLabel;
			if (appinfo.isOnSdCard()) {
				storageLabel = activity.getString(R.string.lbl_sdCard);
			} else {
				storageLabel = activity.getString(R.string.lbl_internalStorage);
			}
			ListItem listitem = new ListItem(this, appinfo.getLabel(), storageLabel,
					appinfo.getIcon(), appinfo.getPackageName());
			adapterlist.add(listitem);
		}

		/* remove the threat notification for excluded apps */
		for (Iterator iterator = adapterlist.iterator(); iterator.hasNext();) {
			ListItem listitem = (ListItem) iterator.next();
			AppInfo appinfo = new AppInfo(listitem.key);
			ScanItem scanitem = new ScanItem(appinfo);
			// An app counts as a current threat when a ScanItem built from its package name is
			// contained in the threat list.
			boolean flag = threatlist.getItems().contains(scanitem);
			if (flag) {
				// One threat is removed for each excluded app found. With a count of 3 the
				// notification is shown again for 2; with a count of 1 it is cancelled instead of
				// showing 0.
				int l = StatusNotifier.getThreatCount() - 1;
				if (l > 0) {
					StatusNotifier.setThreatCount(l);
					StatusNotifier.showNotification(6,
							StatusNotifier.getNotificationText(6));
				} else {
					StatusNotifier.cancelNotification(6);
				}
			}
			// Each saved app is added to the adapter as a fresh AppInfo made from its package
			// name, whether or not it was a threat.
			adapter.add(new AppInfo(listitem.key));
		}

		/* update list of file item in UI */
		adapter.notifyDataSetChanged();
		// Sorting again puts the added entries back in name order.
		adapter.sort(new NameComparator(this, (byte) 0));
		new ProtectionSettings();
		// Stores the list of chosen AppInfo objects, not the rebuilt items.
		ProtectionSettings.excludeApps(arraylist);
	}

	@Override
	public final void onBackPressed() {
		// With apps checked, the first back press only shows a toast with the count. The next back
		// press, or any press with nothing checked, closes.
		if (selectedCount > 0 && !toastShown) {
			String s = activity.getString(R.string.msg_ignore_selected_entries,
					Integer.valueOf(selectedCount));
			UiHelper.showCenteredText(s, 1);
			toastShown = true;
		} else {
			close();
		}
	}

	@Override
	protected final void onCreate(Bundle bundle) {
		int k = 0;
		super.onCreate(bundle);
		try {
			setContentView(R.layout.dlg_folder);
			setCancelable(true);
			subHeading = (TextView) findViewById(R.id.ListPopupSubHeading);
			String heading = RecoveryStrings
					.getString(R.string.lbl_add_apps_to_exclude);
			UiHelper.setDialogTextViewStyle(activity, this,
					R.id.ListPopupHeading, heading, R.style.DialogHeadingText);
			UiHelper.setDialogTextViewStyle(activity, this,
					R.id.ListPopupSubHeading, "", R.style.DialogSubHeadingText);
			okButton = (Button) findViewById(R.id.btnOk);
			okButton.setText(RecoveryStrings.getString(R.string.btn_done));
			ViewStyler.styleButton(okButton);
			okButton.setTextAppearance(activity, R.style.DialogButtonText);
			list = (ListView) findViewById(R.id.listplaylist);
			list.setSelector(R.drawable.dialog_row_ontap);
			list.setOnItemClickListener(new ExcludeAppItemClickListener(this));
			list.setFastScrollEnabled(true);
			// The adapter is built only once, so a repeated onCreate keeps the existing list and
			// its checked flags.
			if (adapter == null) {
				ArrayList installedapps = AppInfo.getInstalledAppList(true);
				/* drop apps that are already excluded */
				for (; k < apps.size(); k++) {
					AppInfo appinfo = (AppInfo) apps.get(k);
					if (installedapps.contains(appinfo)) {
						installedapps.remove(appinfo);
					}
				}
				// With nothing left to exclude, the empty-state text is shown, the
				// list is hidden and OK is disabled.
				if (installedapps.size() == 0) {
					findViewById(R.id.tvNoApps).setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
					okButton.setEnabled(false);
				} else {
					// Only a non-empty list gets an adapter. With no apps left, the list has no
					// adapter and OK stays disabled.
					adapter = new ExcludeAppsAdapter(this, activity,
							installedapps);
					adapter.sort(new NameComparator(this, (byte) 0));
					adapter.notifyDataSetChanged();
				}
			}
			if (adapter != null) {
				list.setAdapter(adapter);
			}
			okButton.setOnClickListener(new ExcludeAppsOkListener(this));
		} catch (Exception exception) {
		}
	}
}
