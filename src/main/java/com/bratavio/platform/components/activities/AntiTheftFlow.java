/*
 * Names the three anti-theft flows: forgotten security answers, first-time setup and changing the
 * security questions.
 */
package com.bratavio.platform.components.activities;

enum AntiTheftFlow {
    FORGOT_SECURITY_ANSWERS_FLOW,
    SETUP_ANTITHEFT_FLOW,
    CHANGE_SECURITY_QUESTIONS_FLOW
}
