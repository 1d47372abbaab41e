package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.bratavio.platform.dialogs.SpinnerProgressDialog;
import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.ViewStyler;
import com.bratavio.platform.util.DisplayUtil;

/**
 * UI to display the EULA and its Html content.
 */
public class ScrAgreement extends Activity implements View.OnClickListener {
  private WebView webView;
  private Button agreeButton;
  private Button cancelButton;
  SpinnerProgressDialog loadingDialog;

  /**
   * Handle screen layout and theme changes. Presents appropriate views to
   * fit the orientation.
   */
  private void updateLayout() {
    // Orientations other than portrait and landscape change nothing and keep the buttons assigned
    // earlier.
    final int currentOrientation = DisplayUtil.getScreenOrientationMode();
    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
      findViewById(R.id.agreement_base_portrait).setVisibility(View.VISIBLE);
      findViewById(R.id.agreement_base_landscape).setVisibility(View.GONE);

      agreeButton = (Button) findViewById(R.id.bt_IAgree);
      cancelButton = (Button) findViewById(R.id.bt_cancel);
    } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      findViewById(R.id.agreement_base_portrait).setVisibility(View.GONE);
      findViewById(R.id.agreement_base_landscape).setVisibility(View.VISIBLE);

      agreeButton = (Button) findViewById(R.id.bt_IAgree_land);
      cancelButton = (Button) findViewById(R.id.bt_cancel_land);
    }

    ViewStyler.applyStyle(agreeButton);
    ViewStyler.applyStyle(cancelButton);
    // Listeners are set again on every call because the visible pair of buttons changes with
    // orientation.
    agreeButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
  }


  /**
   * Handle Clicks.
   * I Agree - sets result OK.
   * Cancel - sets result CANCELED.
   */
  public void onClick(View view) {
    // Every click finishes the activity. An id not listed here keeps whatever result was set
    // before.
    switch (view.getId()) {
      case R.id.bt_IAgree:
        setResult(Activity.RESULT_OK);
        break;
      case R.id.bt_IAgree_land:
        setResult(Activity.RESULT_OK);
        break;
      case R.id.bt_cancel:
        setResult(Activity.RESULT_CANCELED);
        break;
    }
    finish();
  }

  /**
   * Called on configuration changes. Updates layout is needed to fit a new
   * orientation or when the theme changes.
   * 
   * @param newConfig The new device configuration.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // The layout is switched before the framework handles the change.
    updateLayout();
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Called when the activity is first created.
   * 
   * @param savedInstanceState {@see Activity}
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.agreement);

    webView = (WebView) findViewById(R.id.agreement_text);

    // The portrait buttons are assigned first so updateLayout still has buttons when the
    // orientation is neither portrait nor landscape.
    agreeButton = (Button) findViewById(R.id.bt_IAgree);
    cancelButton = (Button) findViewById(R.id.bt_cancel);
    updateLayout();

    loadingDialog = SpinnerProgressDialog.show(this, getString(R.string.title_dlg_loading_agreement),
        getString(R.string.msg_loading));

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);

    webView.setWebViewClient(new AgreementWebViewClient(this));

    // The EULA is loaded from the app's own assets, not from the network.
    webView.loadUrl("file:///android_asset/LicenceAgreement.html");

    webView.setBackgroundColor(0xff333333);
  }

  /**
   * KeyDown event, checks if back button is pressed and sets result to
   * Activity.RESULT_CANCELED
   * 
   * @param keyCode {@see Activity}
   * @param event {@see Activity}
   * @return {@see Activity}
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The result is set before default handling closes the activity, so Back reports CANCELED.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      setResult(Activity.RESULT_CANCELED);
    }
    return super.onKeyDown(keyCode, event);
  }

}
