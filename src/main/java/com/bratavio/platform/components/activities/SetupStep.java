/*
 * Names the two steps, ONE and TWO, of a setup sequence.
 */
package com.bratavio.platform.components.activities;

enum SetupStep {
    ONE,
    TWO
}
