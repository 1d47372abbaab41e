/*
 * Wraps a TextWatcher for CustomEditText: the before and during-change callbacks pass straight
 * through, but afterTextChanged is held back while the view's input wrapper reports an active
 * composition.
 */
package com.bratavio.platform.components.views;

import android.text.Editable;
import android.text.TextWatcher;

final class ComposingAwareWatcher
  implements TextWatcher
{
  final CustomEditText editText;

  private TextWatcher delegate;

  public ComposingAwareWatcher(CustomEditText editText, TextWatcher textwatcher)
  {
    this.editText = editText;
    this.delegate = textwatcher;
 }
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
    delegate.beforeTextChanged(s, start, count, after);
  }

  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    delegate.onTextChanged(s, start, before, count);
  }
  
  public final void afterTextChanged(Editable editable)
  {
    if(editText.inputWrapper == null || !editText.inputWrapper.isComposingActive())
      delegate.afterTextChanged(editable);
  }

  /**
   * Equality and hash follow the wrapped watcher, so removal by the original watcher finds this
   * wrapper.
   */
  public final boolean equals(Object obj){
    return obj == this || delegate.equals(obj);
  } 
  public final int hashCode(){
    return delegate.hashCode();
  }
}
