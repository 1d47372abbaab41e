/*
 * Runs backup, restore and deletion of six data categories (contacts, calendar, SMS, pictures,
 * music, videos) and keeps all run state in static fields shared by callers, worker threads and
 * the auto-backup alarm. startBackup, startRestore and startDelete check the license feature and
 * the network, record which categories take part, reset the per-run flags and start a named
 * thread. Progress comes in through advance, which turns a per-category percent into overall
 * progress and starts the next enabled category. After the last category it writes history, clears
 * the cache folders and forwards a result code. operation and subOperation decide which start
 * calls are accepted.
 */
package com.bratavio.platform.backup;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.bratavio.license.LicenseManager;
import com.bratavio.license.LicenseManager2;
import com.bratavio.license.ResponseHandler;
import com.bratavio.filescan.Logger;
import com.bratavio.filescan.MessageHandler;
import com.bratavio.platform.Main;
import com.bratavio.platform.media.BackupProgress;
import com.bratavio.platform.backup.pim.CategoryTask;
import com.bratavio.platform.backup.sms.SmsBackup;
import com.bratavio.platform.components.activities.ScrBackupRestore;
import com.bratavio.platform.components.receivers.AutoBackupTimerReceiver;
import com.bratavio.platform.market.R;
import com.bratavio.platform.network.CommunicationManager;
import com.bratavio.platform.backup.api.BaseResponse;
import com.bratavio.platform.backup.api.InitBackupResponse;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.DataWiper;

import java.io.File;

/**
 * Besides its static API, an instance answers MessageHandler codes. handle reacts only to code 35
 * when the network reports an error while an operation runs.
 */
public final class BackupRestoreManager implements MessageHandler {
    /**
     * Set by advance when a backup reports step 2. If it is still false when the run finishes,
     * completion aborts with the nothing-to-backup message and result code 513.
     */
    private static boolean hasBackupItems;
    /**
     * Restore counterpart of hasBackupItems. It is set by step 3 during a restore, and completion
     * needs it to avoid the nothing-to-restore abort and code 515.
     */
    private static boolean hasRestoreItems;
    /**
     * Text of the most recent abort, returned by getLastMessage; clearAll empties it.
     */
    private static String lastMessage;
    /**
     * Trigger time of the alarm last scheduled by scheduleAutoBackup. It is passed to
     * AutoBackupAlarm.cancelAutoBackup before rescheduling, after a successful backup and in
     * clearAll.
     */
    private static long nextAlarmTime;
    /**
     * Together with failureMessage, lets a worker mark the run as failed without stopping it.
     * Completion then ends through abort(failureMessage) instead of the success path.
     */
    private static boolean hasFailureMessage;
    /**
     * advance does nothing while this is true. abort sets it, but its closing reset() clears it
     * again, so it stays true only after clearAll, until the next start call resets.
     */
    private static boolean hasError;
    private static boolean silent;
    private static float progressFraction;
    public static boolean activityVisible;
    /**
     * Set by startRestore, startDelete and setActivity. The license toast is shown only when it is
     * non-null.
     */
    private static Activity activity;
    /**
     * Receiver of BackupRecord messages for the screen. When it is null, or an auto backup runs,
     * no progress, completion or error message is sent to it.
     */
    private static Handler uiHandler;
    /**
     * Gets a Message with what 101 after an auto backup finishes without error.
     */
    private static Handler progressHandler;
    /**
     * Set when the last category (case 6) or a delete run (1000/1001) reaches 100. It triggers the
     * completion block in advance.
     */
    private static boolean taskFinished;
    /**
     * True while a timer-started backup runs. reset() clears it and puts subOperation back to 1.
     */
    private static boolean isAutoBackup;
    /**
     * subOperation is 2 while an auto backup runs and 1 otherwise. operation is 2 for a manual
     * backup, 3 for restore and 4 for delete. It is 5 after a successful run seen by the UI and 8
     * after an abort seen by the UI. Restore and delete start only from 1; backup starts from 1, 5
     * or 8.
     */
    public static int subOperation;
    public static int initialStage;
    public static int operation;
    public static final String backupDir;
    /**
     * Overall percentage sent to the UI; advance rebuilds it on each call.
     */
    static int progress;
    /**
     * Number (1 to 6) of the category advance last started; 0 after reset.
     */
    public static int stage;
    /**
     * Share of the overall bar per selected category: 100 divided by the selected count, using
     * integer division. For example, 4 categories give 25 and 3 give 33.
     */
    private static int progressPerStep;
    public static final String restoreDir;
    public static String defaultId;
    /**
     * These six hold 1 when the category takes part in the current run and 0 otherwise. advance
     * multiplies them by progressPerStep to add the shares of earlier categories.
     */
    private static int contactsSelected;
    private static String cacheDir;
    private static int calendarSelected;
    private static int smsSelected;
    private static int pictureSelected;
    private static int musicSelected;
    private static int videoSelected;
    /**
     * Last category number and step code given to advance. notifyProgress sends them as dataType
     * and stage, and reset sets the phase to -1.
     */
    private static int progressPhase;
    private static int progressStep;
    /**
     * Per-category finished flags for the current run. At backup completion, each one that is set
     * writes local count 0 to the history store.
     */
    private static boolean contactsDone;
    private static boolean calendarDone;
    private static boolean smsDone;
    private static boolean pictureDone;
    private static boolean musicDone;
    private static boolean videoDone;
    /**
     * Status text sent as detail by notifyProgress; set by advanceWithMessage.
     */
    private static String statusMessage;
    /**
     * Held from the start of a backup or restore until completion or abort releases it.
     */
    private static PowerManager.WakeLock wakeLock;
    private static long pendingAlarmTime;
    private static String failureMessage;
    private static long alarmTime;
    /**
     * Persistent store opened once when the class loads. It holds per-category local and remote
     * counts, last backup time, device id and password.
     */
    private static BackupPreferences historyStore;
    public static final String calendarRestoreDir;
    public static final String contactsRestoreDir;
    public static final String smsRestoreDir;
    public static final String calendarBackupDir;
    public static final String contactsBackupDir;
    public static final String smsBackupDir;
    public static final String calendarBackupFile;
    public static final String contactsBackupFile;
    public static final String smsBackupFile;
    public static final String smsBackupTempFile;
    public static final String smsRestoreTempFile;
    /**
     * Last operation started (2, 3 or 4), read through getLastOperation. setLastOperation leaves
     * it alone during an auto backup.
     */
    private static int lastOperation;
    /**
     * Index i stands for category i + 1: 0 contacts, 1 calendar, 2 SMS, 3 pictures, 4 music, 5
     * videos. Backup copies the settings selection in. Restore fills restoreEnabled from remote
     * counts and the user selection, and clearAll reuses restoreEnabled to choose what to wipe.
     */
    private static boolean[] backupEnabled;
    private static boolean[] restoreEnabled;
    /**
     * Code forwarded to ResponseHandler with 48 at completion: 512 backup finished, 513 nothing
     * backed up, 514 restore finished, 515 nothing restored. It starts at -1, which suppresses
     * forwarding, and keeps its last value between runs.
     */
    private static int resultCode = -1;
    /**
     * Set by startDelete when the number of selected categories differs from
     * BackupManager.enabledDataCount.
     */
    static boolean deleteRequested = false;
    
