/*
 * Lets the user browse mounted storage folder by folder, tick files and folders, and on Done add
 * the ticked paths to the shared ExcludedFilesList. Each folder level is a FileListAdapter.
 * Opening a folder pushes the shown adapter onto adapterStack, and back pops it, with the
 * adapter's depth telling when the root is reached. The ticked full paths live in selectedPaths,
 * which ItemClickListener and SelectionClickListener edit directly and filterEntries reads to
 * re-tick entries when a folder is listed again. Entries already on the exclusion list are left
 * out of each listing.
 */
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

public final class ExcludeFilesDialog extends BaseDialog {
    FileListAdapter currentAdapter = null;
    /**
     * Adapters of the folders above the one shown; the top of the stack is where the back key
     * returns.
     */
    Stack adapterStack = new Stack();

    /**
     * Full paths ("parent/name") ticked in this session. They are saved on Done and ticked again
     * when a folder is relisted.
     */
    ArrayList selectedPaths = new ArrayList();

    ScrAtRemoteWipeDialogActivity hostActivity;

    ListView fileList;

    Button doneButton;

    TextView subHeading = null;

    private File rootDir;

    /**
     * Copy of the exclusion list taken in onCreate; if it is null or empty, no filtering happens.
     */
    private ArrayList excludedPaths = null;

    protected ProtectionSettings protectionHelper;

    /**
     * Running count that both click listeners raise and lower on each tick and untick.
     */
    int selectedCount = 0;

    /**
     * Set once the pending-selection warning has been shown at the root. Any item click clears it,
     * so the warning can show again.
     */
    boolean exitWarningShown = false;

    public ExcludeFilesDialog(ScrAtRemoteWipeDialogActivity activity) {
        super(activity, (byte) 0);
        this.hostActivity = activity;
    }

    /**
     * Keeps only each entry's path, in the same order.
     */
    private static ArrayList toPaths(ArrayList entries) {
        ArrayList paths = new ArrayList();
        Iterator iterator = entries.iterator();
        while (iterator.hasNext())
            paths.add(((StorageEntry) iterator.next()).path);
        return paths;
    }

    /**
     * Pairs each path with a label chosen by whether the path contains "sdcard". The order and
     * number of paths stay the same.
     */
    private ArrayList toStorageEntries(ArrayList paths) {
        ArrayList entries = new ArrayList(paths.size());
        for (int i = 0; i < paths.size(); i++) {
            String path = (String) paths.get(i);
            String label;
            if (path.contains("sdcard"))
                label = this.hostActivity.getString(R.string.lbl_sdCard);
            else
                label = this.hostActivity.getString(R.string.lbl_internalStorage);
            entries.add(new StorageEntry(this, path, label));
        }
        return entries;
    }

    // Drops entries that are already excluded and marks the ones selected in this session.
    final ArrayList filterEntries(ArrayList entries) {
        ArrayList result = null;
        if (entries != null) {
            // When there are exclusions, a new list is built. The inner loop stops at the first
            // exclusion equal to the entry's full path, and adds the entry only when it reaches
            // the last exclusion without a match. Example: with exclusions ["/p/q", "/m/a/x"],
            // entry x in "/m/a" passes k=0, matches at k=1 and is dropped, while entry y reaches
            // k=1 unmatched and is added.
            if ((this.excludedPaths != null) && (this.excludedPaths.size() > 0)) {
                result = new ArrayList();
                for (int j = 0; j < entries.size(); j++) {
                    FileEntry entry = (FileEntry) entries.get(j);
                    String fullPath = entry.parentPath + File.separator + entry.name;

                    for (int k = 0; k < this.excludedPaths.size(); k++) {
                        if (fullPath.equals(this.excludedPaths.get(k)))
                            break;
                        // result.contains uses FileEntry.equals, so a second entry with the same
                        // name and directory flag is not added.
                        if ((!result.contains(entry)) && (k == this.excludedPaths.size() - 1)) {
                            if (this.selectedPaths.contains(entry.parentPath + File.separator + entry.name)) {
                                entry.selected = true;
                            }
                            result.add(entry);
                        }
                    }
                }
            } else {
                // With no exclusions, the same list comes back, with matching entries ticked in
                // place.
                result = entries;
                for (int i = 0; i < result.size(); i++) {
                    FileEntry entry = (FileEntry) result.get(i);
                    if (this.selectedPaths.contains(entry.parentPath + File.separator + entry.name)) {
                        entry.selected = true;
                    }
                }
            }
        }
        // A null input gives null.
        return result;
    }

    /**
     * Shows the notice, then closes the dialog and finishes the host activity.
     */
    private void showNoMediaFound() {
        UiHelper.showCenteredText(RecoveryStrings.getString(R.string.lbl_no_media_found), 0);
        closeDialog();
    }

