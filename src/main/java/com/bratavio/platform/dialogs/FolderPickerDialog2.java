package com.bratavio.platform.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bratavio.platform.antitheft.RecoveryStrings;
import com.bratavio.platform.components.activities.ScrAtRemoteWipeDialogActivity;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.SystemInfo;
import com.bratavio.platform.virusprotection.ExcludedFilesList;
import com.bratavio.platform.virusprotection.ProtectionSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

/**
 * Lets the user pick files and folders to exclude. Each pick is stored as "currentPath/name", and
 * filterEntries and saveExclusions rely on that format.
 */
public final class FolderPickerDialog2 extends BaseDialog {
    FileListAdapter currentAdapter = null;
    /**
     * Each descent into a folder pushes the parent adapter here, and onBackPressed pops it to go
     * back up.
     */
    Stack adapterStack = new Stack();

    ArrayList selectedPaths = new ArrayList();

    ScrAtRemoteWipeDialogActivity hostActivity;

    ListView fileList;

    Button doneButton;

    TextView subHeading = null;

    private File rootDir;

    private ArrayList excludedPaths = null;

    protected ProtectionSettings protectionHelper;

    int selectedCount = 0;

    /**
     * The first back press at the root with pending picks only warns. The second one closes. Any
     * item tap clears this flag again.
     */
    boolean exitWarningShown = false;

    public FolderPickerDialog2(ScrAtRemoteWipeDialogActivity paramActivity) {
        super(paramActivity, (byte) 0);
        this.hostActivity = paramActivity;
    }

    private static ArrayList toPaths(ArrayList paramArrayList) {
        ArrayList localArrayList = new ArrayList();
        Iterator localIterator = paramArrayList.iterator();
        while (localIterator.hasNext())
            localArrayList.add(((StorageEntry) localIterator.next()).path);
        return localArrayList;
    }

    /**
     * Each path is labelled as SD card when it contains "sdcard" and as internal storage
     * otherwise. The path string itself is kept unchanged.
     */
    private ArrayList toStorageEntries(ArrayList paramArrayList) {
        ArrayList localArrayList = new ArrayList(paramArrayList.size());
        for (int i = 0; i < paramArrayList.size(); i++) {
            String str1 = (String) paramArrayList.get(i);
            String str2;
            if (str1.contains("sdcard"))
                str2 = this.hostActivity.getString(R.string.lbl_sdCard);
            else
                str2 = this.hostActivity.getString(R.string.lbl_internalStorage);
            localArrayList.add(new StorageEntry(this, str1, str2));
        }
        return localArrayList;
    }

    // Drops entries that are already excluded and marks the ones selected in this session.
    final ArrayList filterEntries(ArrayList localArrayList) {
        ArrayList localArrayList2 = null;
        // A null input returns null.
        if (localArrayList != null) {
            if ((this.excludedPaths != null) && (this.excludedPaths.size() > 0)) {
                localArrayList2 = new ArrayList();
                for (int j = 0; j < localArrayList.size(); j++) {
                    FileEntry localFileEntry = (FileEntry) localArrayList.get(j);
                    String str = localFileEntry.parentPath + File.separator + localFileEntry.name;

                    for (int k = 0; k < this.excludedPaths.size(); k++) {
                        if (str.equals(this.excludedPaths.get(k)))
                            break;
                        // An entry is kept only when the inner loop reaches the last excluded path
                        // without a match. With excludedPaths [a, b], entry "c" is added at k = 1,
                        // while entry "a" hits the break at k = 0 and is dropped.
                        if ((!localArrayList2.contains(localFileEntry)) && (k == this.excludedPaths.size() - 1)) {
                            if (this.selectedPaths.contains(localFileEntry.parentPath + File.separator + localFileEntry.name)) {
                                localFileEntry.selected = true;
                            }
                            localArrayList2.add(localFileEntry);
                        }
                    }
                }
            } else {
                // With no exclusions the input list itself is returned, and its entries are marked
                // in place.
                localArrayList2 = localArrayList;
                for (int i = 0; i < localArrayList2.size(); i++) {
                    FileEntry localFileEntry = (FileEntry) localArrayList2.get(i);
                    if (this.selectedPaths.contains(localFileEntry.parentPath + File.separator + localFileEntry.name)) {
                        localFileEntry.selected = true;
                    }
                }
            }
        }
        return localArrayList2;
    }

    private void showNoMediaFound() {
        String str = RecoveryStrings.getString(R.string.lbl_no_media_found);
        int i = 0;
        UiHelper.showCenteredText(str, i);
        closeDialog();
    }