    static {
        // Both operation and subOperation start at 1, the state in which every start call is
        // accepted.
        BackupRestoreManager.subOperation = 1;
        BackupRestoreManager.initialStage = 3;
        BackupRestoreManager.operation = 1;
        // Main.appContext must already be set when this class is first used, because the cache
        // path is read here. Every folder below hangs off it; for example, the contacts backup
        // file ends up at <cache>/Backup/Contacts/ContactsBackup.txt.
        BackupRestoreManager.cacheDir = Main.appContext.getCacheDir().getPath() + File.separator;
        backupDir = BackupRestoreManager.cacheDir + "Backup" + File.separator;
        restoreDir = BackupRestoreManager.cacheDir + "Restore" + File.separator;
        BackupRestoreManager.stage = 0;
        BackupRestoreManager.defaultId = "0000000000000000";
        calendarRestoreDir = BackupRestoreManager.restoreDir + "Calendar" + File.separator;
        contactsRestoreDir = BackupRestoreManager.restoreDir + "Contacts" + File.separator;
        smsRestoreDir = BackupRestoreManager.restoreDir + "Sms" + File.separator;
        calendarBackupDir = BackupRestoreManager.backupDir + "Calendar" + File.separator;
        contactsBackupDir = BackupRestoreManager.backupDir + "Contacts" + File.separator;
        smsBackupDir = BackupRestoreManager.backupDir + "Sms" + File.separator;
        calendarBackupFile = BackupRestoreManager.calendarBackupDir + "CalendarBackup.txt";
        contactsBackupFile = BackupRestoreManager.contactsBackupDir + "ContactsBackup.txt";
        smsBackupFile = BackupRestoreManager.smsBackupDir + "SmsBackup.txt";
        smsBackupTempFile = BackupRestoreManager.smsBackupDir + "SmsBackupTemp.txt";
        smsRestoreTempFile = BackupRestoreManager.smsRestoreDir + "SmsRestoreTemp.txt";
        lastOperation = 1;
        // Both arrays have one slot per category. All slots start false and are filled by the
        // start calls.
        BackupRestoreManager.backupEnabled = new boolean[6];
        BackupRestoreManager.restoreEnabled = new boolean[6];
        BackupRestoreManager.backupEnabled[0] = false;
        BackupRestoreManager.backupEnabled[1] = false;
        BackupRestoreManager.backupEnabled[2] = false;
        BackupRestoreManager.restoreEnabled[0] = false;
        BackupRestoreManager.restoreEnabled[1] = false;
        BackupRestoreManager.restoreEnabled[2] = false;
        BackupRestoreManager.historyStore = BackupPreferences.open();
    }
    
    /**
     * Maps a category number to its restore folder: 1 contacts, 2 calendar, 3 SMS. Any other
     * number, including the media categories 4 to 6, gives null.
     */
    public static String getRestoreDir(final int n) {
        String restoreDir = null;
        switch (n) {
            case 1: {
                restoreDir = BackupRestoreManager.contactsRestoreDir;
                break;
            }
            case 2: {
                restoreDir = BackupRestoreManager.calendarRestoreDir;
                break;
            }
            case 3: {
                restoreDir = BackupRestoreManager.smsRestoreDir;
                break;
            }
        }
        return restoreDir;
    }
    
    /**
     * Clears the per-run flags and progress before a new run and after completion or abort. It
     * does not touch operation, so callers set that themselves; it changes subOperation only when
     * an auto backup was running.
     */
    public static void reset() {
        BackupRestoreManager.taskFinished = false;
        BackupRestoreManager.hasRestoreItems = false;
        BackupRestoreManager.hasError = false;
        BackupRestoreManager.hasBackupItems = false;
        BackupRestoreManager.contactsDone = false;
        BackupRestoreManager.calendarDone = false;
        BackupRestoreManager.smsDone = false;
        BackupRestoreManager.pictureDone = false;
        BackupRestoreManager.musicDone = false;
        BackupRestoreManager.videoDone = false;
        BackupRestoreManager.stage = 0;
        // -1 marks that advance has not yet reported a category in this run.
        BackupRestoreManager.progressPhase = -1;
        BackupRestoreManager.progress = 0;
        BackupRestoreManager.statusMessage = "";
        BackupRestoreManager.hasFailureMessage = false;
        BackupRestoreManager.failureMessage = "";
        // Ending an auto backup also frees subOperation, which lets the next start call pass the
        // state check.
        if (BackupRestoreManager.isAutoBackup) {
            BackupRestoreManager.isAutoBackup = false;
            BackupRestoreManager.subOperation = 1;
        }
    }
    
    public static void setProgressFraction(final float progressFraction) {
        BackupRestoreManager.progressFraction = progressFraction;
    }
    
