package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;
import com.bratavio.platform.activation.RegistrationIntents;
import com.bratavio.platform.ui.UiHelper;
import com.bratavio.platform.util.TextUtil;

/**
 * This Activity class handles home activation workflow.
 */
public class ScrActivationHome extends Activity implements View.OnClickListener {
  /**
   * This variable stores decision about which buttons on Activation Screen are
   * to be made visible. Also stores the product subtype of the currently
   * installed license, which decides where the second button leads.
   * Read {@link ActivationHomeButtonStates} for details.
   */
  private ActivationHomeButtonStates activationState;

  /**
   * This method handles click operations on buttons displayed in Activation
   * Screen Activity. It will start specific activity based on button is
   * clicked.
   * 
   * @param view The view that was clicked
   */
  @Override
  public void onClick(View view) {
    Intent intent = null;
    switch (view.getId()) {
      case R.id.activation_home_button1:
        intent = new Intent(this, ScrActivation1.class);
        RegistrationIntents.putRegistrationType(intent, 1);
        break;
      case R.id.activation_home_button2:
        // Button 2 goes to the buy-new dialog when the product subtype is 1, and to the renew
        // screen for any other subtype. Both paths carry registration type 2.
        if (activationState.productSubtype == 1)
          intent = new Intent(this, ScrBuyNewLicenseDialog.class);
        else
          intent = new Intent(this, ScrRenewNow.class);
        RegistrationIntents.putRegistrationType(intent, 2);
        break;
      case R.id.activation_home_button3:
        // Unless the resource allows repeated trials, a system setting keyed by the MD5 hex of the
        // package name blocks a second trial. Any non-null value there shows the message and
        // starts nothing.
        if (!Main.appContext.getResources().getBoolean(R.bool.multiple_free_trial_allowed)) {
          String md5 = TextUtil.md5Hex(Main.appContext.getPackageName());
          if (Settings.System.getString(getContentResolver(), md5) != null) {
            UiHelper.showCenteredText(Main.appContext.getString(R.string.msg_free_trial_already_activated),
                Toast.LENGTH_LONG);
            return;
          }
        }
        intent = new Intent(this, ScrActivation1.class);
        RegistrationIntents.putRegistrationType(intent, 3);
        break;
      default:
        return;
    }
    // Request code 0. Only the result code is checked in onActivityResult.
    startActivityForResult(intent, 0);
  }

