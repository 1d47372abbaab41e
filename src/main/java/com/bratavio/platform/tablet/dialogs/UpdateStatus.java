/*
 * Outcomes an update can report: still running, successful, already up to date, or one of several
 * kinds of failure.
 */
package com.bratavio.platform.tablet.dialogs;

enum UpdateStatus
{
    updating, update_successful, update_failed, update_failed_no_network, Up_to_date, update_failed_unregistered
}