    // Walks the categories in order; a category that is not selected re-enters the loop as already finished.
    public static void advance(int n, int progressPerStep, int progress) {
        // n is a category 1 to 6, or 1000/1001 for delete runs. The second argument is a step
        // code: with percent 100, step 1 marks the category done; 2 and 3 record that backup or
        // restore items exist; 4 is used by delete runs; 5 is the internal skip code. The third
        // argument is a percent within the category: -1 starts it and 100 ends it. The loop
        // repeats only through continue; every other path returns once the switch and the
        // completion block are done.
        while (!BackupRestoreManager.hasError) {
            BackupRestoreManager.progressPhase = n;
            BackupRestoreManager.progressStep = progressPerStep;
            // Scales the category percent to its share of the bar; the cases below add the shares
            // of earlier selected categories. With 3 selected (contacts, SMS, videos),
            // progressPerStep is 33, so SMS (n 3) at 50 percent gives 50 * 33 / 100 = 16. Adding
            // 33 for contacts gives 49 overall.
            BackupRestoreManager.progress = progress * BackupRestoreManager.progressPerStep / 100;
            switch (n) {
                case 1: {
                    // Percent -1 starts the first category. The step-5 check keeps a skipped
                    // contacts category, which re-enters with step 5, from being started again.
                    if (progress == -1) {
                        if ((BackupRestoreManager.operation == 2 || BackupRestoreManager.subOperation == 2) && progressPerStep != 5) {
                            if (!BackupRestoreManager.backupEnabled[0]) {
                                // Contacts not selected: re-enter as if contacts had finished, so
                                // the percent-100 branch below moves on to calendar.
                                n = 1;
                                progress = 100;
                                progressPerStep = 5;
                                continue;
                            }
                            // stage records the category being worked on, and the method returns
                            // right after starting the task.
                            BackupRestoreManager.stage = 1;
                            new CategoryTask(1).backup();
                            return;
                        }
                        else if (BackupRestoreManager.operation == 3 && progressPerStep != 5) {
                            if (!BackupRestoreManager.restoreEnabled[0]) {
                                n = 1;
                                progress = 100;
                                progressPerStep = 5;
                                continue;
                            }
                            BackupRestoreManager.stage = 1;
                            new CategoryTask(1).restore();
                            return;
                        }
                    }
                    // Percent 100 closes this category and starts the next enabled one, or skips
                    // it with the same re-entry.
                    if (progress == 100) {
                        if (BackupRestoreManager.progressStep == 1) {
                            BackupRestoreManager.contactsDone = true;
                        }
                        // For a backup, markCategoryDone writes history only when the category is
                        // enabled and not yet flagged. A step-1 report sets the flag first, and a
                        // skipped category takes the else branch, so both end with the flag set
                        // and no history write.
                        if (BackupRestoreManager.operation == 2 || BackupRestoreManager.subOperation == 2) {
                            if (BackupRestoreManager.backupEnabled[0] && !BackupRestoreManager.contactsDone) {
                                markCategoryDone(1);
                            }
                            else {
                                BackupRestoreManager.contactsDone = true;
                            }
                            if (!BackupRestoreManager.backupEnabled[1]) {
                                n = 2;
                                progress = 100;
                                progressPerStep = 5;
                                continue;
                            }
                        }
                        // A restore skips calendar when its slot is false, again by re-entering
                        // with percent 100 and step 5.
                        if (BackupRestoreManager.operation == 3 && !BackupRestoreManager.restoreEnabled[1]) {
                            n = 2;
                            progress = 100;
                            progressPerStep = 5;
                            continue;
                        }
                        BackupRestoreManager.stage = 2;
                        final CategoryTask categoryTask = new CategoryTask(2);
                        // Runs the backup when operation or subOperation says backup, the restore
                        // when operation is 3, and nothing otherwise.
                        if (BackupRestoreManager.operation != 2 && BackupRestoreManager.subOperation != 2) {
                            if (BackupRestoreManager.operation == 3) {
                                categoryTask.restore();
                            }
                            break;
                        }
                        categoryTask.backup();
                    }
                    break;
                }
                case 2: {
                    // Adds the contacts share if contacts took part. For example, with 2
                    // categories selected, calendar at 40 percent gives 40 * 50 / 100 = 20, plus
                    // 50, for 70 overall.
                    BackupRestoreManager.progress += BackupRestoreManager.contactsSelected * BackupRestoreManager.progressPerStep;
                    if (progress == 100) {
                        if (BackupRestoreManager.progressStep == 1) {
                            BackupRestoreManager.calendarDone = true;
                        }
                        if (BackupRestoreManager.operation == 2 || BackupRestoreManager.subOperation == 2) {
                            if (BackupRestoreManager.backupEnabled[1] && !BackupRestoreManager.calendarDone) {
                                markCategoryDone(2);
                            }
                            else {
                                BackupRestoreManager.calendarDone = true;
                            }
                            if (!BackupRestoreManager.backupEnabled[2]) {
                                n = 3;
                                progress = 100;
                                progressPerStep = 5;
                                continue;
                            }
                        }
                        if (BackupRestoreManager.operation == 3 && !BackupRestoreManager.restoreEnabled[2]) {
                            n = 3;
                            progress = 100;
                            progressPerStep = 5;
                            continue;
                        }
                        BackupRestoreManager.stage = 3;
                        // SMS uses SmsBackup with startBackup and startRestore instead of
                        // CategoryTask.
                        final SmsBackup smsBackup = new SmsBackup();
                        if (BackupRestoreManager.operation != 2 && BackupRestoreManager.subOperation != 2) {
                            if (BackupRestoreManager.operation == 3) {
                                smsBackup.startRestore();
                            }
                            break;
                        }
                        smsBackup.startBackup();
                    }
                    break;
                }
                case 3: {
                    // The SMS offset is the shares of contacts and calendar, counted only for
                    // those that took part.
                    BackupRestoreManager.progress += BackupRestoreManager.contactsSelected * BackupRestoreManager.progressPerStep + BackupRestoreManager.calendarSelected * BackupRestoreManager.progressPerStep;
                    if (progress == 100) {
                        if (BackupRestoreManager.progressStep == 1) {
                            BackupRestoreManager.smsDone = true;
                        }
                        if (BackupRestoreManager.operation == 2 || BackupRestoreManager.subOperation == 2) {
                            if (BackupRestoreManager.backupEnabled[2] && !BackupRestoreManager.smsDone) {
                                markCategoryDone(3);
                            }
                            else {
                                BackupRestoreManager.smsDone = true;
                            }
                            if (!BackupRestoreManager.backupEnabled[3]) {
                                n = 4;
                                progress = 100;
                                progressPerStep = 5;
                                continue;
                            }
                        }
                        if (BackupRestoreManager.operation == 3 && !BackupRestoreManager.restoreEnabled[3]) {
                            n = 4;
                            progress = 100;
                            progressPerStep = 5;
                            continue;
                        }
                        BackupRestoreManager.stage = 4;
                        // Categories 4 to 6 go through BackupProgress with the category number.
                        final BackupProgress backupProgress = new BackupProgress(4);
                        if (BackupRestoreManager.operation != 2 && BackupRestoreManager.subOperation != 2) {
                            if (BackupRestoreManager.operation == 3) {
                                backupProgress.restore();
                            }
                            break;
                        }
                        backupProgress.backup();
                    }
                    break;
                }
                case 4: {
                    // Same offset pattern, now including SMS; each further case adds one more
                    // earlier category.
                    BackupRestoreManager.progress += BackupRestoreManager.contactsSelected * BackupRestoreManager.progressPerStep + BackupRestoreManager.calendarSelected * BackupRestoreManager.progressPerStep + BackupRestoreManager.smsSelected * BackupRestoreManager.progressPerStep;
                    if (progress == 100) {
                        if (BackupRestoreManager.progressStep == 1) {
                            BackupRestoreManager.pictureDone = true;
                        }
                        if (BackupRestoreManager.operation == 2 || BackupRestoreManager.subOperation == 2) {
                            if (BackupRestoreManager.backupEnabled[3] && !BackupRestoreManager.pictureDone) {
                                markCategoryDone(4);
                            }
                            else {
                                BackupRestoreManager.pictureDone = true;
                            }
                            if (!BackupRestoreManager.backupEnabled[4]) {
                                n = 5;
                                progress = 100;
                                progressPerStep = 5;
                                continue;
                            }
                        }
                        if (BackupRestoreManager.operation == 3 && !BackupRestoreManager.restoreEnabled[4]) {
                            n = 5;
                            progress = 100;
                            progressPerStep = 5;
                            continue;
                        }
                        BackupRestoreManager.stage = 5;
                        final BackupProgress backupProgress = new BackupProgress(5);
                        if (BackupRestoreManager.operation != 2 && BackupRestoreManager.subOperation != 2) {
                            if (BackupRestoreManager.operation == 3) {
                                backupProgress.restore();
                            }
                            break;
                        }
                        backupProgress.backup();
                    }
                    break;
                }
                case 5: {
                    BackupRestoreManager.progress += BackupRestoreManager.contactsSelected * BackupRestoreManager.progressPerStep + BackupRestoreManager.calendarSelected * BackupRestoreManager.progressPerStep + BackupRestoreManager.smsSelected * BackupRestoreManager.progressPerStep + BackupRestoreManager.pictureSelected * BackupRestoreManager.progressPerStep;
                    if (progress == 100) {
                        if (BackupRestoreManager.progressStep == 1) {
                            BackupRestoreManager.musicDone = true;
                        }
                        if (BackupRestoreManager.operation == 2 || BackupRestoreManager.subOperation == 2) {
                            if (BackupRestoreManager.backupEnabled[4] && !BackupRestoreManager.musicDone) {
                                markCategoryDone(5);
                            }
                            else {
                                BackupRestoreManager.musicDone = true;
                            }
                            if (!BackupRestoreManager.backupEnabled[5]) {
                                n = 6;
                                progress = 100;
                                progressPerStep = 5;
                                continue;
                            }
                        }
                        if (BackupRestoreManager.operation == 3 && !BackupRestoreManager.restoreEnabled[5]) {
                            n = 6;
                            progress = 100;
                            progressPerStep = 5;
                            continue;
                        }
                        BackupRestoreManager.stage = 6;
                        final BackupProgress backupProgress = new BackupProgress(6);
                        if (BackupRestoreManager.operation != 2 && BackupRestoreManager.subOperation != 2) {
                            if (BackupRestoreManager.operation == 3) {
                                backupProgress.restore();
                            }
                            break;
                        }
                        backupProgress.backup();
                    }
                    break;
                }
                case 6: {
                    // Videos are last, so their offset covers all five earlier categories.
                    BackupRestoreManager.progress += BackupRestoreManager.contactsSelected * BackupRestoreManager.progressPerStep + BackupRestoreManager.calendarSelected * BackupRestoreManager.progressPerStep + BackupRestoreManager.smsSelected * BackupRestoreManager.progressPerStep + BackupRestoreManager.pictureSelected * BackupRestoreManager.progressPerStep + BackupRestoreManager.musicSelected * BackupRestoreManager.progressPerStep;
                    if (progress == 100) {
                        if (BackupRestoreManager.progressStep == 1) {
                            BackupRestoreManager.videoDone = true;
                        }
                        if (BackupRestoreManager.operation == 2 || BackupRestoreManager.subOperation == 2) {
                            if (BackupRestoreManager.backupEnabled[5] && !BackupRestoreManager.videoDone) {
                                markCategoryDone(6);
                            }
                            else {
                                BackupRestoreManager.videoDone = true;
                            }
                        }
                        // Forces the bar to 100 because integer division can leave it short: 3
                        // categories give 3 * 33 = 99.
                        BackupRestoreManager.progress = 100;
                        BackupRestoreManager.taskFinished = true;
                        break;
                    }
                    break;
                }
                // Delete runs report an absolute percent that replaces the computed one; reaching
                // 100 ends the run.
                case 1000:
                case 1001: {
                    BackupRestoreManager.progress = progress;
                    if (progress == 100) {
                        BackupRestoreManager.taskFinished = true;
                        break;
                    }
                    break;
                }
            }
            // These checks use the raw step argument, so a skip re-entry (step 5) never sets them.
            if ((BackupRestoreManager.operation == 2 || BackupRestoreManager.subOperation == 2) && progressPerStep == 2) {
                BackupRestoreManager.hasBackupItems = true;
            }
            if (BackupRestoreManager.operation == 3 && progressPerStep == 3) {
                BackupRestoreManager.hasRestoreItems = true;
            }
            // Progress goes to the screen only for manual runs that have a handler, and not for
            // skip re-entries.
            if (!BackupRestoreManager.isAutoBackup && BackupRestoreManager.uiHandler != null && progressPerStep != 5) {
                notifyProgress();
            }
            // Completion block: it frees the wake lock, settles the outcome, then resets state and
            // forwards resultCode.
            if (BackupRestoreManager.taskFinished) {
                new BackupManager();
                releaseWakeLock();
                BackupClient.getQuota();
                // break completion skips the rest of this block but still reaches reset() and the
                // result forwarding below.
                completion: {
                    if (BackupRestoreManager.operation == 2 || BackupRestoreManager.subOperation == 2) {
                        // Backup staging files are wiped before the nothing-to-backup check, so
                        // they are gone on either outcome.
                        clearBackupDirs();
                        if (!BackupRestoreManager.hasBackupItems) {
                            BackupRestoreManager.resultCode = 513;
                            // abort also releases the wake lock, sends the error to a manual run's
                            // handler and resets the per-run flags.
                            abort(Main.appContext.getResources().getString(R.string.msg_nothing_to_backup));
                            break completion;
                        }
                        BackupRestoreManager.resultCode = 512;
                        // A finished backup cancels both the pending alarm and the one set by
                        // scheduleAutoBackup.
                        cancelAlarm();
                        AutoBackupAlarm.cancelAutoBackup(BackupRestoreManager.nextAlarmTime);
                        BackupRestoreManager.historyStore.setLastBackupTime(System.currentTimeMillis());
                        // Each done flag, including those set for skipped categories, writes local
                        // count 0, replacing the 1 written by markCategoryDone.
                        if (BackupRestoreManager.contactsDone) {
                            BackupRestoreManager.historyStore.setLocalCount(1, 0);
                        }
                        if (BackupRestoreManager.calendarDone) {
                            BackupRestoreManager.historyStore.setLocalCount(2, 0);
                        }
                        if (BackupRestoreManager.smsDone) {
                            BackupRestoreManager.historyStore.setLocalCount(3, 0);
                        }
                        if (BackupRestoreManager.pictureDone) {
                            BackupRestoreManager.historyStore.setLocalCount(4, 0);
                        }
                        if (BackupRestoreManager.musicDone) {
                            BackupRestoreManager.historyStore.setLocalCount(5, 0);
                        }
                        if (BackupRestoreManager.videoDone) {
                            BackupRestoreManager.historyStore.setLocalCount(6, 0);
                        }
                    }
                    if (BackupRestoreManager.operation == 3) {
                        // Restore staging folders are emptied before the nothing-to-restore check.
                        clearRestoreDirs();
                        if (!BackupRestoreManager.hasRestoreItems) {
                            BackupRestoreManager.resultCode = 515;
                            abort(Main.appContext.getResources().getString(R.string.msg_nothing_to_restore));
                            break completion;
                        }
                        BackupRestoreManager.resultCode = 514;
                    }
                    // When hasError is set at this point, only a log line is written.
                    if (BackupRestoreManager.hasError) {
                        Logger.log("BACKUP", 5, "On Task Complete Returning as IS_ERROR is true");
                    }
                    else if (BackupRestoreManager.hasFailureMessage) {
                        abort(BackupRestoreManager.failureMessage);
                    }
                    else {
                        // Manual runs with a handler leave operation at 5, which the message below
                        // carries as dataType; other runs return to 1.
                        if (BackupRestoreManager.uiHandler == null || BackupRestoreManager.isAutoBackup) {
                            BackupRestoreManager.operation = 1;
                            BackupRestoreManager.subOperation = 1;
                        }
                        else {
                            BackupRestoreManager.operation = 5;
                            BackupRestoreManager.subOperation = 1;
                        }
                        // State 101 goes to the handler, together with the operation value just
                        // set.
                        if (!BackupRestoreManager.isAutoBackup && BackupRestoreManager.uiHandler != null) {
                            final BackupRecord message = new BackupRecord();
                            message.dataType = BackupRestoreManager.operation;
                            message.state = 101;
                            UiHelper.sendMessage(BackupRestoreManager.uiHandler, message);
                            Logger.log("BACKUP", 3, "Task Complete");
                        }
                        try {
                            // An auto backup writes a history report instead of sending a screen
                            // message.
                            if (BackupRestoreManager.isAutoBackup) {
                                if (ScrBackupRestore.resumed) {
                                    final Activity activity = BackupRestoreManager.activity;
                                }
                                final StringBuilder sb = new StringBuilder();
                                // Lists each category that is selected in settings and has a local
                                // count above zero; only contacts, calendar and SMS are checked.
                                if (BackupSettings.getInstance().getSelection(0) && BackupRestoreManager.historyStore.getLocalCount(1) > 0) {
                                    sb.append(" Contacts");
                                }
                                if (BackupSettings.getInstance().getSelection(1) && BackupRestoreManager.historyStore.getLocalCount(2) > 0) {
                                    sb.append(" Calendar");
                                }
                                if (BackupSettings.getInstance().getSelection(2) && BackupRestoreManager.historyStore.getLocalCount(3) > 0) {
                                    sb.append(" SMS");
                                }
                                // The report stores the size limit in MB, the current time, the
                                // success text, the category list and the configured backup days.
                                final String sizeText = BackupManager.getBackupSizeLimit() + " MB";
                                final long currentTimeMillis = System.currentTimeMillis();
                                final String successMsg = BackupReport.successMsg;
                                final String dataText = sb.toString();
                                BackupPreferences.open();
                                final BackupReport backupReport = new BackupReport(2, currentTimeMillis, successMsg, "", dataText, sizeText, "", BackupPreferences.getBackupDays());
                                BackupReportStore.getInstance();
                                BackupReportStore.saveReport(backupReport);
                                if (BackupRestoreManager.progressHandler != null) {
                                    final Message message = new Message();
                                    message.what = 101;
                                    BackupRestoreManager.progressHandler.sendMessage(message);
                                }
                            }
                        }
                        catch (Exception ex) {
                            // Errors while writing the report are logged and do not stop the reset
                            // below.
                            Logger.log("BACKUP", 5, "onTaskComplete()", ex);
                        }
                    }
                }
                // reset() after completion also ends an auto backup and frees subOperation.
                reset();
                // Forwarded only once some backup or restore has set a code.
                if (BackupRestoreManager.resultCode != -1) {
                    ResponseHandler.getInstance().handle(48, BackupRestoreManager.resultCode);
                }
            }
            return;
        }
        // Reached when hasError is true on entry, for example after clearAll.
        Logger.log("BACKUP", 5, "Returning as IS_ERROR is true");
    }
    
