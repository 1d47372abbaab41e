/*
 * Shows the bundled HTML help page in a zoomable WebView, with a checkbox that switches the host
 * ScrHelp between normal and full-screen layout. The host's titleBarHidden flag is the shared
 * state. onCreate reads it to show the scan-options popup when the title bar is already hidden.
 * Each checkbox click flips the flag through toggleTitleBar and then schedules a restore task
 * after a short delay.
 */
package com.bratavio.platform.components.tablet.activities.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.bratavio.platform.components.tablet.activities.ScrHelp;
import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;

@SuppressLint("NewApi")
@TargetApi(11)
public class FrgHelpHelp extends Fragment implements View.OnClickListener {
    SpinnerProgressDialog loadingDialog;
    View rootView;
    WebView helpWebView;
    private int layoutId = R.layout.tablet_help_help;
    private int index = 1;

    public FrgHelpHelp() {
        Bundle args = new Bundle();
        args.putInt("_index", index);
        args.putInt("layout", layoutId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Requires the host to be ScrHelp; the cast throws otherwise.
        ScrHelp scrHelp = (ScrHelp) getActivity();
        if (scrHelp.titleBarHidden) {
            scrHelp.showScanOptionsPopup(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_full_screen :
                ScrHelp helpActivity = (ScrHelp) getActivity();
                // The page is hidden before the title bar is toggled; a FullScreenRestoreTask
                // holding this fragment is posted 500 ms later on a Handler bound to the current,
                // UI, thread.
                helpWebView.setVisibility(View.INVISIBLE);
                helpActivity.toggleTitleBar();
                // The screen is kept on only while the title bar is hidden, and released when it
                // is shown again.
                helpWebView.setKeepScreenOn(helpActivity.titleBarHidden);
                Handler mHandler = new Handler();
                mHandler.postDelayed(new FullScreenRestoreTask(this), 500);
                break;

        }

    }

    private CheckBox fullScreenCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(getArguments().getInt("layout", layoutId), container, false);
        loadingDialog = SpinnerProgressDialog.create(getActivity(), getString(R.string.msg_dlg_loading_help), getString(R.string.msg_loading));

        helpWebView = (WebView) rootView.findViewById(R.id.wv_help);

        helpWebView.setWebViewClient(new FrgHelpWebViewClient(this));

        // A scale of 20 means 20 percent, so the page starts zoomed out; overview mode and the
        // wide viewport then fit it to the view's width.
        helpWebView.setInitialScale(20);

        WebSettings settings = helpWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // setEnableSmoothTransition exists only from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setEnableSmoothTransition(true);
        }
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setLoadWithOverviewMode(true);

        // Help content is packaged with the APK as an asset
        helpWebView.loadUrl("file:///android_asset/qhhelp.html");

        fullScreenCheckBox = (CheckBox) rootView.findViewById(R.id.cb_full_screen);

        fullScreenCheckBox.setOnClickListener(this);

        return rootView;
    }

}
