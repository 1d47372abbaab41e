/*
 * Lists the update screen's possible states: in progress, success, up to date and three kinds of
 * failure.
 */
package com.bratavio.platform.components.activities;

enum UpdateState {
	updating,
	update_successful,
	update_failed,
	update_failed_no_network,
	Up_to_date,
	update_failed_unregistered;
}