    /**
     * statusMessage is stored after advance returns, so any notification advance sends still
     * carries the earlier text. The new text goes out with the next notifyProgress.
     */
    public static void advanceWithMessage(final int n, final int progressPerStep, final int progress, final String statusMessage) {
        advance(n, progressPerStep, progress);
        BackupRestoreManager.statusMessage = statusMessage;
    }
    
    public static void setAlarmTime(final long alarmTime) {
        BackupRestoreManager.alarmTime = alarmTime;
    }
    
    public static void setProgressHandler(final Handler progressHandler) {
        BackupRestoreManager.progressHandler = progressHandler;
    }
    
    public static void setActivity(final Activity activity) {
        BackupRestoreManager.activity = activity;
    }
    
    /**
     * Ends the current run with an error. It frees the wake lock and records the text, then moves
     * operation to 8 for a manual run with a screen and to 1 otherwise. It sends state 104 with
     * the text, then resets; because reset() runs last, hasError is false again when abort
     * returns.
     */
    public static void abort(final String lastMessage) {
        releaseWakeLock();
        BackupRestoreManager.hasError = true;
        BackupRestoreManager.lastMessage = lastMessage;
        if (BackupRestoreManager.uiHandler == null || BackupRestoreManager.isAutoBackup) {
            BackupRestoreManager.operation = 1;
            BackupRestoreManager.subOperation = 1;
        }
        else {
            BackupRestoreManager.operation = 8;
            BackupRestoreManager.subOperation = 1;
        }
        if (!BackupRestoreManager.isAutoBackup && BackupRestoreManager.uiHandler != null) {
            final BackupRecord message = new BackupRecord();
            message.state = 104;
            message.errorText = lastMessage;
            UiHelper.sendMessage(BackupRestoreManager.uiHandler, message);
        }
        reset();
    }
    