  /**
   * Starts the matching activity directly when only one option is available,
   * else shows the activation home screen.
   * 
   * @param savedInstanceState currently not used.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initialize helper class which store bool value for each button on this
    // screen
    activationState = new ActivationHomeButtonStates(this);

    // start order wise separate activity if only one button is on home
    // screen
    int count = 0;
    // Counts the visible buttons. Exactly one visible button skips this screen and opens its
    // target directly.
    for (int i = 0; i < activationState.buttonVisibility.length; i++) {
      if (activationState.buttonVisibility[i]) {
        count++;
      }
    }
    boolean isSingleButton = (count == 1);
    // getLastNonConfigurationInstance() is null only on a first launch, because
    // onRetainNonConfigurationInstance always returns an object. After a configuration change the
    // layout is shown instead of launching the target again.
    if (isSingleButton && this.getLastNonConfigurationInstance() == null) {
      int targetButton = 0;
      // With exactly one visible button this loop always stops at that button's index.
      while (targetButton < activationState.buttonVisibility.length) {
        if (activationState.buttonVisibility[targetButton] == true) {
          break;
        }
        targetButton++;
      }
      Intent intent = null;
      // Indexes 3 to 5 have no button on this layout, so they are reached only through this direct
      // start.
      switch (targetButton) {
        case 0:
          intent = new Intent(this, ScrActivation1.class);
          RegistrationIntents.putRegistrationType(intent, 1);
          break;
        case 1:
          if (activationState.productSubtype == 1)
            intent = new Intent(this, ScrBuyNewLicenseDialog.class);
          else
            intent = new Intent(this, ScrRenewNow.class);
          RegistrationIntents.putRegistrationType(intent, 2);
          break;
        case 2:
          intent = new Intent(this, ScrActivation1.class);
          RegistrationIntents.putRegistrationType(intent, 3);
          break;
        case 3:
          intent = new Intent(this, ScrActivation2.class);
          RegistrationIntents.putRegistrationType(intent, 3);
          RegistrationIntents.putActivationMethod(intent, 2);
          // The product key is empty and the email comes from the Google account.
          RegistrationIntents.putProductKey(intent, "");
          RegistrationIntents.putEmailAddress(intent, RegistrationIntents.getGoogleAccountName());
          break;
        case 4:
          intent = new Intent(this, ScrPlayStoreActivationCheck.class);
          break;
        case 5:
          if (activationState.productSubtype == 1) {
            intent = new Intent(this, ScrBuyNewLicenseDialog.class);
            RegistrationIntents.putRegistrationType(intent, 2);
          } else
            intent = new Intent(this, ScrPlayStoreRenewalCheck.class);
          break;
        default:
          return;

      }
      // This screen finishes right away, so FORWARD_RESULT hands the target's result to whoever
      // started this screen. NO_ANIMATION keeps the pass-through from being seen.
      intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_NO_ANIMATION);
      startActivity(intent);
      this.finish();
    } else {
      // create GUI as more than one button is to be made visible or the
      // activity is being recreated
      setContentView(R.layout.activation_home);

      if (activationState.buttonVisibility[0])
      {
        findViewById(R.id.activation_home_button1).setOnClickListener(this);
        ((TextView) findViewById(R.id.activation_home_button1_heading)).setTextAppearance(this,
            R.style.RoundedButtonHeading);
        ((TextView) findViewById(R.id.activation_home_button1_Subheading)).setTextAppearance(this,
            R.style.RoundedButtonSubheading);
      }
      if (activationState.buttonVisibility[1])// RENEW_NOW
      {
        findViewById(R.id.activation_home_button2).setOnClickListener(this);
        ((TextView) findViewById(R.id.activation_home_button2_heading)).setTextAppearance(this,
            R.style.RoundedButtonHeading);
        ((TextView) findViewById(R.id.activation_home_button2_Subheading)).setTextAppearance(this,
            R.style.RoundedButtonSubheading);
      } else {
        // A hidden button 2 is removed from the layout only for subtype 1. Otherwise it stays on
        // screen with no click listener.
        if (activationState.productSubtype == 1) {
          findViewById(R.id.activation_home_button2).setVisibility(View.GONE);
        }
      }
      if (activationState.buttonVisibility[2])// TRIAL_ACTIVATION
      {
        findViewById(R.id.activation_home_button3).setOnClickListener(this);
        ((TextView) findViewById(R.id.activation_home_button3_heading)).setTextAppearance(this,
            R.style.RoundedButtonHeading);
        ((TextView) findViewById(R.id.activation_home_button3_Subheading)).setTextAppearance(this,
            R.style.RoundedButtonSubheading);
      }

    }
  }

  /**
   * This method handles the result of target activity. If result code is
   * {@link Activity#RESULT_OK} then this activity also finishes with {@link Activity#RESULT_OK}.
   * @param requestCode request code the target activity was started with
   * @param resultCode target activity result code
   * @param data intent received from target activity
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // RESULT_CANCELED keeps this screen open so another option can be chosen. Codes other than OK
    // and CANCELED are ignored.
    switch (resultCode) {
      case Activity.RESULT_CANCELED:
        break;
      case Activity.RESULT_OK:
        setResult(Activity.RESULT_OK);
        this.finish();
        break;
    }

  }

  /**
   * The non-null marker lets onCreate tell a recreation apart from a first launch.
   */
  @Override
  public Object onRetainNonConfigurationInstance() {
    return new Object();
  }
}
