/*
 * Activity base over FragmentActivity whose onCreate only delegates to the superclass.
 */
package com.bratavio.platform.components.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
}