    public static void setSilent(final boolean silent) {
        BackupRestoreManager.silent = silent;
    }
    
    /**
     * Starts a restore of the categories that have remote data and are selected in
     * BackupManager.selectedData. It returns true only when the restore thread was started; each
     * refusal or abort returns false.
     */
    public static boolean startRestore(final Activity activity, final Handler uiHandler) {
        boolean started = false;
        BackupRestoreManager.activity = activity;
        BackupRestoreManager.uiHandler = uiHandler;
        // Without license feature 7 nothing starts; a toast is shown if an activity is known.
        if (!LicenseManager.getInstance().isFeatureEnabled(7)) {
            if (BackupRestoreManager.activity != null) {
                UiHelper.showStatusToast();
            }
        }
        else if (BackupRestoreManager.operation == 1 && BackupRestoreManager.subOperation == 1) {
            reset();
            BackupRestoreManager.operation = 3;
            BackupRestoreManager.lastOperation = 3;
            // checkStorage tests the network and aborts on error, so a failing check has already
            // reported its message.
            if (checkStorage()) {
                // A category is restored only if the server holds a positive count for it and the
                // user selected it (value 1).
                BackupRestoreManager.restoreEnabled[0] = BackupRestoreManager.historyStore.getRemoteCount(1) > 0 && BackupManager.selectedData[0] == 1;
                BackupRestoreManager.restoreEnabled[1] = BackupRestoreManager.historyStore.getRemoteCount(2) > 0 && BackupManager.selectedData[1] == 1;
                BackupRestoreManager.restoreEnabled[2] = BackupRestoreManager.historyStore.getRemoteCount(3) > 0 && BackupManager.selectedData[2] == 1;
                BackupRestoreManager.restoreEnabled[3] = BackupRestoreManager.historyStore.getRemoteCount(4) > 0 && BackupManager.selectedData[3] == 1;
                BackupRestoreManager.restoreEnabled[4] = BackupRestoreManager.historyStore.getRemoteCount(5) > 0 && BackupManager.selectedData[4] == 1;
                BackupRestoreManager.restoreEnabled[5] = BackupRestoreManager.historyStore.getRemoteCount(6) > 0 && BackupManager.selectedData[5] == 1;
                BackupRestoreManager.contactsSelected = (BackupRestoreManager.restoreEnabled[0] ? 1 : 0);
                BackupRestoreManager.calendarSelected = (BackupRestoreManager.restoreEnabled[1] ? 1 : 0);
                BackupRestoreManager.smsSelected = (BackupRestoreManager.restoreEnabled[2] ? 1 : 0);
                BackupRestoreManager.pictureSelected = (BackupRestoreManager.restoreEnabled[3] ? 1 : 0);
                BackupRestoreManager.musicSelected = (BackupRestoreManager.restoreEnabled[4] ? 1 : 0);
                BackupRestoreManager.videoSelected = (BackupRestoreManager.restoreEnabled[5] ? 1 : 0);
                final int selectedCount = BackupRestoreManager.contactsSelected + BackupRestoreManager.calendarSelected + BackupRestoreManager.smsSelected + BackupRestoreManager.pictureSelected + BackupRestoreManager.musicSelected + BackupRestoreManager.videoSelected;
                // With nothing to restore, the run ends through abort without starting a thread or
                // taking the wake lock.
                if (selectedCount == 0) {
                    abort(Main.appContext.getResources().getString(R.string.msg_nothing_to_restore));
                }
                else {
                    // Zero is ruled out above, so the division is defined; for example, 2
                    // categories give 50 each.
                    BackupRestoreManager.progressPerStep = 100 / selectedCount;
                    clearRestoreDirs();
                    acquireWakeLock();
                    new RestoreRunnerThread("RestoreThread").start();
                    started = true;
                }
            }
        }
        else {
            // Another operation is active, so only the running-in-background toast is shown.
            showBackgroundToast(false);
        }
        return started;
    }
    
