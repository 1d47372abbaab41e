/*
 * Picks the dialog title and lead-in message for a promotion result from the owner's promote type:
 * free-trial wording for type 109, registration wording for any other type.
 */
package com.bratavio.platform.components.activities;

import com.bratavio.platform.market.R;

final class PromoteMessages
{
  final ScrPromoteApplication application;

  final String title;
  
  final String message;
  
  private PromoteMessages( ScrPromoteApplication owner )
  {
    application = owner;
    
    switch( application.promoteType )
    {
    case 109:
      title = application.getString( R.string.title_dlg_free_trial_extended );
      message = application.getString( R.string.msg_dlg_free_trial_result_head );
      break;
      
    default:
      title = application.getString( R.string.title_dlg_extended );
      message = application.getString( R.string.msg_dlg_registration_result_head );
      break;
    }
  }

  // Package-level entry to the private constructor
  PromoteMessages( ScrPromoteApplication owner, byte marker )
  {
    // The marker byte is ignored; it only gives this constructor a distinct signature.
    this( owner );
  }
}
