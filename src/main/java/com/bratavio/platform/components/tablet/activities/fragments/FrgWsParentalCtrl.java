/*
 * Manages the parental-control screen: a master checkbox that turns category restriction on or
 * off, a "use recommended settings" checkbox, and a list of categories the user can mark as
 * blocked. Each time the view is built, it asks WebSecurityPrefs for the categories, blocks the
 * activity's back action and shows a non-cancelable wait dialog until the result arrives. Both
 * checkboxes write their preference at once and enable or disable the dependent views. Row taps
 * take effect only while restriction is on.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.bratavio.platform.components.tablet.activities.ScrWebSecuritySettings;
import com.bratavio.platform.market.R;
import com.bratavio.platform.tablet.dialogs.DlgFrgPleaseWait;
import com.bratavio.platform.util.Observer;
import com.bratavio.platform.util.ScanResult;
import com.bratavio.platform.websec.ProtectionItem;
import com.bratavio.platform.websec.WebSecurityPrefs;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Parental-control category screen. Categories are fetched asynchronously with loadCategories(this)
 * and delivered to onDetach, which builds the list adapter.
 */
public class FrgWsParentalCtrl extends Fragment implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, Observer {
    private int pageIndex = 0;
    private int layoutRes = R.layout.tablet_ws_parental_ctrl;
    WebSecurityPrefs parentalSettings;
    private ProtectionItem[] categories;
    private ArrayAdapter categoryAdapter;
    private ListView categoryList;    
    private CheckBox enableParentalCheck;
    CheckBox useRecommendedCheck;
    boolean useRecommended = false;
    View rootView;
    
    private DlgFrgPleaseWait waitDialog = new DlgFrgPleaseWait();

    /**
     * The layout and page index travel in the arguments, and onCreateView reads the layout back
     * from them.
     */
    public FrgWsParentalCtrl() {
        Bundle args = new Bundle();
        args.putInt("_index", pageIndex);
        args.putInt("layout", layoutRes);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and with it the wait dialog object, when the activity is recreated.
        setRetainInstance(true);
        parentalSettings = new WebSecurityPrefs();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(getArguments().getInt("layout", layoutRes), container, false);
        
        useRecommendedCheck = (CheckBox) rootView.findViewById(R.id.cb_use_recommended_settings);
        // The stored value is applied before the listener is attached, so the initial state does
        // not trigger a new category request or preference write.
        useRecommendedCheck.setChecked(WebSecurityPrefs.isResetCategories());
        requestCategories();
        useRecommendedCheck.setOnCheckedChangeListener(this);      
        
        boolean delimitUsage = WebSecurityPrefs.isRestrictCategory();
        
        enableParentalCheck = ((CheckBox) rootView.findViewById(R.id.cb_enable_parental_ctrl));
        
        // Set before attaching the listener for the same reason, then the container is enabled to
        // match the stored restriction state.
        enableParentalCheck.setChecked(delimitUsage);
        enableParentalCheck.setOnCheckedChangeListener(this);
        setChildrenEnabled((ViewGroup)rootView.findViewById(R.id.rl_container), delimitUsage);
        
        categoryList = (ListView) rootView.findViewById(R.id.lv_blocked_categories); 
        categoryList.setOnItemClickListener(this);
        return rootView;
    }
    
    /**
     * Runs on every view build and whenever "use recommended" is checked, so each call starts a
     * fresh load and shows the wait dialog again.
     */
    private void requestCategories() {
        parentalSettings.loadCategories(this);
        ((ScrWebSecuritySettings)getActivity()).backBlocked = true;
        // Any other wait dialog still under the "Parental Control" tag, for example one left from
        // an earlier instance, is dismissed so that only this fragment's dialog is left.
        Fragment restored = getActivity().getSupportFragmentManager().findFragmentByTag("Parental Control");
        if (restored instanceof DlgFrgPleaseWait && restored != waitDialog) {
            ((DlgFrgPleaseWait) restored).dismiss();
        }
        waitDialog.setMessageAndCancelable(getString(R.string.msg_wscat_please_wait), false);
        waitDialog.show(getActivity().getSupportFragmentManager(), "Parental Control");
    }
    
    /**
     * Changes every descendant recursively but leaves the given group itself as it was.
     */
    final void setChildrenEnabled(ViewGroup group, boolean enabled) {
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
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        boolean delimitUsage = WebSecurityPrefs.isRestrictCategory();
        // Taps are ignored while category restriction is off. Otherwise the blocked icon follows
        // the checkbox, and INVISIBLE keeps its space in the row.
        if(delimitUsage) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_select_category);
            checkBox.toggle();
            if(checkBox.isChecked()) {
                ImageView iv = (ImageView)view.findViewById(R.id.iv_blocked_category);
                iv.setVisibility(View.VISIBLE);
            }
            else{
                ImageView iv = (ImageView)view.findViewById(R.id.iv_blocked_category);
                iv.setVisibility(View.INVISIBLE);
            }
        }         
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.cb_enable_parental_ctrl:
            WebSecurityPrefs.setRestrictCategory(isChecked);
            ViewGroup container = (ViewGroup) rootView.findViewById(R.id.rl_container);
            setChildrenEnabled(container , isChecked);
            // The list's current rows are switched along with the container.
            setChildrenEnabled((ViewGroup) rootView.findViewById(R.id.lv_blocked_categories), isChecked);
            break;
            
        case R.id.cb_use_recommended_settings:
            WebSecurityPrefs.setResetCategories(isChecked);
            // Only checking the box reloads the categories; unchecking just stores the preference.
            if (isChecked) {
                useRecommended = WebSecurityPrefs.isResetCategories();                
                requestCategories();
            }
            break;
        }
    }

    @Override
    public void onAttach(ScanResult result) {
    }

    @Override
    public void onDetach(ScanResult result) {
        ((ScrWebSecuritySettings)getActivity()).backBlocked = false;
        waitDialog.dismiss();
        // The payload must be a ProtectionItem array; a new adapter is built from a copy of it on
        // every delivery, replacing the previous one.
        categories = (ProtectionItem[]) result.getPayload();
        ArrayList list = new ArrayList();
        list.addAll(Arrays.asList(categories));
        categoryAdapter = new WsParentalCtrlAdapter(this, getActivity(), list);
        categoryList.setAdapter(categoryAdapter);
    }
}
