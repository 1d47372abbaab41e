/*
 * Shows an editable list of websites and lets the user add, select and delete entries; the boolean
 * argument "EXCLUDE_FRAGMENT" picks whether it works on the excluded-sites list or the
 * restricted-sites list. The list is built once from the preferences into ToggleState items held
 * by the adapter, and the adapter stays the working copy that the add, select-all and delete
 * actions change. Adding and removing are requested through WebSecurityPrefs with this fragment as
 * the Observer: a please-wait dialog is shown first, and onDetach dismisses it and applies the
 * result. The same instance handles button clicks, row clicks and those callbacks, so visibleCount
 * and selectedCount are shared among them.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bratavio.platform.components.tablet.activities.ScrWebSecuritySettings;
import com.bratavio.platform.components.tablet.activities.helper.ToggleState;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.AddUrlDialogFragment;
import com.bratavio.platform.tablet.dialogs.DlgFrgConfirmation;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.platform.websec.SiteAction;
import com.bratavio.platform.websec.WebSecurityPrefs;

import java.util.ArrayList;
import java.util.Vector;

public class FrgWsBaseLoader extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, Observer {
    private int layoutRes = R.layout.tablet_ws_block_websites;
    /**
     * Validates URLs and issues the add and remove requests in both modes; excludeMode is passed
     * along to say which list is meant.
     */
    WebSecurityPrefs restrictSettings;
    private ArrayList siteItems;
    private ListView siteListView;
    private ArrayAdapter siteAdapter; 
    View rootView;
    /**
     * Set from the adapter count after select-all, after a removal and after an enabled add
     * result; it starts at zero.
     */
    int visibleCount = 0;
    /**
     * Set only by the select-all box (all visible or zero) and reset to zero by reload; the delete
     * action refuses to start while it is zero.
     */
    int selectedCount = 0;
    boolean excludeMode = false;
    /**
     * Used only for the excluded list's count and contents.
     */
    WebSecurityPrefs excludeSettings;  
    
    private DlgFrgPleaseWait waitDialog = new DlgFrgPleaseWait();

    
    /**
     * Walks the view tree depth-first and changes every descendant, but not the group passed in.
     */
    private void setChildrenEnabled(ViewGroup group, boolean enabled) {
        final int childCount = group.getChildCount();
        for (int idx = 0; idx < childCount; ++idx) {
            View child = group.getChildAt(idx);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
               setChildrenEnabled((ViewGroup) child, enabled);
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cb_restrict_websites:
            CheckBox urls = (CheckBox) v;
            // Greys out or re-enables the whole content area to match the box, and stores the
            // choice right away.
            setChildrenEnabled((ViewGroup)rootView.findViewById(R.id.rl_ws_content), urls.isChecked());
            WebSecurityPrefs.setRestrictWebsites(urls.isChecked());
            break;
        case R.id.ivAddSite:
            if(excludeMode) {
                // The check is for exactly 100 entries, so once that count is reached the add
                // dialog is not opened.
                if(excludeSettings.getExcludedWebsiteCount() == 100) {
                    UiHelper.showCenteredResToast(R.string.msg_ws_max_excluded_cnt_reached, Toast.LENGTH_LONG);
                    return;
                }
                showAddUrlDialog(getString(R.string.ttl_ws_add_url_to_exclude));
            }
            else {
                if(WebSecurityPrefs.getRestrictedWebsiteCount() == 100) {
                    UiHelper.showCenteredResToast(R.string.msg_ws_max_restricted_cnt_reached, Toast.LENGTH_LONG);
                    return;
                }
                showAddUrlDialog(getString(R.string.ttl_ws_add_url_to_restrict));   
            }
            break;
        case R.id.ivDeleteSite:
            // Deletion needs a non-empty list and at least one selection; each failure shows its
            // own toast and returns without opening a dialog.
            if(siteAdapter.getCount() > 0) {
                if(selectedCount > 0){
                    // The message is formatted with selectedCount, for example 3 gives a prompt to
                    // remove 3 websites.
                    String text = String.format(getString(R.string.msg_ws_remove_websites), selectedCount);             
                    DlgFrgConfirmation dialog = new DlgFrgConfirmation();                       
                    Activity activity =getActivity(); 
                    dialog.setTitle(activity.getString(R.string.title_dlg_confirm));
                    dialog.setMessage(text);
                    // Anchors the confirmation to the details pane before it is shown through the
                    // activity's fragment manager.
                    dialog.setPosition(R.id.fl_detailsLayout);
                    dialog.setOkText(activity.getString(R.string.btn_yes));
                    dialog.setCancelText(activity.getString(R.string.btn_no));      
                    dialog.show(getActivity().getSupportFragmentManager(), "DlgFrgConfirmation");                    
                }
                else
                {
                    UiHelper.showCenteredResToast(R.string.msg_ws_select_at_least_one_site, Toast.LENGTH_SHORT);
                    return;

                }
            }
            else {
                UiHelper.showCenteredResToast(R.string.msg_ws_no_url_to_delete, Toast.LENGTH_SHORT);
                return;
            }
            break;
        case R.id.cbSelectAllSites:
            boolean checked = ((CheckBox) v).isChecked();
            if(siteAdapter.getCount() > 0) {
                for (int idx = 0; idx < visibleCount; ++idx) {
                    ToggleState state = (ToggleState) siteAdapter.getItem(idx);
                    state.setFlag(checked);
                }
                // The counts are refreshed after the rows are redrawn; checking gives
                // selectedCount equal to the full adapter count, and unchecking gives zero.
                siteAdapter.notifyDataSetChanged();
                visibleCount = siteAdapter.getCount();
                selectedCount = (checked) ? visibleCount : 0;
            }
            else {
                // The click has already flipped the box, so toggling it again leaves it as it was,
                // because an empty list has nothing to select.
                CheckBox cb = (CheckBox) v;
                cb.toggle();
                UiHelper.showCenteredResToast(R.string.msg_ws_no_url_to_select, Toast.LENGTH_SHORT);
            }
            break;
        default:
            break;    
        }
    }

    private void showAddUrlDialog(String title) {
        AddUrlDialogFragment addUrlFragment = new AddUrlDialogFragment();
        // The dialog title is passed in through setUrl, and prepare is called before show.
        addUrlFragment.setUrl(title);
        addUrlFragment.prepare();
        addUrlFragment.show(getActivity().getSupportFragmentManager(), "AddUrlDialogFragment");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps siteItems and the adapter when the activity is recreated.
        setRetainInstance(true);
        restrictSettings = new WebSecurityPrefs();
        // getArguments must be non-null here. A missing key falls back to the restricted-sites
        // mode.
        excludeMode = getArguments().getBoolean("EXCLUDE_FRAGMENT", false);
        excludeSettings = new WebSecurityPrefs();
                
        // Loads from the preferences only when no list is held yet.
        if (siteItems == null) {
            siteItems = (excludeMode)? loadExcludedItems() : loadSiteItems();
        }
        
        siteAdapter = new WsBlockedSiteAdapter(this, this.getActivity(), siteItems);
        ((ScrWebSecuritySettings)getActivity()).backBlocked = false;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No container means the fragment has no place in the layout, so no view is built.
        if (container == null) {
            return null;
        }

        rootView = inflater.inflate(layoutRes, container, false);
        ((ImageView) rootView.findViewById(R.id.ivAddSite)).setOnClickListener(this);
        ((ImageView) rootView.findViewById(R.id.ivDeleteSite)).setOnClickListener(this);
        ((CheckBox) rootView.findViewById(R.id.cbSelectAllSites)).setOnClickListener(this);
        siteListView = (ListView) rootView.findViewById(R.id.lv_blocked_sites); 
        siteListView.setOnItemClickListener(this);
        siteListView.setAdapter(siteAdapter);
        
        // Only the restricted-sites mode has the master checkbox and the sub action bar. The
        // excluded mode hides that bar.
        if(!excludeMode) {
            CheckBox fcCheckBox = (CheckBox) rootView.findViewById(R.id.cb_restrict_websites);
            boolean enabled = WebSecurityPrefs.isRestrictWebsites();
            fcCheckBox.setChecked(enabled);
            fcCheckBox.setOnClickListener(this);
            // With restriction off, the subtitle bar is disabled. If entries exist, a
            // non-cancelable progress dialog is shown and handed to DismissDialogRunnable, which
            // is posted to run 400 ms later on a Handler bound to the current thread.
            if(!enabled) {
                UiHelper.setChildrenEnabled((ViewGroup) rootView.findViewById(R.id.rlSiteExclusionSubTitleBar), enabled);
                if(siteAdapter.getCount() > 0) {
                    
                    ProgressDialog progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle(getString(R.string.msg_please_wait));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    final Runnable r = new DismissDialogRunnable(this, progressDialog);
                    final Handler handler = new Handler();
                    handler.postDelayed(r, 400);
                }    
            }
            rootView.findViewById(R.id.rl_sub_action_bar).setVisibility(View.VISIBLE);
        }
        else {
            rootView.findViewById(R.id.rl_sub_action_bar).setVisibility(View.GONE);
            // The excluded list is greyed out as a whole while category restriction is off.
            if(!WebSecurityPrefs.isRestrictCategory()) {
                UiHelper.setChildrenEnabled((ViewGroup) rootView.findViewById(R.id.ws_root), false);
            }
        }
        return rootView;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // A row tap toggles that row's checkbox.
        CheckBox cb = (CheckBox) view.findViewById(R.id.cb_select_website);
        cb.toggle();
    }
    
    //Load items from the excluded list
    private ArrayList loadExcludedItems() {
        String[] sites = excludeSettings.getExcludedWebsites();
        // The array only stages the wrappers; the returned list holds the same ToggleState objects
        // in preference order, and an empty preference array gives an empty list.
        ToggleState[] states = new ToggleState[sites.length];
        ArrayList items = new ArrayList(states.length);
        for (int idx = 0; idx < sites.length; ++idx) {
            states[idx] = new ToggleState(sites[idx]);
            items.add(states[idx]);
        }
        return items;
    }
    
    //Load items from the restricted list
    private ArrayList loadSiteItems() {
        String[] sites = WebSecurityPrefs.getRestrictedWebsites();
        ToggleState[] states = new ToggleState[sites.length];
        ArrayList items = new ArrayList(states.length);
        for (int idx = 0; idx < sites.length; ++idx) {
            states[idx] = new ToggleState(sites[idx]);
            items.add(states[idx]);
        }
        return items;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void reload() {
        // The wait dialog is shown before the removal request. onDetach dismisses it when the
        // request reports back.
        waitDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
        waitDialog.show(getActivity().getSupportFragmentManager(), "EXCLUDE_FRAGMENT");
        Vector<ToggleState> removeList = new Vector<ToggleState>();              
        // Flagged items are collected first and removed in a second pass, so removing from the
        // adapter does not shift indexes during the scan.
        for (int idx = 0; idx < siteAdapter.getCount(); ++idx) {
            ToggleState state = (ToggleState) siteAdapter.getItem(idx);
            if(state.getFlag()) {
                removeList.add(state);
            }
        }
        String[] url = new String [removeList.size()];
        for(int i=0; i< removeList.size(); i++){
            ToggleState selectedstate = removeList.get(i);
            siteAdapter.remove(selectedstate);
            url[i] = selectedstate.getLabel();
        }
        
        // The labels go out in the order the items were found, and they are already gone from the
        // adapter before the request reports back.
        restrictSettings.removeWebsites(url, this, excludeMode);        
        siteAdapter.notifyDataSetChanged();
        visibleCount = siteAdapter.getCount();
        selectedCount = 0;
    }

    @Override
    public void onAttach(ScanResult result) {
        // Reports progress by showing the result's label as a short toast.
        UiHelper.showCenteredText(result.getLabel(), Toast.LENGTH_SHORT);
    }

    @Override
    public void onDetach(ScanResult result) {
        waitDialog.dismiss();
        // Only an enabled ADD result changes the list; the payload string becomes a new unselected
        // item.
        if(result.getEnabled()) {
            if(result.getCode() == SiteAction.ADD.ordinal()) {
                siteAdapter.add(new ToggleState((String) result.getPayload()));
                visibleCount = siteAdapter.getCount();
                siteAdapter.notifyDataSetChanged();
            }
            else if(result.getCode() == SiteAction.REMOVE.ordinal()){                
            }
        }
        // The select-all box ends checked only when the list is non-empty and every item is
        // flagged. For example, with 3 items of which 2 are flagged, the scan hits the unflagged
        // one and unchecks the box.
        CheckBox checkbox =  (CheckBox) rootView.findViewById(R.id.cbSelectAllSites);
        int count = siteAdapter.getCount();
        if ( count!= 0){
            for (int idx = 0; idx < count; ++idx) {
                ToggleState state = (ToggleState) siteAdapter.getItem(idx);
                if(!state.getFlag())
                {
                    checkbox.setChecked(false);
                    return;                             
                }
            }
            checkbox.setChecked(true);
        }
        else
            checkbox.setChecked(false);
    }

    @Override
    public void setContactNumber(String number) {
        //Check if it can be added and then request the addition

        if(restrictSettings.isValidUrl(number)) {
            // Input that isValidUrl rejects is ignored here, with no dialog and no request; a
            // valid URL gets the same wait dialog and tag as a removal.
            waitDialog.setMessageAndCancelable(getString(R.string.msg_please_wait), false);
            waitDialog.show(getActivity().getSupportFragmentManager(), "EXCLUDE_FRAGMENT");            
            restrictSettings.addWebsite(number, this, excludeMode);
        }
    }
}
