/*
 * Shows the state of the data backup and offers restore, delete and new-backup actions.
 * onCreateView builds a BackupManager and binds either the portrait or the landscape button group.
 * onResume then either fills the status text at once or registers this fragment as an observer so
 * onDetach fills it later. refreshBackupStatus and showLastBackupInfo rewrite the heading, date
 * and type list and set lastBackupTypes, which onClick reads to choose between opening the
 * restore/delete dialog and showing a nothing-to-do status.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.Main;
import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.components.tablet.activities.helper.BackupProgressUIHandler;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgBkupDataRestoreDeleteDialog;
import com.bratavio.platform.util.DateUtils;
import com.bratavio.platform.util.DisplayUtil;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;

public class FrgBkupDataBackup extends Fragment implements
		OnClickListener,Observer {

	/**
	 * Created in onCreateView; bindViews and both status methods query it, so it must be set
	 * before they run.
	 */
	private BackupManager backupManager;
	private TextView headingView;

	private TextView backupInfoView;

	private TextView dateTimeView;

	private Button restoreButton;
	private Button deleteButton;

	private Button newBackupButton;
	
	private int index = 0;

	/**
	 * Stored in the arguments by the constructor; onCreateView reads "layout" back with this value
	 * as its fallback.
	 */
	private int layoutRes = R.layout.tablet_bkup_data_backup;
	
	View rootView;
	/**
	 * Shared singleton; each click handler calls setFragment(this) on it before starting work, so
	 * its dialogs and progress attach to this fragment.
	 */
	private BackupProgressUIHandler progressHandler = BackupProgressUIHandler.getInstance();


	private String dialogTitle;
	
	/**
	 * Each label starts with a space, so joining labels with commas puts ", " between them.
	 */
	private final String calendarLabel = " Calendar";
	private final String contactsLabel = " Contacts";
	private final String smsLabel = " SMS";
	private final String pictureLabel = " Picture";
	private final String musicLabel = " Music";
	private final String videosLabel = " Videos"; 
	/**
	 * Null after refreshBackupStatus finds no backup at all; otherwise the comma-joined list from
	 * showLastBackupInfo, which may be empty. onClick treats only null as nothing to restore or
	 * delete.
	 */
	private String lastBackupTypes=null;
	/**
	 * Handed to BackupRestoreManager in onResume while automatic backup is active.
	 */
	private Handler handler = new DataBackupHandler(this);

	/**
	 * Fragments are recreated through the no-argument constructor, so the index and layout go into
	 * the arguments bundle instead of constructor parameters.
	 */
	public FrgBkupDataBackup() {
		Bundle args = new Bundle();
		args.putInt("_index", index);
		args.putInt("layout", layoutRes);
		setArguments(args);
	}

	/**
	 * Both button groups are in the layout. The current orientation decides which group is visible
	 * and which three buttons the fields point to, so this runs again on a configuration change.
	 * The new-backup button gets a listener only when at least one of selection indices 0 to 5 is
	 * set, and is disabled otherwise.
	 */
	private void bindViews() {

		int orientation = DisplayUtil.getScreenOrientationMode();
		if (orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			rootView.findViewById(R.id.base_button_potrait).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.base_button_land).setVisibility(
					View.GONE);
			restoreButton = (Button) rootView
					.findViewById(R.id.btn_bkup_restore_backup);
			deleteButton = (Button) rootView
					.findViewById(R.id.btn_bkup_delete_backup);
			newBackupButton = (Button) rootView
					.findViewById(R.id.btn_bkup_take_new_backup);
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			rootView.findViewById(R.id.base_button_potrait).setVisibility(
					View.GONE);
			rootView.findViewById(R.id.base_button_land).setVisibility(
					View.VISIBLE);
			restoreButton = (Button) rootView
					.findViewById(R.id.btn_bkup_restore_backup_land);
			deleteButton = (Button) rootView
					.findViewById(R.id.btn_bkup_delete_backup_land);
			newBackupButton = (Button) rootView
					.findViewById(R.id.btn_bkup_take_new_backup_land);
		}
		// Restore and delete stay clickable even with nothing backed up; onClick checks
		// lastBackupTypes instead.
		restoreButton.setOnClickListener(this);

		deleteButton.setOnClickListener(this);
		headingView = (TextView) rootView
				.findViewById(R.id.tv_bkup_data_backup_heading);
		backupInfoView = (TextView) rootView
				.findViewById(R.id.tv_bkup_data_backup);
		dateTimeView = (TextView) rootView
				.findViewById(R.id.tv_bkup_data_backup_date_time);
		if (!backupManager.isDataSelected(0)
				&& !backupManager.isDataSelected(1)
				&& !backupManager.isDataSelected(2)
				&& !backupManager.isDataSelected(3)
				&& !backupManager.isDataSelected(4)
				&& !backupManager.isDataSelected(5)) {
			newBackupButton.setEnabled(false);
		} else {
			newBackupButton.setOnClickListener(this);
		}
	}

	/**
	 * Nothing exists when there is no pending backup and every pending count for types 1 to 6 is
	 * zero or less. In that case the screen invites a first backup and lists the enabled types;
	 * otherwise it shows the last backup.
	 */
	private void refreshBackupStatus() {
		if (!backupManager.hasPendingBackup()
				&& backupManager.getPendingCount(1) <= 0
				&& backupManager.getPendingCount(2) <= 0
				&& backupManager.getPendingCount(3) <= 0
				&& backupManager.getPendingCount(4) <= 0
				&& backupManager.getPendingCount(5) <= 0
				&& backupManager.getPendingCount(6) <= 0) {
			headingView.setText(Main.appContext
					.getString(R.string.lbl_bkup_no_backup));
			((TextView)rootView.findViewById(R.id.tv_bkup_data_backup_date_time)).setVisibility(View.GONE);
			((TextView)rootView.findViewById(R.id.tv_bkup_data_backup_heading1)).setVisibility(View.GONE);
			
			// Lists enabled types in the order contacts, SMS, calendar, pictures, music, videos.
			// Videos is appended without a comma, so a trailing comma remains only when videos is
			// off. For example, contacts and calendar alone give " Contacts, Calendar,", which the
			// trim below turns into " Contacts, Calendar".
			StringBuilder labelBuilder = new StringBuilder();
			
			if(backupManager.isContactsEnabled()) {
				labelBuilder.append(contactsLabel).append(",");	
			}
			// SMS is listed only on devices with SIM support that also have the SMS feature
			// enabled.
			if(SettingsStore.getInstance().isSimSupported() && backupManager.isSmsEnabled()) {
				labelBuilder.append(smsLabel).append(",");	
			}
			if(backupManager.isCalendarEnabled()) {
				labelBuilder.append(calendarLabel).append(",");	
			}
			if(backupManager.isPicturesEnabled()) {
				labelBuilder.append(pictureLabel).append(",");	
			}
			if(backupManager.isMusicEnabled()) {
				labelBuilder.append(musicLabel).append(",");	
			}
			if(backupManager.isVideosEnabled()) {
				labelBuilder.append(videosLabel);	
			}
			
			if(labelBuilder.length()>0 && labelBuilder.charAt(labelBuilder.length()-1) == ',') {
				labelBuilder.deleteCharAt(labelBuilder.length()-1);
			}
			
			// Null here makes restore and delete report that there is nothing to act on.
			lastBackupTypes = null;
			backupInfoView.setText(Main.appContext
					.getString(R.string.lbl_bkup_take_backup_of) + labelBuilder);
		} else {
			showLastBackupInfo();
		}
	}

	/**
	 * Count indices pair with types as 1 contacts, 2 calendar, 3 SMS, 4 pictures, 5 music, 6
	 * videos. With a pending backup getDataCount picks the types; otherwise getPendingCount does.
	 */
	final void showLastBackupInfo() {
		long date = backupManager.getLastBackupDate();
		headingView.setText(Main.appContext
				.getString(R.string.lbl_bkup_data_backup_heading));
		String str_date = DateUtils.formatDate(date, 2);
		dateTimeView.setVisibility(View.VISIBLE);
		dateTimeView.setText(str_date);
		TextView heading = ((TextView) rootView.findViewById(R.id.tv_bkup_data_backup_heading1));
		heading.setVisibility(View.VISIBLE);
		heading.setText(Main.appContext.getString(R.string.lbl_bkup_data_backup_heading1));
		// Looked up again so the field matches the current rootView.
		backupInfoView = (TextView) rootView
				.findViewById(R.id.tv_bkup_data_backup);
		StringBuilder builder = new StringBuilder();
		if (backupManager.hasPendingBackup()) {
			if (backupManager.getDataCount(1) > 0) {
				builder.append(contactsLabel).append(",");
			}
			if (backupManager.getDataCount(3) > 0) {
				builder.append(smsLabel).append(",");
			}
			if (backupManager.getDataCount(2) > 0) {
				builder.append(calendarLabel).append(",");
			}
			if (backupManager.getDataCount(4) > 0) {
				builder.append(pictureLabel).append(",");
			}
			if (backupManager.getDataCount(5) > 0) {
				builder.append(musicLabel).append(",");
			}
			if (backupManager.getDataCount(6) > 0) {
				builder.append(videosLabel).append(",");
			}
		} else {
			if (backupManager.getPendingCount(1) > 0) {
				builder.append(contactsLabel).append(",");
			}
			if (backupManager.getPendingCount(3) > 0) {
				builder.append(smsLabel).append(",");
			}
			if (backupManager.getPendingCount(2) > 0) {
				builder.append(calendarLabel).append(",");
			}
			if (backupManager.getPendingCount(4) > 0) {
				builder.append(pictureLabel).append(",");
			}
			if (backupManager.getPendingCount(5) > 0) {
				builder.append(musicLabel).append(",");
			}
			if (backupManager.getPendingCount(6) > 0) {
				builder.append(videosLabel).append(",");
			}
		}
		
		// Every type in this method appends a comma, so whenever any type is listed the last
		// character is a comma and gets removed.
		if(builder.length()>0 && builder.charAt(builder.length()-1) == ',') {
			builder.deleteCharAt(builder.length()-1);
		}
		// Set even when empty, so restore and delete still open their dialog after this method has
		// run.
		lastBackupTypes = builder.toString();
		// With no types, the same not-found message fills both the date line and the info line,
		// replacing the formatted date.
		if (builder.toString().equals("")) {
			dateTimeView.setText(Main.appContext
					.getString(R.string.lbl_backup_no_last_backup_found));
			backupInfoView.setText(Main.appContext
					.getString(R.string.lbl_backup_no_last_backup_found));
		} else {
			backupInfoView.setText(builder);
		}
	}


	@Override
	public final void onAttach(ScanResult scanResult) {
		
	}

	/**
	 * Observer callback. onResume registers this fragment when the last backup time is still -1,
	 * and the status is refreshed here once the scan result reports enabled.
	 */
	@Override
	public final void onDetach(ScanResult scanResult) {
		if(scanResult.getEnabled()){
			refreshBackupStatus();
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		// Portrait and landscape buttons with the same role run the same code; only the view ids
		// differ.
		switch (v.getId()) {
		case R.id.btn_bkup_restore_backup:
			progressHandler.setFragment(this);
			if(lastBackupTypes!=null){
				dialogTitle = Main.appContext
						.getString(R.string.lbl_bkup_restore_backup);
				// false opens the dialog for restore; the delete cases pass true.
				DlgFrgBkupDataRestoreDeleteDialog dialog = new DlgFrgBkupDataRestoreDeleteDialog(
						false,this);
			
				dialog.setActionLabel(dialogTitle);
				dialog.show(getActivity().getSupportFragmentManager(),
						"DataRestoreDialog");
			}else{
				progressHandler.showStatusDialog(Main.appContext
						.getString(R.string.lbl_restore_backup_failed),
						Main.appContext.getString(R.string.msg_nothing_to_restore), "");
			}
			break;

		case R.id.btn_bkup_delete_backup:
			progressHandler.setFragment(this);
			if(lastBackupTypes!=null){
				dialogTitle = Main.appContext
						.getString(R.string.lbl_bkup_delete_backup);
				DlgFrgBkupDataRestoreDeleteDialog dialog = new DlgFrgBkupDataRestoreDeleteDialog(
						true,this);
			
				dialog.setActionLabel(dialogTitle);
				dialog.show(getActivity().getSupportFragmentManager(),
						"DataDeleteDialog");
			}else{
				progressHandler.showStatusDialog(Main.appContext
						.getString(R.string.lbl_delete_backup_failed),
						Main.appContext.getString(R.string.msg_nothing_to_delete), "");
			}
			break;

		case R.id.btn_bkup_take_new_backup:
			progressHandler.setFragment(this);
			// A separate BackupManager, wired to the shared progress handler and its Handler, runs
			// the backup, while the fragment's own instance remains for status queries.
			BackupManager backupObject = new BackupManager(getActivity(),
					progressHandler, progressHandler.getHandler());
			backupObject.startBackup();
			break;

		case R.id.btn_bkup_restore_backup_land:
			progressHandler.setFragment(this);
			if(lastBackupTypes!=null){
				dialogTitle = Main.appContext
						.getString(R.string.lbl_bkup_restore_backup);
				DlgFrgBkupDataRestoreDeleteDialog dialog = new DlgFrgBkupDataRestoreDeleteDialog(
						false,this);
			
				dialog.setActionLabel(dialogTitle);
				dialog.show(getActivity().getSupportFragmentManager(),
						"DataRestoreDialog");
			}else{
				progressHandler.showStatusDialog(Main.appContext
						.getString(R.string.lbl_restore_backup_failed),
						Main.appContext.getString(R.string.msg_nothing_to_restore), "");
			}
			break;

		case R.id.btn_bkup_delete_backup_land:
			progressHandler.setFragment(this);
			if(lastBackupTypes!=null){
				dialogTitle = Main.appContext
						.getString(R.string.lbl_bkup_delete_backup);
				DlgFrgBkupDataRestoreDeleteDialog dialog = new DlgFrgBkupDataRestoreDeleteDialog(
						true,this);
			
				dialog.setActionLabel(dialogTitle);
				dialog.show(getActivity().getSupportFragmentManager(),
						"DataDeleteDialog");
			}else{
				progressHandler.showStatusDialog(Main.appContext
						.getString(R.string.lbl_delete_backup_failed),
						Main.appContext.getString(R.string.msg_nothing_to_delete), "");
			}
			break;

		case R.id.btn_bkup_take_new_backup_land:
			progressHandler.setFragment(this);
			 backupObject = new BackupManager(getActivity(),
					progressHandler, progressHandler.getHandler());
			backupObject.startBackup();
			break;

		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebinds before the superclass call so the button group matching the new orientation is
		// visible and wired.
		bindViews();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps field values such as backupManager and lastBackupTypes across activity recreation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is no view to build, and backupManager stays unset.
		if (container == null) {			
			return null;
		}
		// Created before bindViews, which already queries it.
		backupManager = new BackupManager(getActivity());
		rootView = inflater.inflate(
				getArguments().getInt("layout", layoutRes), container, false);

		bindViews();
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A last backup time of -1 defers the status text until onDetach delivers a scan result;
		// any other value refreshes at once.
		if(backupManager.getLastBackupTime()==-1){
			backupManager.setListener(this);
		}else{
			refreshBackupStatus();
		}
		
		// While automatic backup is active, its progress is routed to this fragment's handler.
		if(BackupRestoreManager.isAutoBackup()){
			BackupRestoreManager.setProgressHandler(handler);
		}
	}

}
