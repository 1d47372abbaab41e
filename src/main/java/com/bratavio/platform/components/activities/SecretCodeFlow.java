/*
 * The secret-code screen flows: forgot code, forgot security answers, change code and anti-theft
 * setup.
 */
package com.bratavio.platform.components.activities;

enum SecretCodeFlow {
    FORGOT_CODE_FLOW,
    FORGOT_SECURITY_ANSWERS_FLOW,
    CHANGE_SECRET_CODE_FLOW,
    SETUP_ANTITHEFT_FLOW
}
