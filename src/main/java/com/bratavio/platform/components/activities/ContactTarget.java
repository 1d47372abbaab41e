/*
 * Three contact targets: the first and second contacts and CONTACT_BLOCK_MSG.
 */
package com.bratavio.platform.components.activities;

enum ContactTarget {
    CONTACT_ONE,
    CONTACT_TWO,
    CONTACT_BLOCK_MSG
}