    /**
     * b is true for a timer-started backup. The method returns true only when the backup thread
     * was started.
     */
    public static boolean startBackup(final boolean b, final Handler uiHandler) {
        boolean started = false;
        Logger.log("BACKUP", 3, "Start Backup");
        BackupRestoreManager.uiHandler = uiHandler;
        if (!LicenseManager.getInstance().isFeatureEnabled(7)) {
            // The license toast appears only for manual backups.
            if (!b && BackupRestoreManager.activity != null) {
                UiHelper.showStatusToast();
            }
        }
        else if ((BackupRestoreManager.operation != 1 && BackupRestoreManager.operation != 5 && BackupRestoreManager.operation != 8) || BackupRestoreManager.subOperation != 1) {
            showBackgroundToast(BackupRestoreManager.isAutoBackup || b);
        }
        else {
            reset();
            // An auto backup marks itself through subOperation 2 and leaves operation as it was; a
            // manual one sets operation 2.
            BackupRestoreManager.isAutoBackup = b;
            if (b) {
                BackupRestoreManager.subOperation = 2;
            }
            else {
                BackupRestoreManager.operation = 2;
            }
            BackupRestoreManager.lastOperation = 2;
            // On network failure, abort has already reported and reset the run; reset() runs once
            // more here.
            if (!checkStorage()) {
                reset();
            }
            else {
                BackupRestoreManager.backupEnabled[0] = BackupSettings.getInstance().getSelection(0);
                BackupRestoreManager.backupEnabled[1] = BackupSettings.getInstance().getSelection(1);
                BackupRestoreManager.backupEnabled[2] = BackupSettings.getInstance().getSelection(2);
                BackupRestoreManager.backupEnabled[3] = BackupSettings.getInstance().getSelection(3);
                BackupRestoreManager.backupEnabled[4] = BackupSettings.getInstance().getSelection(4);
                BackupRestoreManager.backupEnabled[5] = BackupSettings.getInstance().getSelection(5);
                // An auto backup needs a stored device id and password. If either is missing, it
                // registers through BackupClient.initBackup first.
                if (BackupRestoreManager.isAutoBackup) {
                    new BackupManager();
                    boolean registered;
                    if (BackupRestoreManager.historyStore.getDeviceId() == -1L || BackupRestoreManager.historyStore.getPassword() == null) {
                        final BaseResponse initBackup = BackupClient.initBackup();
                        // With status 1 the response is an InitBackupResponse, and its id and
                        // password are stored for later runs.
                        if (initBackup.status == 1) {
                            final InitBackupResponse initBackupResponse = (InitBackupResponse)initBackup;
                            BackupRestoreManager.historyStore.setDeviceId(initBackupResponse.deviceId);
                            BackupRestoreManager.historyStore.setPassword(initBackupResponse.passwd);
                            registered = true;
                        }
                        else {
                            // Error codes 100 and 101 save a failed report listing every selected
                            // category and the connection-failure text. Any other error code only
                            // ends the run.
                            if (initBackup.errorCode == 100 || initBackup.errorCode == 101) {
                                final StringBuilder sb = new StringBuilder();
                                if (BackupSettings.getInstance().getSelection(0)) {
                                    sb.append(" Contacts");
                                }
                                if (BackupSettings.getInstance().getSelection(1)) {
                                    sb.append(" Calendar");
                                }
                                if (BackupSettings.getInstance().getSelection(2)) {
                                    sb.append(" SMS");
                                }
                                if (BackupSettings.getInstance().getSelection(3)) {
                                    sb.append(" Picture");
                                }
                                if (BackupSettings.getInstance().getSelection(4)) {
                                    sb.append(" Music");
                                }
                                if (BackupSettings.getInstance().getSelection(5)) {
                                    sb.append(" Videos");
                                }
                                final String sizeLimit = BackupManager.getBackupSizeLimit() + " MB";
                                final long currentTimeMillis = System.currentTimeMillis();
                                final String failedMsg = BackupReport.failedMsg;
                                final String connectionFailureMsg = BackupReport.connectionFailureMsg;
                                final String categoryList = sb.toString();
                                BackupPreferences.open();
                                final BackupReport backupReport = new BackupReport(2, currentTimeMillis, failedMsg, connectionFailureMsg, categoryList, sizeLimit, "", BackupPreferences.getBackupDays());
                                BackupReportStore.getInstance();
                                BackupReportStore.saveReport(backupReport);
                            }
                            registered = false;
                        }
                    }
                    else {
                        registered = true;
                    }
                    // Registration failed: state is reset and false is returned without taking the
                    // wake lock or starting a thread.
                    if (!registered) {
                        reset();
                        Logger.log("BACKUP", 3, "Initialization Failed");
                        return started;
                    }
                }
                // With nothing selected, a manual run with a handler gets state 102, and the run
                // is reset without starting.
                if (!BackupRestoreManager.backupEnabled[0] && !BackupRestoreManager.backupEnabled[1] && !BackupRestoreManager.backupEnabled[2] && !BackupRestoreManager.backupEnabled[3] && !BackupRestoreManager.backupEnabled[4] && !BackupRestoreManager.backupEnabled[5]) {
                    if (!BackupRestoreManager.isAutoBackup && BackupRestoreManager.uiHandler != null) {
                        final BackupRecord message = new BackupRecord();
                        message.state = 102;
                        UiHelper.sendMessage(uiHandler, message);
                    }
                    reset();
                }
                else {
                    // An auto backup that has a handler is sent state 103 before the thread
                    // starts.
                    if (BackupRestoreManager.isAutoBackup && uiHandler != null) {
                        final BackupRecord message = new BackupRecord();
                        message.state = 103;
                        UiHelper.sendMessage(uiHandler, message);
                    }
                    BackupRestoreManager.contactsSelected = (BackupRestoreManager.backupEnabled[0] ? 1 : 0);
                    BackupRestoreManager.calendarSelected = (BackupRestoreManager.backupEnabled[1] ? 1 : 0);
                    BackupRestoreManager.smsSelected = (BackupRestoreManager.backupEnabled[2] ? 1 : 0);
                    BackupRestoreManager.pictureSelected = (BackupRestoreManager.backupEnabled[3] ? 1 : 0);
                    BackupRestoreManager.musicSelected = (BackupRestoreManager.backupEnabled[4] ? 1 : 0);
                    BackupRestoreManager.videoSelected = (BackupRestoreManager.backupEnabled[5] ? 1 : 0);
                    // At least one slot is true here, so the divisor is 1 to 6. For example, 6
                    // categories give 16 each, and case 6 of advance makes up the missing 4 at the
                    // end.
                    BackupRestoreManager.progressPerStep = 100 / (BackupRestoreManager.contactsSelected + BackupRestoreManager.calendarSelected + BackupRestoreManager.smsSelected + BackupRestoreManager.pictureSelected + BackupRestoreManager.musicSelected + BackupRestoreManager.videoSelected);
                    // The backup staging folders are emptied and recreated before the worker
                    // starts.
                    clearBackupDirs();
                    acquireWakeLock();
                    new BackupRunnerThread("BackupThread").start();
                    started = true;
                }
            }
        }
        return started;
    }
    
    public static int getOperation() {
        return BackupRestoreManager.operation;
    }
    
    /**
     * Ignored during an auto backup, so the value read through getLastOperation stays that of the
     * manual operation.
     */
    public static void setLastOperation(final int n) {
        if (!BackupRestoreManager.isAutoBackup) {
            BackupRestoreManager.lastOperation = n;
        }
    }
    
    /**
     * delayMs is a delay in milliseconds from now, and the alarm fires at that wall-clock time.
     */
    public static void scheduleAutoBackup(final long delayMs) {
        // Cancels the previously scheduled alarm first, identified by its trigger time.
        AutoBackupAlarm.cancelAutoBackup(BackupRestoreManager.nextAlarmTime);
        final long triggerTime = delayMs + System.currentTimeMillis();
        final Intent intent = new Intent(Main.appContext, AutoBackupTimerReceiver.class);
        // The trigger time goes into the data URI fragment. PendingIntent matching compares intent
        // data, so each trigger time yields its own PendingIntent.
        intent.setData(Uri.fromParts("", AutoBackupTimerReceiver.class.getName(), Long.toString(triggerTime)));
        ((AlarmManager)Main.appContext.getSystemService("alarm")).set(0, triggerTime, PendingIntent.getBroadcast(Main.appContext, 0, intent, 0));
        // Remembered so the next schedule, a finished backup or clearAll can cancel this alarm.
        BackupRestoreManager.nextAlarmTime = triggerTime;
    }
    
    public static void setUiHandler(final Handler uiHandler) {
        BackupRestoreManager.uiHandler = uiHandler;
    }
    
    /**
     * Does not stop the run; advance checks the flag at completion.
     */
    public static void setFailureMessage(final String failureMessage) {
        BackupRestoreManager.hasFailureMessage = true;
        BackupRestoreManager.failureMessage = failureMessage;
    }
    
    /**
     * b chooses the auto-backup or backup label placed in front of the running-in-background text.
     */
    private static void showBackgroundToast(final boolean b) {
        final Resources resources = Main.appContext.getResources();
        UiHelper.showCenteredText(((b ? resources.getString(R.string.lbl_auto_backup) : resources.getString(R.string.lbl_backup)) + " " + Main.appContext.getResources().getString(R.string.msg_backup_operation_running_in_background)), 1);
    }
    
