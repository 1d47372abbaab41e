/*
 * Handles a URI delivered by intent without showing a screen. The activity finishes at once; if
 * the scheme-specific part starts with websec, the URI's query, which may be null, goes to a
 * WebsecUriTask posted on Main.uiHandler.
 */
package com.bratavio.platform.components.activities;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.bratavio.platform.Main;
import com.bratavio.platform.websec.WebsecUriTask;

public class CustomSchemeUriActivity extends Activity
{
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    finish();
    Uri uri = getIntent().getData();
    if (uri == null)
      return;
    String schemePart = uri.getSchemeSpecificPart();
    if ((schemePart == null) || (schemePart.length() == 0) || (!(schemePart.startsWith("websec"))))
      return;
    Main.uiHandler.post(new WebsecUriTask(uri.getQuery()));
  }
}
