/*
 * Edits backup settings: which data types to include, whether automatic backup is on, and the days
 * between automatic runs. Check boxes and rows write selections to BackupManager with indices 0
 * contacts, 1 calendar, 2 SMS, 3 pictures, 4 music, 5 videos. After each change,
 * updateAutoBackupState enables or disables backup-now and the auto-backup box. Auto-backup state
 * and the schedule go through static BackupManager methods, and the schedule spinner is editable
 * only while automatic backup is on.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.bratavio.core.SettingsStore;
import com.bratavio.platform.backup.BackupManager;
import com.bratavio.platform.components.tablet.activities.helper.BackupProgressUIHandler;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;

public class FrgBkupSettings extends Fragment implements OnClickListener, OnItemSelectedListener
{
    View                rootView;
    private int         index       = 0;

    private int         layoutRes   = R.layout.tablet_bkup_settings;
    private CheckBox    contactsCheckBox;
    private CheckBox    smsCheckBox;
    private CheckBox    calendarCheckBox;
    private CheckBox    pictureCheckBox;
    private CheckBox    musicCheckBox;
    private CheckBox    videosCheckBox;
    private CheckBox    autoBackupCheckBox;
    private Button      backupNowButton;
    private Spinner     scheduleSpinner;
    /**
     * Read once in onCreateView to set the check box and the spinner; onClick reads the static
     * state instead.
     */
    private boolean     autoBackupEnabled;
    /**
     * Built in the constructor and used for feature checks and data selection; manual backups run
     * on separate instances.
     */
    private BackupManager backupManager;
    /**
     * Last value mapped from the spinner position; stays 0 until a position from 0 to 3 is
     * handled.
     */
    private int         scheduleDays;

    // the first selection callback comes from the initial spinner selection
    private int         spinnerCallCount = -1;

    /**
     * Layout and index go into the arguments bundle because fragments are recreated with the
     * no-argument constructor.
     */
    public FrgBkupSettings()
    {
        Bundle args = new Bundle();
        args.putInt("_index", index);
        args.putInt("layout", layoutRes);
        setArguments(args);

        backupManager = new BackupManager();
    }

    @Override
    public void onClick(View v)
    {
        // cb is set only when the clicked view is a check box, and the check box cases rely on
        // that. The row cases look up their box inside the row instead.
        CheckBox cb = null;
        if (v instanceof CheckBox)
        {
            cb = (CheckBox) v;
        }
        switch (v.getId())
        {

        // Clicking the row toggles its check box by hand and stores the new state, the same result
        // as clicking the box itself.
        case R.id.rl_bkup_backup_data1:

            CheckBox tempContactsCheckBox = (CheckBox) v.findViewById(R.id.cb_bkup_backup_data_contacts);
            boolean contactsCheckStatus = tempContactsCheckBox.isChecked();
            contactsCheckStatus = !contactsCheckStatus;
            tempContactsCheckBox.setChecked(contactsCheckStatus);
            backupManager.setDataSelected(0, tempContactsCheckBox.isChecked());
            updateAutoBackupState();
            break;

        // The box has already toggled itself when this runs, so its current state is the new
        // selection.
        case R.id.cb_bkup_backup_data_contacts:
            backupManager.setDataSelected(0, cb.isChecked());
            updateAutoBackupState();
            break;

        // SMS uses selection index 2 and calendar index 1, matching the isDataSelected calls in
        // onCreateView.
        case R.id.rl_bkup_backup_data2:

            CheckBox tempSMSCheckBox = (CheckBox) v.findViewById(R.id.cb_bkup_backup_data_sms);
            boolean SMSCheckStatus = tempSMSCheckBox.isChecked();
            SMSCheckStatus = !SMSCheckStatus;
            tempSMSCheckBox.setChecked(SMSCheckStatus);
            backupManager.setDataSelected(2, tempSMSCheckBox.isChecked());
            updateAutoBackupState();
            break;

        case R.id.cb_bkup_backup_data_sms:
            backupManager.setDataSelected(2, cb.isChecked());
            updateAutoBackupState();
            break;

        case R.id.rl_bkup_backup_data3:

            CheckBox tempcalendarCheckBox = (CheckBox) v.findViewById(R.id.cb_bkup_backup_data_calendar);
            boolean calendarCheckStatus = tempcalendarCheckBox.isChecked();
            calendarCheckStatus = !calendarCheckStatus;
            tempcalendarCheckBox.setChecked(calendarCheckStatus);
            backupManager.setDataSelected(1, tempcalendarCheckBox.isChecked());
            updateAutoBackupState();
            break;

        case R.id.cb_bkup_backup_data_calendar:
            backupManager.setDataSelected(1, cb.isChecked());
            updateAutoBackupState();
            break;

        case R.id.cb_bkup_backup_data_picture:
            backupManager.setDataSelected(3, cb.isChecked());
            updateAutoBackupState();
            break;

        case R.id.cb_bkup_backup_data_music:
            backupManager.setDataSelected(4, cb.isChecked());
            updateAutoBackupState();
            break;

        case R.id.cb_bkup_backup_data_videos:
            backupManager.setDataSelected(5, cb.isChecked());
            updateAutoBackupState();
            break;

        // Hands this fragment to the shared progress handler before a fresh BackupManager starts
        // the run.
        case R.id.btn_backup_now:
            BackupProgressUIHandler progressHandler = BackupProgressUIHandler.getInstance();
            progressHandler.setFragment(this);
            BackupManager backupObject = new BackupManager(getActivity(), progressHandler,
                    progressHandler.getHandler());
            backupObject.startBackup();
            break;

        case R.id.cb_automatic_backup_onOff:

            // Toggles the stored state, not the box's checked flag. Turning automatic backup on
            // needs at least one data type selected; otherwise a toast asks for a selection and it
            // stays off.
            if (!BackupManager.isAutoBackupEnabled())
            {
                boolean atLeastOneSelected = (backupManager.isDataSelected(0)
                        || backupManager.isDataSelected(1)
                        || backupManager.isDataSelected(2)
                        || backupManager.isDataSelected(3)
                        || backupManager.isDataSelected(4) || backupManager.isDataSelected(5));

                if (atLeastOneSelected)
                {
                    BackupManager.enableAutoBackup();
                    BackupManager.clearCachedReports();
                }
                else
                {
                    UiHelper.showCenteredResToast(R.string.msg_please_select_data_for_backup, Toast.LENGTH_LONG);
                }
            }
            else
            {
                BackupManager.disableAutoBackup();
            }

            // The spinner follows the resulting state, so it stays disabled when enabling was
            // refused.
            scheduleSpinner = (Spinner) rootView.findViewById(R.id.sp_bkup_backup_schedule);
            if (BackupManager.isAutoBackupEnabled())
            {
                scheduleSpinner.setEnabled(true);
            }
            else
            {
                scheduleSpinner.setEnabled(false);
            }

            break;
        }
    }

    /**
     * Called after every selection change. With nothing selected it runs the auto-backup branch of
     * onClick: an enabled automatic backup is turned off, while an already disabled one stays off
     * and the select-data toast appears. It then unchecks and disables the box and disables backup
     * now. The listener is attached again on re-enable because onCreateView skips it when nothing
     * was selected.
     */
    private void updateAutoBackupState()
    {
        if (!hasAnyDataSelected())
        {
            onClick(autoBackupCheckBox); // disabling the auto backup

            backupNowButton.setEnabled(false);
            autoBackupCheckBox.setEnabled(false);
            autoBackupCheckBox.setChecked(false);

        }
        else
        {
            backupNowButton.setEnabled(true);
            backupNowButton.setOnClickListener(this);
            autoBackupCheckBox.setEnabled(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps backupManager and the other fields across activity recreation.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // No container means no view to build, so null is returned.
        if (container == null)
        {
            return null;
        }
        rootView = inflater.inflate(getArguments().getInt("layout", layoutRes), container, false);

        // Each data row is made visible only when its feature is enabled, and SMS also needs SIM
        // support; the check box field of a hidden type stays null.
        if (backupManager.isContactsEnabled())
        {
            contactsCheckBox = (CheckBox) rootView.findViewById(R.id.cb_bkup_backup_data_contacts);
            ((RelativeLayout) rootView.findViewById(R.id.rl_bkup_backup_data1)).setVisibility(View.VISIBLE);
            contactsCheckBox.setOnClickListener(this);
            contactsCheckBox.setChecked(backupManager.isDataSelected(0));
        }

        if (SettingsStore.getInstance().isSimSupported() && backupManager.isSmsEnabled())
        {
            smsCheckBox = (CheckBox) rootView.findViewById(R.id.cb_bkup_backup_data_sms);
            ((RelativeLayout) rootView.findViewById(R.id.rl_bkup_backup_data2)).setVisibility(View.VISIBLE);
            smsCheckBox.setOnClickListener(this);
            smsCheckBox.setChecked(backupManager.isDataSelected(2));
        }

        if (backupManager.isCalendarEnabled())
        {
            calendarCheckBox = (CheckBox) rootView.findViewById(R.id.cb_bkup_backup_data_calendar);
            ((RelativeLayout) rootView.findViewById(R.id.rl_bkup_backup_data3)).setVisibility(View.VISIBLE);
            calendarCheckBox.setOnClickListener(this);
            calendarCheckBox.setChecked(backupManager.isDataSelected(1));
        }

        if (backupManager.isPicturesEnabled())
        {
            pictureCheckBox = (CheckBox) rootView.findViewById(R.id.cb_bkup_backup_data_picture);
            ((RelativeLayout) rootView.findViewById(R.id.rl_bkup_backup_data4)).setVisibility(View.VISIBLE);
            pictureCheckBox.setOnClickListener(this);
            pictureCheckBox.setChecked(backupManager.isDataSelected(3));
        }

        if (backupManager.isMusicEnabled())
        {
            musicCheckBox = (CheckBox) rootView.findViewById(R.id.cb_bkup_backup_data_music);
            ((RelativeLayout) rootView.findViewById(R.id.rl_bkup_backup_data5)).setVisibility(View.VISIBLE);
            musicCheckBox.setOnClickListener(this);
            musicCheckBox.setChecked(backupManager.isDataSelected(4));
        }

        if (backupManager.isVideosEnabled())
        {
            videosCheckBox = (CheckBox) rootView.findViewById(R.id.cb_bkup_backup_data_videos);
            ((RelativeLayout) rootView.findViewById(R.id.rl_bkup_backup_data6)).setVisibility(View.VISIBLE);
            videosCheckBox.setOnClickListener(this);
            videosCheckBox.setChecked(backupManager.isDataSelected(5));
        }

        // The box reflects the stored auto-backup state at the time the view is created.
        autoBackupCheckBox = (CheckBox) rootView.findViewById(R.id.cb_automatic_backup_onOff);
        autoBackupEnabled = BackupManager.isAutoBackupEnabled();
        autoBackupCheckBox.setChecked(autoBackupEnabled);

        // Rows 1 to 3 then get click listeners whether or not they were made visible, so tapping a
        // row toggles its box.
        autoBackupCheckBox.setOnClickListener(this);

        (rootView.findViewById(R.id.rl_bkup_backup_data1)).setOnClickListener(this);
        (rootView.findViewById(R.id.rl_bkup_backup_data2)).setOnClickListener(this);
        (rootView.findViewById(R.id.rl_bkup_backup_data3)).setOnClickListener(this);

        scheduleSpinner = (Spinner) rootView.findViewById(R.id.sp_bkup_backup_schedule);
        if (autoBackupEnabled)
        {
            scheduleSpinner.setEnabled(true);
        }
        else
        {
            scheduleSpinner.setEnabled(false);
        }

        // Reset before the listener is attached, so the first onItemSelected, caused by the
        // initial selection, is treated as setup and not as a user choice.
        spinnerCallCount = -1;
        scheduleSpinner.setOnItemSelectedListener(this);

        backupNowButton = (Button) rootView.findViewById(R.id.btn_backup_now);

        // Backup now and the auto-backup box are usable only with at least one type selected.
        if (hasAnyDataSelected())
        {
            backupNowButton.setEnabled(true);
            backupNowButton.setOnClickListener(this);
            autoBackupCheckBox.setEnabled(true);
        }
        else
        {
            backupNowButton.setEnabled(false);
            autoBackupCheckBox.setEnabled(false);
        }

        // Sets the spinner to the stored schedule; a selection callback from this is the kind
        // spinnerCallCount skips.
        selectScheduleItem(scheduleSpinner);
        return rootView;
    }

    /**
     * Maps a stored schedule of 1, 7, 15 or 30 days to positions 0 to 3; any other value,
     * including 0 or less, leaves the current selection.
     */
    private void selectScheduleItem(Spinner scheduleSpinner)
    {
        switch (BackupManager.getBackupSchedule())
        {
        case 1:
            scheduleSpinner.setSelection(0);
            break;
        case 7:
            scheduleSpinner.setSelection(1);
            break;
        case 15:
            scheduleSpinner.setSelection(2);
            break;
        case 30:
            scheduleSpinner.setSelection(3);
            break;
        default:
            break;
        }
    }

    /**
     * True when any of selection indices 0 to 5 is set.
     */
    private boolean hasAnyDataSelected()
    {
        return (backupManager.isDataSelected(0) || backupManager.isDataSelected(1)
                || backupManager.isDataSelected(2)
                || backupManager.isDataSelected(3) || backupManager.isDataSelected(4)
                || backupManager.isDataSelected(5));
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // The first callback raises the count from -1 to 0 and goes to the else branch; later
        // callbacks reach 1 or more and are handled as user choices. For example, picking the
        // third entry maps position 2 to 15 days.
        spinnerCallCount++;
        if (spinnerCallCount > 0)
        {
            // Positions outside 0 to 3 keep the previous scheduleDays.
            switch (position)
            {
            case 0:
                scheduleDays = 1;
                break;
            case 1:
                scheduleDays = 7;
                break;
            case 2:
                scheduleDays = 15;
                break;
            case 3:
                scheduleDays = 30;
                break;
            }
            
            // Only a value that differs from the stored schedule is passed on, so reselecting the
            // current entry does nothing.
            if(BackupManager.getBackupSchedule() != scheduleDays){
                BackupManager.logSettingsChange(scheduleDays);
            }
            

        }
        else
        {
            // On the setup callback, a stored schedule of zero or less makes BackupManager reset
            // its pending flag.
            if (BackupManager.getBackupSchedule() <= 0)
            {
                BackupManager.resetPendingFlag();
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
        // Restores the stored schedule when the spinner loses its selection.
        selectScheduleItem(scheduleSpinner);
    }
}