    /**
     * Starts deleting the categories selected in BackupManager.selectedData. It returns true only
     * when the delete thread was started.
     */
    public static boolean startDelete(final Activity activity, final Handler uiHandler) {
        BackupRestoreManager.activity = activity;
        // Built before the checks because its enabledDataCount is compared with the selection
        // below.
        final BackupManager backupManager = new BackupManager();
        boolean b = false;
        BackupRestoreManager.uiHandler = uiHandler;
        if (!LicenseManager.getInstance().isFeatureEnabled(7)) {
            if (BackupRestoreManager.activity != null) {
                UiHelper.showStatusToast();
            }
        }
        else if (BackupRestoreManager.operation == 1 && BackupRestoreManager.subOperation == 1) {
            reset();
            // Both operation and lastOperation become 4.
            BackupRestoreManager.lastOperation = (BackupRestoreManager.operation = 4);
            if (checkStorage()) {
                // If the server holds no positive count for any category, there is nothing to
                // delete, and the run ends through abort.
                if (BackupRestoreManager.historyStore.getRemoteCount(1) <= 0 && BackupRestoreManager.historyStore.getRemoteCount(2) <= 0 && BackupRestoreManager.historyStore.getRemoteCount(3) <= 0 && BackupRestoreManager.historyStore.getRemoteCount(4) <= 0 && BackupRestoreManager.historyStore.getRemoteCount(5) <= 0 && BackupRestoreManager.historyStore.getRemoteCount(6) <= 0) {
                    abort(Main.appContext.getResources().getString(R.string.msg_nothing_to_delete));
                    return b;
                }
                int n = 0;
                for (int i = 0; i < 6; ++i) {
                    if (BackupManager.selectedData[i] == 1) {
                        ++n;
                    }
                }
                // Math.max keeps the divisor at 1 or more even when nothing is selected; with 3
                // selected the result is 33.
                BackupRestoreManager.progressPerStep = 100 / Math.max(n, 1);
                if (n != backupManager.enabledDataCount) {
                    BackupRestoreManager.deleteRequested = true;
                }
                new BackupDeleteThread("DeleteHistoryThread").start();
                b = true;
            }
        }
        else {
            showBackgroundToast(false);
        }
        return b;
    }
    
    /**
     * Puts operation back to 1, so restore and delete, which need 1, can start again. subOperation
     * is left unchanged.
     */
    public static void resetOperation() {
        BackupRestoreManager.operation = 1;
    }
    
    /**
     * Records one category as backed up: the last backup time is set to now, category n gets local
     * count 1, and the backed-up flag is set.
     */
    private static void markCategoryDone(final int n) {
        BackupRestoreManager.historyStore.setLastBackupTime(System.currentTimeMillis());
        BackupRestoreManager.historyStore.setLocalCount(n, 1);
        BackupRestoreManager.historyStore.setDataBackedUp(true);
    }
    
    /**
     * Checks only CommunicationManager's network error. A non-zero error aborts the run with the
     * matching network message and returns false; zero returns true.
     */
    public static boolean checkStorage() {
        int n = 0;
        final int networkError = CommunicationManager.getNetworkError();
        if (networkError != 0) {
            abort(UiHelper.getNetworkMessage(networkError));
            n = 0;
        }
        else {
            n = 1;
        }
        return n != 0;
    }
    
    public static int getLastOperation() {
        return BackupRestoreManager.lastOperation;
    }
    
    /**
     * Packs the current progress into a BackupRecord with state 100: detail is statusMessage,
     * version the overall percent, dataType the category and stage the step code.
     */
    public static void notifyProgress() {
        final BackupRecord message = new BackupRecord();
        message.detail = BackupRestoreManager.statusMessage;
        message.version = BackupRestoreManager.progress;
        message.dataType = BackupRestoreManager.progressPhase;
        message.stage = BackupRestoreManager.progressStep;
        message.state = 100;
        UiHelper.sendMessage(BackupRestoreManager.uiHandler, message);
    }
    
    public static String getLastMessage() {
        return BackupRestoreManager.lastMessage;
    }
    
    /**
     * Wipes backup state according to the license. A trial license runs clearAll; a pirated or
     * non-activated one first clears the whole history store and then runs clearAll. Both can
     * apply in one call.
     */
    public static void refreshState() {
        LicenseManager.getInstance();
        if (LicenseManager.isTrial()) {
            clearAll();
        }
        if (LicenseManager2.getInstance().isPirated() || !LicenseManager.isActivated()) {
            BackupRestoreManager.historyStore.clearAll();
            clearAll();
        }
    }
    
    public static boolean isAutoBackup() {
        return BackupRestoreManager.isAutoBackup;
    }
    
    public static long getAlarmTime() {
        return BackupRestoreManager.alarmTime;
    }
    
    public static boolean isSilent() {
        return BackupRestoreManager.silent;
    }
    
    public static float getProgressFraction() {
        return BackupRestoreManager.progressFraction;
    }
    
    // Deletes the selected categories on the server, then the local history.
    static void deleteSelectedHistory() {
        // Counts categories that are not selected.
        int skipped = 0;
        // Step 4 with n 1001 sets the bar to 5 percent and notifies a manual screen.
        advance(1001, 4, 5);
        for (int i = 0; i < BackupManager.selectedData.length; i++) {
            if (BackupManager.selectedData[i] == 1) {
                // Server-side types are numbered from 1, so slot i deletes type i + 1. The first
                // failure aborts, leaving later categories on the server and all local history in
                // place.
                final BaseResponse response = BackupClient.deleteByType(i + 1);
                // A null response aborts with the generic failed-to-delete text; a non-success
                // status aborts with the server's error text.
                if (response == null) {
                    abort(Main.appContext.getResources().getString(R.string.msg_failed_to_delete));
                    return;
                }
                if (response.status != 1) {
                    abort(response.errorText);
                    return;
                }
            }
            else {
                skipped++;
            }
        }
        if (BackupRestoreManager.progress != 65) {
            BackupRestoreManager.progress = skipped * 10 + BackupRestoreManager.progress + 5;
        }
        // After the server deletions the bar jumps to 70. Local data and history are then cleared,
        // and 100 ends the run through the completion block of advance.
        advance(1001, 4, 70);
        deleteSelectedCategories();
        advance(1001, 4, 100);
    }
    
    // Deletes all backed-up data on the server, then the local history.
    static void deleteAllHistory() {
        // Same sequence as deleteSelectedHistory, but with a single server call for everything and
        // n 1000. The local clearing still follows BackupManager.selectedData.
        advance(1000, 4, 5);
        final BaseResponse response = BackupClient.deleteAll();
        if (response == null) {
            abort(Main.appContext.getResources().getString(R.string.msg_failed_to_delete));
        }
        else if (response.status != 1) {
            abort(response.errorText);
        }
        else {
            advance(1000, 4, 70);
            deleteSelectedCategories();
            advance(1000, 4, 100);
        }
    }
    