    /**
     * Builds the top level from SystemInfo's mount paths, one entry per mount, named after its
     * last path element. Returns null when there are no mounts or when any step throws.
     */
    private FileListAdapter createRootAdapter() {
        FileListAdapter rootAdapter = null;
        try {
            String[] mountPaths = SystemInfo.getMountPathList();

            if (mountPaths.length != 0) {
                FileEntry[] rootEntries = new FileEntry[mountPaths.length];
                for (int i = 0; i < mountPaths.length; i++) {
                    File mountDir = new File(mountPaths[i]);
                    rootEntries[i] = new FileEntry(this, mountDir.getName(), mountDir.getParent(), mountDir.isDirectory());
                }
                ArrayList entries = new ArrayList();
                Collections.addAll(entries, rootEntries);
                entries = filterEntries(entries);
                rootAdapter = new FileListAdapter(this, this.hostActivity, entries);
                // The root path shown is the parent of the first mount, taken from the unfiltered
                // array.
                rootAdapter.setCurrentPath(rootEntries[0].parentPath);

                // An adapter left empty by filtering is not pushed, and onCreate then treats its
                // zero count as no media.
                if (entries.size() > 0) {
                    this.adapterStack.push(rootAdapter);
                    rootAdapter.sort(new FileEntryComparator(this, (byte) 0));
                    rootAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootAdapter;
    }

    public final void saveExclusions() {
        try {
            ArrayList paths = new ArrayList();
            // Passing through StorageEntry gives back the same paths. They are added only when at
            // least one was ticked, and any failure is printed and nothing more is done.
            paths = toPaths(toStorageEntries(this.selectedPaths));

            if ((paths != null) && (paths.size() > 0)) {
                ExcludedFilesList.getInstance().addFiles(paths);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final ListView getFileList() {
        return this.fileList;
    }

    /**
     * dismiss() first goes through the host activity's back handling (see BaseDialog), and then
     * the host activity is finished.
     */
    public final void closeDialog() {
        dismiss();
        this.hostActivity.finish();
    }

    /**
     * There are three outcomes: below the root it goes back to the parent folder; at the root with
     * ticks pending it warns once; otherwise it closes.
     */
    public final void onBackPressed() {
        try {
            FileListAdapter shownAdapter = (FileListAdapter) this.fileList.getAdapter();
            if ((shownAdapter != null) && (shownAdapter.depth > 0)) {
                FileListAdapter parentAdapter = (FileListAdapter) this.adapterStack.pop();
                // Undoes the empty-folder state that ItemClickListener sets: it hides the no-files
                // text, shows the list and re-enables Done, but only if the parent has entries.
                if (parentAdapter.getCount() > 0) {
                    findViewById(R.id.tvNoFiles).setVisibility(View.GONE);
                    this.fileList.setVisibility(View.VISIBLE);
                    this.doneButton.setEnabled(true);
                }
                this.fileList.setAdapter(parentAdapter);
                this.subHeading.setText(parentAdapter.currentPath);
                this.currentAdapter = parentAdapter;
            } else if ((this.selectedPaths != null) && (this.selectedPaths.size() > 0) && (!this.exitWarningShown)) {
                // The toast shows the number of pending paths. Because exitWarningShown is now
                // true, the next back press closes the dialog.
                UiHelper.showCenteredText(this.hostActivity.getString(R.string.msg_ignore_selected_entries, new Object[]{Integer.valueOf(this.selectedPaths.size())}), 1);
                this.exitWarningShown = true;
            } else {
                closeDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.dlg_folder);

            setCancelable(true);

            // When storage is not mounted, the notice and close are triggered, but the setup below
            // still runs.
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
                // The exclusion copy must be loaded before createRootAdapter, because
                // filterEntries reads it while building the root listing.
                this.excludedPaths = ExcludedFilesList.getInstance().getFiles();
                this.fileList = ((ListView) findViewById(R.id.listplaylist));

                this.fileList.setSelector(R.drawable.dialog_row_ontap);

                // An adapter kept from an earlier onCreate is reused instead of building the root
                // again.
                if (this.currentAdapter == null) {
                    this.currentAdapter = createRootAdapter();
                    this.fileList.setAdapter(this.currentAdapter);
                }
                // Null covers the no-mount and failure cases of createRootAdapter; zero covers the
                // case where every root is excluded.
                if ((this.currentAdapter == null) || (this.currentAdapter.getCount() == 0)) {
                    showNoMediaFound();
                }
                this.fileList.setOnItemClickListener(new ItemClickListener(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }
    }
}
