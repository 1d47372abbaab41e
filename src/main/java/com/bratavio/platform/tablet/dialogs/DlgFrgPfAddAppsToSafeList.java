/*
 * Lets the user pick installed apps to add to a safe list. The list shows every app returned by
 * AppInfo.getInstalledAppList except any passed to setExcludedItems, sorted by a name comparator.
 * The adapter is built only on the first onCreateDialog and kept through rotation by the retained
 * instance, so checks the user made survive view recreation. Save and Cancel, and taps on rows,
 * are handled by listener objects given this fragment. getCheckedItems returns the entries of
 * allItems whose checked flag is set.
 */
package com.bratavio.platform.tablet.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Button;
import android.widget.ListView;

import com.bratavio.platform.Main;
import com.bratavio.platform.util.AppInfo;
import com.bratavio.platform.market.R;

import java.util.ArrayList;
import com.bratavio.platform.widget.ThemedDialog;

public class DlgFrgPfAddAppsToSafeList extends DialogFragment {


    private ListView listView;

    /**
     * Package-visible and not assigned in this class. It must be non-null before getCheckedItems
     * runs, and each element is cast to AppInfo.
     */
    ArrayList allItems;


    /**
     * May be null, in which case nothing is excluded. It only has an effect if set before the
     * first onCreateDialog, since the adapter is built once.
     */
    private ArrayList excludedItems;

    int detailsLayoutId;

    /**
     * Kept across view recreation. It is rebuilt only while null.
     */
    private SafeAppListAdapter adapter;

    public final void setDetailsLayoutId() {
        this.detailsLayoutId = R.id.fl_detailsLayout;
    }

    public final void setExcludedItems(ArrayList excludedItems) {
        this.excludedItems = excludedItems;
    }

    /**
     * Returns a new list in allItems order, holding only checked entries. It is empty when nothing
     * is checked.
     */
    public final ArrayList getCheckedItems() {

        ArrayList checkedItems = new ArrayList();
        for (int i = 0; i < allItems.size(); i++) {
            if (((AppInfo) allItems.get(i)).checked) {
                checkedItems.add(allItems.get(i));
            }
        }

        return checkedItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {



        ThemedDialog dialog = new ThemedDialog(getActivity());

        dialog.setContentView(R.layout.tablet_performance_dlg_add_to_safe_list);

        dialog.setTitle(R.string.title_dialog_pf_add_to_safe_list);


        Button saveButton = (Button) dialog.findViewById(R.id.tablet_dlg_safe_app_list_btn_save);
        saveButton.setText(R.string.btn_save);

        Button cancelButton = (Button) dialog.findViewById(R.id.tablet_dlg_safe_app_list_btn_cancel);
        cancelButton.setText(R.string.btn_cancel);

        saveButton.setOnClickListener(new AddAppsConfirmListener(this));

        cancelButton.setOnClickListener(new AddAppsCancelListener(this));

        listView = (ListView) dialog.findViewById(R.id.tablet_dlg_safe_app_list_listview);


        listView.setOnItemClickListener(new SafeAppItemClickListener(this));

        // After rotation the retained adapter is reused, keeping the earlier exclusion, sort order
        // and checks.
        if (adapter == null) {


            ArrayList appList = AppInfo.getInstalledAppList(true);


            // Apps that are already in the safe list are not offered again
            if (excludedItems != null) {
                for (int i = 0; i < excludedItems.size(); i++) {
                    // Matching uses the elements' equals. An excluded entry not present in appList
                    // is skipped, and remove drops only its first match.
                    if (appList.contains(excludedItems.get(i))) {
                        appList.remove(excludedItems.get(i));
                    }

                }
            }

            // This local shadows the field until it is stored below, after sorting.
            SafeAppListAdapter adapter = new SafeAppListAdapter(this, Main.appContext, appList);
            adapter.sort(new SafeAppNameComparator(this, (byte) 0));
            adapter.notifyDataSetChanged();
            this.adapter = adapter;
        }


        // Runs on every rebuild, attaching the new ListView to the kept adapter.
        listView.setAdapter(adapter);

        return dialog;

    }

    @Override
    public void onDestroyView() {
        // Keeps the retained dialog from being dismissed when the view is recreated
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

}
