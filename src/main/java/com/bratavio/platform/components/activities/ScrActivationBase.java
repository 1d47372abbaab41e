package com.bratavio.platform.components.activities;

import android.app.Activity;

/**
 * Common base of the phone activation and deactivation steps (ScrActivation1/2, ScrDeactivation1/2).
 */
public abstract class ScrActivationBase extends Activity {
}