    /**
     * Builds the root listing with one entry per mount path. An empty mount list or any exception
     * leaves the result null.
     */
    private FileListAdapter createRootAdapter() {
        FileListAdapter localFileListAdapter = null;
        try {
            String[] arrayOfString = SystemInfo.getMountPathList();

            if (arrayOfString.length != 0) {
                FileEntry[] arrayOfFileEntry = new FileEntry[arrayOfString.length];
                for (int i = 0; i < arrayOfString.length; i++) {
                    File localFile = new File(arrayOfString[i]);
                    arrayOfFileEntry[i] = new FileEntry(this, localFile.getName(), localFile.getParent(), localFile.isDirectory());
                }
                ArrayList localArrayList = new ArrayList();
                Collections.addAll(localArrayList, arrayOfFileEntry);
                localArrayList = filterEntries(localArrayList);
                localFileListAdapter = new FileListAdapter(this, this.hostActivity, localArrayList);
                // Every root entry gets the parent of the first mount path as its current path.
                localFileListAdapter.setCurrentPath(arrayOfFileEntry[0].parentPath);

                if (localArrayList.size() > 0) {
                    this.adapterStack.push(localFileListAdapter);
                    localFileListAdapter.sort(new FileEntryComparator(this, (byte) 0));
                    localFileListAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return localFileListAdapter;
    }

    /**
     * Round-trips the picks through StorageEntry and back to plain path strings, keeping the order
     * in which they were picked. Nothing is written when nothing is picked, and errors are only
     * printed.
     */
    public final void saveExclusions() {
        try {
            ArrayList paramList = new ArrayList();
            paramList = toPaths(toStorageEntries(this.selectedPaths));

            if ((paramList != null) && (paramList.size() > 0)) {
                ProtectionSettings localProtectionSettings = this.protectionHelper;
                ExcludedFilesList localExcludedFilesList = ExcludedFilesList.getInstance();
                localExcludedFilesList.addFiles(paramList);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    public final ListView getFileList() {
        return this.fileList;
    }

    /**
     * Dismisses the dialog, then finishes the host activity as well.
     */
    public final void closeDialog() {
        dismiss();
        this.hostActivity.finish();
    }

    public final void onBackPressed() {
        try {
            FileListAdapter localFileListAdapter = (FileListAdapter) this.fileList.getAdapter();
            if ((localFileListAdapter != null) && (localFileListAdapter.depth > 0)) {
                FileListAdapter childAdapter = (FileListAdapter) this.adapterStack.pop();
                // This restores the list and the Done button, which an empty folder hides, but
                // only when the parent listing has rows.
                if (childAdapter.getCount() > 0) {
                    findViewById(R.id.tvNoFiles).setVisibility(View.GONE);
                    this.fileList.setVisibility(View.VISIBLE);
                    this.doneButton.setEnabled(true);
                }
                this.fileList.setAdapter(childAdapter);
                this.subHeading.setText(childAdapter.currentPath);
                this.currentAdapter = childAdapter;
            } else if ((this.selectedPaths != null) && (this.selectedPaths.size() > 0) && (!this.exitWarningShown)) {
                UiHelper.showCenteredText(this.hostActivity.getString(R.string.msg_ignore_selected_entries, new Object[]{Integer.valueOf(this.selectedPaths.size())}), 1);
                this.exitWarningShown = true;
            } else {
                closeDialog();
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    protected final void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        try {
            setContentView(R.layout.dlg_folder);

            setCancelable(true);

            // The rest of setup still runs after this call.
            if (!SystemInfo.isExternalStorageMounted()) {
                showNoMediaFound();
            }
            if (this.rootDir == null) {
                this.rootDir = new File("//");
            }

            this.subHeading = ((TextView) findViewById(R.id.ListPopupSubHeading));

            UiHelper.setDialogTextViewStyle(this.hostActivity, this, R.id.ListPopupHeading, RecoveryStrings.getString(R.string.lbl_add_folders_to_exclude), R.style.DialogHeadingText);
            UiHelper.setDialogTextViewStyle(this.hostActivity, this, R.id.ListPopupSubHeading, "", R.style.DialogSubHeadingText);

            this.doneButton = ((Button) findViewById(R.id.btnOk));
            this.doneButton.setText(RecoveryStrings.getString(R.string.btn_done));

            ViewStyler.styleButton(this.doneButton);
            this.doneButton.setTextAppearance(this.hostActivity, R.style.DialogButtonText);
            this.doneButton.setOnClickListener(new DoneClickListener(this));
            try {
                this.protectionHelper = new ProtectionSettings();
                ProtectionSettings localProtectionSettings = this.protectionHelper;
                // Exclusions are read once here, so filterEntries does not see exclusions added
                // later while this dialog is open.
                this.excludedPaths = ExcludedFilesList.getInstance().getFiles();
                this.fileList = ((ListView) findViewById(R.id.listplaylist));

                this.fileList.setSelector(R.drawable.dialog_row_ontap);

                // The root adapter is built only on the first onCreate.
                if (this.currentAdapter == null) {
                    this.currentAdapter = createRootAdapter();
                    this.fileList.setAdapter(this.currentAdapter);
                }
                if ((this.currentAdapter == null) || (this.currentAdapter.getCount() == 0)) {
                    showNoMediaFound();
                }
                this.fileList.setOnItemClickListener(new ItemClickListener(this));
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        } catch (Exception localException1) {
        }
    }
}
