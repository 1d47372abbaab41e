package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * 
 * Enumerates the wizard steps.
 * 
 */
public enum WizardStep
{
    /**
     * Declaration order fixes ordinal(): STEP1 is 0, STEP2 is 1 and STEP3 is 2.
     */
    STEP1,

    STEP2,

    STEP3;
}
