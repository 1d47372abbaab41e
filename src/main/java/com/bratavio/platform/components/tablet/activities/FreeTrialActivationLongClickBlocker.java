/*
 * Consumes every long press on its view on the free-trial activation screen, so that view's
 * default long-press action never runs.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class FreeTrialActivationLongClickBlocker implements View.OnLongClickListener {
    final ScrInternetFreeTrialActivation activation;

    FreeTrialActivationLongClickBlocker(ScrInternetFreeTrialActivation activation) {
	this.activation = activation;
    }

    @Override
    public final boolean onLongClick(View v) {
	return true;
    }
}
