/*
 * Reveals the SMS renewal screen's hidden SMS row on a long press and consumes the press.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class RenewalSmsLongClickListener implements View.OnLongClickListener {
    final ScrRenewalUsingSms sms;

    RenewalSmsLongClickListener(ScrRenewalUsingSms sms) {
	this.sms = sms;
    }

    @Override
    public final boolean onLongClick(View view) {
	sms.smsRow.setVisibility(View.VISIBLE);
	// Returning true stops the framework from running any default long-press handling.
	return true;
    }
}
