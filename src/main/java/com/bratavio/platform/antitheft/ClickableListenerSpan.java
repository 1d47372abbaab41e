/*
 * Wraps a View.OnClickListener in a text span, so tapping the span passes the tapped widget on to
 * that listener.
 */
package com.bratavio.platform.antitheft;

import android.text.style.ClickableSpan;
import android.view.View;

final class ClickableListenerSpan extends ClickableSpan
{
  View.OnClickListener listener;

  public ClickableListenerSpan(View.OnClickListener l) 
  { 
    listener = l; 
  }
  
  @Override
  public void onClick(View widget) 
  {
    listener.onClick(widget);
  }
}
