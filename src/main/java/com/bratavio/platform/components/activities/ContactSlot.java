/*
 * Which of the two contact buttons a contact pick is for.
 */
package com.bratavio.platform.components.activities;

enum ContactSlot {
    CONTACT_ONE,
    CONTACT_TWO
}
