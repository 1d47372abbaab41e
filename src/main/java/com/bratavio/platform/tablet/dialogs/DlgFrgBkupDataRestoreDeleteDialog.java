package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.components.tablet.activities.helper.BackupProgressUIHandler;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

import java.util.Arrays;

/**
 * Lets the user pick which data types to restore or delete. The choice lives in the static
 * BackupManager.selectedData array, with one slot per type set to 1 when selected and 0 otherwise.
 */
public class DlgFrgBkupDataRestoreDeleteDialog extends DialogFragment implements
		View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	private String title;
	private String actionLabel;

	private CheckBox contactsCheckBox;
	private CheckBox smsCheckBox;
	private CheckBox calendarCheckBox;
	private CheckBox pictureCheckBox;
	private CheckBox musicCheckBox;
	private CheckBox videosCheckBox;
	private Button actionButton;
	private Button cancelButton;
	private BackupProgressUIHandler progressHandler = BackupProgressUIHandler.getInstance();
	private boolean deleteSelected;
	private boolean restoreSelected;
	private TabletDialog customDialog = null;
	private BackupManager dataSelector = new BackupManager();
	private boolean isDelete = false;
	private boolean built = false;

	/**
	 * isDelete decides whether the action button deletes or restores. targetFragment is handed to
	 * the progress handler before either operation starts.
	 */
	public DlgFrgBkupDataRestoreDeleteDialog(boolean isDelete,Fragment targetFragment) {
		this.isDelete = isDelete;
		// Kept by the fragment manager, so a restored dialog still reports to the fragment.
		setTargetFragment(targetFragment, 0);
	}

	/**
	 * Used by the system when the fragment is re-instantiated from saved state.
	 */
	public DlgFrgBkupDataRestoreDeleteDialog() {
	}

	private static final String KEY_IS_DELETE = "isDelete";
	private static final String KEY_ACTION_LABEL = "actionLabel";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(KEY_IS_DELETE, isDelete);
		outState.putString(KEY_ACTION_LABEL, actionLabel);
	}

	/**
	 * Set the label to be shown on the invocation button and as the dialog title
	 * 
	 * @param actionLabel
	 */
	public final void setActionLabel(String actionLabel) {
		// One string serves as both the title and the action button text, so set it before the
		// dialog is created.
		this.actionLabel = actionLabel;
		this.title = actionLabel;
	}

	/**
	 * onCheckedChanged Listener for check boxes
	 */
	/* Handle checking and unchecking of individual checkboxes */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		CheckBox checkBox = null;

		if (button instanceof CheckBox) {
			checkBox = (CheckBox) button;
		}

		/* Update the selectedData array on the basis of selection */
		switch (button.getId()) {
		case R.id.cb_select_data_contacts:
			if (checkBox.isChecked()) {
				BackupManager.selectedData[0] = 1;
			} else {
				BackupManager.selectedData[0] = 0;
			}
			break;
		case R.id.cb_select_data_sms:
			if (checkBox.isChecked()) {
				BackupManager.selectedData[2] = 1;
			} else {
				BackupManager.selectedData[2] = 0;
			}
			break;
		case R.id.cb_select_data_calendar:
			if (checkBox.isChecked()) {
				BackupManager.selectedData[1] = 1;
			} else {
				BackupManager.selectedData[1] = 0;
			}
			break;

		case R.id.cb_select_data_picture:
			if (checkBox.isChecked()) {
				BackupManager.selectedData[3] = 1;
			} else {
				BackupManager.selectedData[3] = 0;
			}
			break;
		case R.id.cb_select_data_music:
			if (checkBox.isChecked()) {
				BackupManager.selectedData[4] = 1;
			} else {
				BackupManager.selectedData[4] = 0;
			}
			break;
		case R.id.cb_select_data_videos:
			if (checkBox.isChecked()) {
				BackupManager.selectedData[5] = 1;
			} else {
				BackupManager.selectedData[5] = 0;
			}
			break;
		}
	}

	/**
	 * onClick Listener for the action and cancel buttons
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bkup_action:
			if (isDelete) {
				progressHandler.setFragment(getTargetFragment());
				BackupManager manager = new BackupManager(
						getActivity(), progressHandler,
						progressHandler.getHandler());

				// Any slot holding 1 counts as a selection. With none selected, a toast is shown
				// and the dialog stays open.
				for (int i = 0; i < BackupManager.selectedData.length; i++) {
					if (BackupManager.selectedData[i] == 1) {
						deleteSelected = true;
						break;
					}
				}
				if (deleteSelected) {
					// The dialog is dismissed before the operation starts.
					getDialog().dismiss();
					manager.startDeleteBackup();

				} else
					UiHelper.showCenteredText(
							getString(R.string.msg_bkup_data_not_selected_for_delete),
							Toast.LENGTH_SHORT);
			} else {
				progressHandler.setFragment(getTargetFragment());
				BackupManager manager = new BackupManager(
						getActivity(), progressHandler,
						progressHandler.getHandler());

				for (int i = 0; i < BackupManager.selectedData.length; i++) {
					if (BackupManager.selectedData[i] == 1) {
						restoreSelected = true;
						break;
					}
				}
				if (restoreSelected) {
					getDialog().dismiss();
					manager.startRestore();

				} else
					UiHelper.showCenteredText(
							getString(R.string.msg_bkup_data_not_selected_for_restore),
							Toast.LENGTH_SHORT);
			}
			break;

		case R.id.btn_bkup_cancel:
			getDialog().dismiss();
			break;
		}
	}

    /**
     * onCreate  Retain instance of the fragment
     */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			isDelete = savedInstanceState.getBoolean(KEY_IS_DELETE, isDelete);
			setActionLabel(savedInstanceState.getString(KEY_ACTION_LABEL));
		}
		// Retained across configuration changes; the dialog itself is rebuilt for the new
		// activity.
		setRetainInstance(true);
	}

    /**
     * Create dialog with custom layout, create all the checkboxes and set listeners to buttons.
     */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		
		// The dialog is built once per view lifecycle. It is cleared in onDestroyView so that a
		// recreated activity gets a new dialog; a rebuilt dialog keeps the choices in selectedData.
		if (customDialog == null) {
			final boolean rebuilt = built;
			built = true;
		
			final Context ctx = getActivity();
			customDialog = new TabletDialog(ctx);
			customDialog.setContentView(R.layout.tablet_bkup_restore_delete_backup);
	
			customDialog.setTitle(title);
	
			// The first build clears every slot before any box is checked. Checked boxes then write 1
			// back through the listener.
			if (!rebuilt)
				Arrays.fill(BackupManager.selectedData, 0);
			
			/* Create 'Contacts' checkbox */
			if (dataSelector.isContactsEnabled()) {
				contactsCheckBox = (CheckBox) customDialog
						.findViewById(R.id.cb_select_data_contacts);
				((RelativeLayout) customDialog.findViewById(R.id.rl_bkup_data_contacts))
						.setVisibility(View.VISIBLE);
				
				// getPendingCount takes the slot index plus one: contacts 1, calendar 2, SMS 3,
				// pictures 4, music 5, videos 6.
				int contactDataSize=dataSelector.getPendingCount(1);
				if(contactDataSize>0){
					// The listener is attached before setChecked so a checked box writes
					// 1 into selectedData. With no pending items the box is disabled without a
					// listener, and its slot stays 0.
					contactsCheckBox.setOnCheckedChangeListener(this);
					contactsCheckBox.setChecked(!rebuilt || BackupManager.selectedData[0] == 1);
				}else{
					contactsCheckBox.setEnabled(false);
				}
				
			}
			
			/* Create 'SMS' checkbox */
			if (SettingsStore.getInstance().isSimSupported()) {
				if (dataSelector.isSmsEnabled()) {
					smsCheckBox = (CheckBox) customDialog
							.findViewById(R.id.cb_select_data_sms);
					((RelativeLayout) customDialog.findViewById(R.id.rl_bkup_data_sms))
							.setVisibility(View.VISIBLE);
					
					int contactDataSize=dataSelector.getPendingCount(3);
					if(contactDataSize>0){
						smsCheckBox.setOnCheckedChangeListener(this);
						smsCheckBox.setChecked(!rebuilt || BackupManager.selectedData[2] == 1);
					}else{
						smsCheckBox.setEnabled(false);
					}
				}
			}
			
			/* Create 'Calendar' checkbox */
			if (dataSelector.isCalendarEnabled()) {
				calendarCheckBox = (CheckBox) customDialog
						.findViewById(R.id.cb_select_data_calendar);
				((RelativeLayout) customDialog.findViewById(R.id.rl_bkup_data_calendar))
						.setVisibility(View.VISIBLE);
				
				int calendarDataSize=dataSelector.getPendingCount(2);
				if(calendarDataSize>0){
					calendarCheckBox.setOnCheckedChangeListener(this);
					calendarCheckBox.setChecked(!rebuilt || BackupManager.selectedData[1] == 1);
				}else{
					calendarCheckBox.setEnabled(false);
				}
				
				
			}
			
			/* Create 'Picture' checkbox */
			if (dataSelector.isPicturesEnabled()) {
				pictureCheckBox = (CheckBox) customDialog
						.findViewById(R.id.cb_select_data_picture);
				((RelativeLayout) customDialog.findViewById(R.id.rl_bkup_data_picture))
						.setVisibility(View.VISIBLE);
				
				int pictureDataSize=dataSelector.getPendingCount(4);
				if(pictureDataSize>0){
					pictureCheckBox.setOnCheckedChangeListener(this);
					pictureCheckBox.setChecked(!rebuilt || BackupManager.selectedData[3] == 1);
				}else{
					pictureCheckBox.setEnabled(false);
				}
				
			}
			
			/* Create 'Music' checkbox */
			if (dataSelector.isMusicEnabled()) {
				musicCheckBox = (CheckBox) customDialog
						.findViewById(R.id.cb_select_data_music);
				((RelativeLayout) customDialog.findViewById(R.id.rl_bkup_data_music))
						.setVisibility(View.VISIBLE);
				
				int musicDataSize=dataSelector.getPendingCount(5);
				if(musicDataSize>0){
					musicCheckBox.setOnCheckedChangeListener(this);
					musicCheckBox.setChecked(!rebuilt || BackupManager.selectedData[4] == 1);
				}else{
					musicCheckBox.setEnabled(false);
				}
				
			}
			
			/* Create 'Videos' checkbox */
			if (dataSelector.isVideosEnabled()) {
				videosCheckBox = (CheckBox) customDialog
						.findViewById(R.id.cb_select_data_videos);
				((RelativeLayout) customDialog.findViewById(R.id.rl_bkup_data_videos))
						.setVisibility(View.VISIBLE);
				
				int videosDataSize=dataSelector.getPendingCount(6);
				if(videosDataSize>0){
					videosCheckBox.setOnCheckedChangeListener(this);
					videosCheckBox.setChecked(!rebuilt || BackupManager.selectedData[5] == 1);
				}else{
					videosCheckBox.setEnabled(false);
				}
				
			}
			
			actionButton = (Button) customDialog
					.findViewById(R.id.btn_bkup_action);
			actionButton.setText(actionLabel);
	
			actionButton.setOnClickListener(this);
	
			cancelButton = (Button) customDialog
					.findViewById(R.id.btn_bkup_cancel);
			cancelButton.setOnClickListener(this);
	
		}

		return customDialog;
	}

	/**
	 * onDestroyView Clear the dismiss message and listener of the retained dialog
	 */
	@Override
	public void onDestroyView() {
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setDismissMessage(null);
			getDialog().setOnDismissListener(null);
		}
		customDialog = null;

		super.onDestroyView();
	}
	
	/**
	 * onResume Show the retained dialog again
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The cached dialog is shown again whenever the fragment resumes.
		if(customDialog!=null)
			customDialog.show();
	}
}
