/*
 * Consumes every long press on its view on the Play Store activation screen, so no default
 * long-press action runs.
 */
package com.bratavio.platform.components.tablet.activities;

import android.view.View;

final class PlayStoreActivationLongClickBlocker implements View.OnLongClickListener {
	final ScrPlayStoreActivation activation;

	PlayStoreActivationLongClickBlocker(ScrPlayStoreActivation activation) {
		this.activation = activation;
	}

	@Override
	public final boolean onLongClick(View v) {
		return true;
	}
}
