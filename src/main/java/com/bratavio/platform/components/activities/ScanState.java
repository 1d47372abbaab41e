/*
 * The states a scan passes through: running, completed or interrupted.
 */
package com.bratavio.platform.components.activities;

enum ScanState
{
    scanning, scanning_completed, scanning_interupted;
}
