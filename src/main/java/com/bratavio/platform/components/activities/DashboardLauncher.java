/*
 * Forwards to Tabsec when BuildInfo.getBuildDevice() returns 2 and to Mobsec otherwise, then
 * finishes so it does not stay in the back stack.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bratavio.platform.BuildInfo;

public class DashboardLauncher extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = new Intent();
    if (BuildInfo.getBuildDevice() == 2)
      intent.setComponent(new ComponentName(this, Tabsec.class));
    else
      intent.setComponent(new ComponentName(this, Mobsec.class));
    startActivity(intent);
    finish();
  }
}
