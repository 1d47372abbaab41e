/*
 * Enumerates four support choices: the FAQ, web support, contacting support and sending a log.
 */
package com.bratavio.platform.components.activities;

enum SupportAction {
	VISIT_FAQ,
	WEB_SUPPORT,
	CONTACT_US,
	SEND_LOG;
}
