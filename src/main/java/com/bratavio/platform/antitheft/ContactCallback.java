package com.bratavio.platform.antitheft;

/**
 * Receives the phone number picked from a contact ("" when the contact has none).
 */
public interface ContactCallback {

    void onContactPicked(String number);
}
