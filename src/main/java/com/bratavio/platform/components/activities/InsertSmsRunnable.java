/*
 * Inserts one blocked SMS entry at the top of the owning tab's list and adapter, but does nothing
 * while the tab is in selection mode; it writes the tab's fields and views directly.
 */
package com.bratavio.platform.components.activities;

import android.view.View;

import com.bratavio.platform.market.R;
import com.bratavio.platform.ui.MenuRow;

final class InsertSmsRunnable implements Runnable 
{
  final BlockedSMSTab tab;
  final com.bratavio.core.antispam.AntiSpamLabels entry;
  final MenuRow item;
  
  InsertSmsRunnable( BlockedSMSTab owner, com.bratavio.core.antispam.AntiSpamLabels smsEntry, MenuRow row )
  {
    tab   = owner;
    entry = smsEntry;
    item  = row;
  }
  
  @Override
  public final void run()
  {
    if( !tab.inSelectionMode )
    {
      // An empty list means the empty placeholder is showing, so it is hidden before the first
      // entry goes in.
      if( tab.smsList.size() == 0 )
      {
        tab.findViewById( R.id.custom_list_empty ).setVisibility( View.GONE );
      }
      tab.smsList.add( 0, entry );
      if( null != tab.adapter )
      {
        BlockedSMSTab.prepareForInsert( tab );
        tab.adapter.insert( item, 0 );
        tab.adapter.notifyDataSetChanged();
      }
    }
  }
}
