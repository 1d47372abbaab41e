package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.bratavio.platform.components.tablet.activities.TabletActivity;
import com.bratavio.platform.components.tablet.activities.fragments.FrgAvExclusionAppContent;
import com.bratavio.platform.market.R;

/**
 * Phone screen that hosts the antivirus exclusion fragment. It is a TabletActivity, through which
 * that fragment's dialogs hand their results back.
 */
public class ScrAntivirusSettings extends TabletActivity {

  /**
   * Called when the activity is first created.
   * 
   * @param savedInstanceState  If the activity is being re-initialize after previously being shut
   *          down then this Bundle contains the data it most recently supplied in
   *          onSaveInstanceState(Bundle). Note: Otherwise it is null.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.phone_antivirus_settings);
    
    // Added only on first creation. On recreation the fragment manager restores the fragment, and
    // adding it again would duplicate it.
    if (savedInstanceState == null) {
      FrgAvExclusionAppContent exclusionContent = new FrgAvExclusionAppContent();
      FragmentManager fm = getSupportFragmentManager();
      FragmentTransaction ft = fm.beginTransaction();
      ft.replace(R.id.fl_detailsLayout, exclusionContent);
      ft.commit();
    }
    
  }
}
