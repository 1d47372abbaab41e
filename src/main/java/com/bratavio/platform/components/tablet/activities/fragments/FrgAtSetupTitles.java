package com.bratavio.platform.components.tablet.activities.fragments;

import android.support.v4.app.Fragment;

import com.bratavio.platform.Main;
import com.bratavio.platform.market.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Titles of the anti-theft setup wizard (ScrAtSetupSettings), one row per WizardStep. Selection is
 * locked: the rows after the current step open only once that step is done.
 */
public class FrgAtSetupTitles extends TabletFragment {

	public FrgAtSetupTitles() {
		String[] stepTitles = new String[] {
				Main.appContext.getString(R.string.lbl_at_menu_secret_code),
				Main.appContext.getString(R.string.lbl_at_menu_security_question),
				Main.appContext.getString(R.string.lbl_alternate_number),
		};
		LinkedHashMap steps = new LinkedHashMap(stepTitles.length);
		steps.put(stepTitles[WizardStep.STEP1.ordinal()], FrgAtSecretCode.class);
		steps.put(stepTitles[WizardStep.STEP2.ordinal()], FrgAtSecurityQuestion.class);
		steps.put(stepTitles[WizardStep.STEP3.ordinal()], FrgAtAlternateContactNumber.class);
		setFragmentMap(steps);
		setFragmentNames(stepTitles);
		lockSelection();
		ArrayList locked = new ArrayList(2);
		locked.add(WizardStep.STEP2.ordinal());
		locked.add(WizardStep.STEP3.ordinal());
		setDisabledItems(locked);
	}

	/**
	 * Called by a step's fragment once it is done: in the wizard the next step opens (and the
	 * adapter unlocks it); on other hosts nothing happens.
	 */
	static void completeStep(Fragment step) {
		Fragment titles = step.getFragmentManager().findFragmentById(R.id.titles);
		if (titles instanceof FrgAtSetupTitles) {
			FrgAtSetupTitles wizard = (FrgAtSetupTitles) titles;
			wizard.selectTab(wizard.getCurrentChoice() + 1);
			wizard.getAdapter().notifyDataSetChanged();
		}
	}
}
