/*
 * Possible states of a scan: in progress, completed, or interrupted.
 */
package com.bratavio.platform.components.tablet.activities;

enum ScanState
{
    scanning, scanning_completed, scanning_interupted;
}
