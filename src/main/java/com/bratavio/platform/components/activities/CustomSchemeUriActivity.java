package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.bratavio.platform.Main;
import com.bratavio.platform.websec.WebsecUriTask;

public class CustomSchemeUriActivity extends Activity
{
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // finish() comes first so nothing is shown. The rest of onCreate still runs.
    finish();
    Uri localUri = getIntent().getData();
    if (localUri == null)
      return;
    String str = localUri.getSchemeSpecificPart();
    // Only scheme-specific parts starting with "websec" are handled. The URI query is passed to a
    // task posted on the UI handler.
    if ((str == null) || (str.length() == 0) || (!(str.startsWith("websec"))))
      return;
    WebsecUriTask localWebsecUriTask = new WebsecUriTask(localUri.getQuery());
    Main.uiHandler.post(localWebsecUriTask);
  }
}
