/*
 * Declares a final Notifier subclass that adds no members of its own.
 */
package com.bratavio.core;

import com.bratavio.filescan.Notifier;

public final class ListSettingsBase extends Notifier
{
}
