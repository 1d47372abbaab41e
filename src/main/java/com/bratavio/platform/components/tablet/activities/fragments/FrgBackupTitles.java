package com.bratavio.platform.components.tablet.activities.fragments;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.LinkedHashMap;

/**
 * Titles of the backup screen (ScrBackupSettings), one row per BackupFragmentId.
 */
public class FrgBackupTitles extends TabletFragment {

	public FrgBackupTitles() {
		String[] titles = new String[] {
				Main.appContext.getString(R.string.lbl_bkup_backup_settings),
				Main.appContext.getString(R.string.lbl_bkup_data_backup_heading),
		};
		LinkedHashMap rows = new LinkedHashMap(titles.length);
		rows.put(titles[BackupFragmentId.FRG_BACKUP_SETTINGS.ordinal()], FrgBkupSettings.class);
		rows.put(titles[BackupFragmentId.FRG_BACKUP_DATA.ordinal()], FrgBkupDataBackup.class);
		setFragmentMap(rows);
		setFragmentNames(titles);
	}
}
