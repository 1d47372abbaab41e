/*
 * Handler that reacts to backup and restore messages for ScrBackupRestore. Code 100 moves the
 * progress bar and rewrites the status line from the record's data type, stage, version and
 * detail. Codes 101 and 104 switch to the success or failed screen, 102 aborts with a prompt to
 * pick data to back up in settings, and 103 asks the activity to check its stage. Unknown codes
 * are ignored, and any exception is logged under the BACKUP tag instead of leaving the handler.
 */
package com.bratavio.platform.components.activities;

import android.os.Handler;
import android.os.Message;

import com.bratavio.filescan.Logger;
import com.bratavio.platform.backup.BackupRecord;
import com.bratavio.platform.backup.BackupRestoreManager;
import com.bratavio.platform.market.R;

final class RestoreHandler extends Handler {
    final ScrBackupRestore activity;

    RestoreHandler(ScrBackupRestore scrBackupRestore) {
        this.activity = scrBackupRestore;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            // The cast runs for every code, so obj must be a BackupRecord or null. Anything else
            // throws, and even success or failure is never shown.
            BackupRecord progress = (BackupRecord) message.obj;
            // Codes 101 to 104 ignore the record's contents.
            switch (message.what) {
                case 100:
                    // Progress update: data type 1 contacts, 2 calendars, 3 SMS, 1000 delete;
                    // stage 1 checking, 2 uploading, 3 restoring, 4 deleting
                    if (this.activity.progressBar != null) {
                        // version serves as the progress value and, while uploading, as the
                        // percentage shown; a version of 40 sets the bar to 40 and the text to
                        // 40%.
                        this.activity.progressBar.setProgress(progress.version);
                    }
                    // Like the bar, the status text is skipped when it is null.
                    if (this.activity.statusText != null) {
                        String detail;
                        int resId;
                        // Checking and restoring stages show the record's detail after the label,
                        // uploading shows version as a percentage, and deleting shows no detail.
                        switch (progress.dataType) {
                            case 1:
                                if (progress.stage == 1) {
                                    resId = R.string.lbl_checking_contacts;
                                    detail = progress.detail;
                                    break;
                                }
                                if (progress.stage == 2) {
                                    resId = R.string.lbl_uploading_contacts;
                                    detail = progress.version + "%";
                                    break;
                                }
                                if (progress.stage == 3) {
                                    resId = R.string.lbl_restoring_contacts;
                                    detail = progress.detail;
                                    break;
                                }
                                // A stage with no label for this data type leaves resId at -1 and
                                // the detail empty.
                                detail = "";
                                resId = -1;
                                break;
                            case 2:
                                if (progress.stage == 1) {
                                    resId = R.string.lbl_checking_calendars;
                                    detail = progress.detail;
                                    break;
                                }
                                if (progress.stage == 2) {
                                    resId = R.string.lbl_uploading_calendars;
                                    detail = progress.version + "%";
                                    break;
                                }
                                if (progress.stage == 3) {
                                    resId = R.string.lbl_restoring_calendars;
                                    detail = progress.detail;
                                    break;
                                }
                                detail = "";
                                resId = -1;
                                break;
                            case 3:
                                if (progress.stage == 1) {
                                    resId = R.string.lbl_checking_sms;
                                    detail = progress.detail;
                                    break;
                                }
                                if (progress.stage == 2) {
                                    resId = R.string.lbl_uploading_sms;
                                    detail = progress.version + "%";
                                    break;
                                }
                                if (progress.stage == 3) {
                                    resId = R.string.lbl_restoring_sms;
                                    detail = progress.detail;
                                    break;
                                }
                                detail = "";
                                resId = -1;
                                break;
                            // Delete progress has a label only at stage 4.
                            case 1000:
                                if (progress.stage == 4) {
                                    resId = R.string.lbl_deleting_backup;
                                    detail = "";
                                    break;
                                }
                                detail = "";
                                resId = -1;
                                break;
                            default:
                                detail = "";
                                resId = -1;
                                break;
                        }
                        // Label and detail are joined by one space, so uploading contacts at 40
                        // reads as the uploading-contacts label, a space, then 40%; with no detail
                        // the text ends in a trailing space.
                        this.activity.statusText.setText(this.activity.getResources().getString(resId) + " " + detail);
                    }
                    return;
                case 101:
                    this.activity.showScreen(BackupState.BACKUP_SUCCESS);
                    return;
                case 102:
                    // The prompt is fetched from this activity's resources and passed to
                    // BackupRestoreManager.abort.
                    BackupRestoreManager.abort(this.activity.getResources().getString(R.string.msg_please_chk_select_data_to_backup_from_settings));
                    return;
                case 103:
                    // Code 103 neither changes screens here nor reads the record.
                    this.activity.checkStage();
                    return;
                case 104:
                    this.activity.showScreen(BackupState.BACKUP_FAILED);
                    return;
                // Any other code is dropped silently.
                default:
                    return;
            }
        } catch (Exception e) {
            // Logged at level 5 with the exception's message and the exception itself.
            Logger.log("BACKUP", 5, e.getMessage(), e);
        }
    }
}