    /**
     * A new wake lock object is created on each call and replaces the field, then it is acquired
     * if not held. Errors are logged, and the run goes on without the lock.
     */
    private static void acquireWakeLock() {
        try {
            BackupRestoreManager.wakeLock = ((PowerManager)Main.appContext.getSystemService("power")).newWakeLock(536870913, "ScrBackupRestore");
            synchronized (BackupRestoreManager.wakeLock) {
                if (!BackupRestoreManager.wakeLock.isHeld()) {
                    BackupRestoreManager.wakeLock.acquire();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Logger.log("BACKUP", 5, ex.getMessage(), ex);
        }
        Logger.log("BACKUP", 3, "Got Wake Lock");
    }
    
    /**
     * Guarded against a null or unheld lock, so abort may call it before any lock was taken.
     */
    private static void releaseWakeLock() {
        try {
            if (BackupRestoreManager.wakeLock != null && BackupRestoreManager.wakeLock.isHeld()) {
                synchronized (BackupRestoreManager.wakeLock) {
                    BackupRestoreManager.wakeLock.release();
                }
            }
        }
        catch (Exception ex) {
            Logger.log("BACKUP", 5, ex.getMessage(), ex);
        }
        Logger.log("BACKUP", 3, "Released Wake Lock");
    }
    
    /**
     * Cancels the alarm stored in pendingAlarmTime and zeroes the field.
     */
    private static void cancelAlarm() {
        AutoBackupAlarm.cancelAutoBackup(BackupRestoreManager.pendingAlarmTime);
        BackupRestoreManager.pendingAlarmTime = 0L;
    }
    
    /**
     * Deletes everything under the backup folder, then recreates it and the calendar, contacts and
     * SMS subfolders that hold the backup files named above.
     */
    private static void clearBackupDirs() {
        new DataWiper().wipeAll(BackupRestoreManager.backupDir);
        FileUtils.createDirectory(BackupRestoreManager.backupDir);
        FileUtils.createDirectory(BackupRestoreManager.calendarBackupDir);
        FileUtils.createDirectory(BackupRestoreManager.contactsBackupDir);
        FileUtils.createDirectory(BackupRestoreManager.smsBackupDir);
    }
    
    /**
     * Same wipe and recreate for the restore folder and its three subfolders.
     */
    private static void clearRestoreDirs() {
        new DataWiper().wipeAll(BackupRestoreManager.restoreDir);
        FileUtils.createDirectory(BackupRestoreManager.restoreDir);
        FileUtils.createDirectory(BackupRestoreManager.calendarRestoreDir);
        FileUtils.createDirectory(BackupRestoreManager.contactsRestoreDir);
        FileUtils.createDirectory(BackupRestoreManager.smsRestoreDir);
    }
    
    /**
     * For each selected category, clears its local data through the category class and sets both
     * remote and local counts to -1. If no category is left with a positive remote count, the
     * backed-up flag is cleared.
     */
    static void deleteSelectedCategories() {
        if (BackupManager.selectedData[0] == 1) {
            new CategoryTask(1).delete();
            BackupRestoreManager.historyStore.setRemoteCount(1, -1);
            BackupRestoreManager.historyStore.setLocalCount(1, -1);
        }
        if (BackupManager.selectedData[1] == 1) {
            new CategoryTask(2).delete();
            BackupRestoreManager.historyStore.setRemoteCount(2, -1);
            BackupRestoreManager.historyStore.setLocalCount(2, -1);
        }
        if (BackupManager.selectedData[2] == 1) {
            new SmsBackup();
            // SMS data is cleared through the static SmsBackup.resetDatabase.
            SmsBackup.resetDatabase();
            BackupRestoreManager.historyStore.setRemoteCount(3, -1);
            BackupRestoreManager.historyStore.setLocalCount(3, -1);
        }
        if (BackupManager.selectedData[3] == 1) {
            new BackupProgress(4).delete();
            BackupRestoreManager.historyStore.setRemoteCount(4, -1);
            BackupRestoreManager.historyStore.setLocalCount(4, -1);
        }
        if (BackupManager.selectedData[4] == 1) {
            new BackupProgress(5).delete();
            BackupRestoreManager.historyStore.setRemoteCount(5, -1);
            BackupRestoreManager.historyStore.setLocalCount(5, -1);
        }
        if (BackupManager.selectedData[5] == 1) {
            new BackupProgress(6).delete();
            BackupRestoreManager.historyStore.setRemoteCount(6, -1);
            BackupRestoreManager.historyStore.setLocalCount(6, -1);
        }
        if (BackupRestoreManager.historyStore.getRemoteCount(1) <= 0 && BackupRestoreManager.historyStore.getRemoteCount(3) <= 0 && BackupRestoreManager.historyStore.getRemoteCount(2) <= 0 && BackupRestoreManager.historyStore.getRemoteCount(4) <= 0 && BackupRestoreManager.historyStore.getRemoteCount(5) <= 0 && BackupRestoreManager.historyStore.getRemoteCount(6) <= 0) {
            BackupRestoreManager.historyStore.setDataBackedUp(false);
        }
    }
    
    /**
     * Full local wipe used by refreshState. It cancels both alarms, deletes the data of the
     * categories marked in restoreEnabled (the last restore's selection), drops the stored
     * registration and leaves the manager in the error state.
     */
    private static void clearAll() {
        cancelAlarm();
        AutoBackupAlarm.cancelAutoBackup(BackupRestoreManager.nextAlarmTime);
        if (BackupRestoreManager.restoreEnabled[0]) {
            new CategoryTask(1).delete();
            BackupRestoreManager.historyStore.setRemoteCount(1, -1);
            BackupRestoreManager.historyStore.setLocalCount(1, -1);
        }
        if (BackupRestoreManager.restoreEnabled[1]) {
            new CategoryTask(2).delete();
            BackupRestoreManager.historyStore.setRemoteCount(2, -1);
            BackupRestoreManager.historyStore.setLocalCount(2, -1);
        }
        if (BackupRestoreManager.restoreEnabled[2]) {
            new SmsBackup();
            SmsBackup.resetDatabase();
            BackupRestoreManager.historyStore.setRemoteCount(3, -1);
            BackupRestoreManager.historyStore.setLocalCount(3, -1);
        }
        if (BackupRestoreManager.restoreEnabled[3]) {
            new BackupProgress(4).delete();
            BackupRestoreManager.historyStore.setRemoteCount(4, -1);
            BackupRestoreManager.historyStore.setLocalCount(4, -1);
        }
        if (BackupRestoreManager.restoreEnabled[4]) {
            new BackupProgress(5).delete();
            BackupRestoreManager.historyStore.setRemoteCount(5, -1);
            BackupRestoreManager.historyStore.setLocalCount(5, -1);
        }
        if (BackupRestoreManager.restoreEnabled[5]) {
            new BackupProgress(6).delete();
            BackupRestoreManager.historyStore.setRemoteCount(6, -1);
            BackupRestoreManager.historyStore.setLocalCount(6, -1);
        }
        BackupRestoreManager.historyStore.setDataBackedUp(false);
        reset();
        clearBackupDirs();
        // Device id -1 and a null password make the next auto backup register again through
        // initBackup.
        BackupRestoreManager.historyStore.setDeviceId(-1L);
        BackupRestoreManager.historyStore.setPassword(null);
        // hasError is set after reset(), so advance ignores reports until the next start call
        // resets again.
        BackupRestoreManager.hasError = true;
        // Both codes go back to 1, so any start call is accepted next.
        BackupRestoreManager.operation = (BackupRestoreManager.subOperation = 1);
        BackupRestoreManager.lastMessage = "";
    }
    
    /**
     * Code 35, while a backup, restore, delete or auto backup runs and the network has an error,
     * aborts that run through checkStorage and returns 2. Every other case returns 3, including
     * code 35 with no error or no running operation.
     */
    @Override
    public final int handle(final int n, final Object o) {
        int result = 2;
        switch (n) {
            case 35:
                if (CommunicationManager.getNetworkError() != 0 && (BackupRestoreManager.operation == 2 || BackupRestoreManager.operation == 3 || BackupRestoreManager.operation == 4 || BackupRestoreManager.subOperation == 2)) {
                    checkStorage();
                    break;
                }
                // falls through when no running operation is affected
            default:
                result = 3;
                break;
        }
        return result;
    }
}
