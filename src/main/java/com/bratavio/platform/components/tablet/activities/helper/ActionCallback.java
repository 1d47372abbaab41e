/*
 * A no-argument callback run through execute, returning nothing.
 */
package com.bratavio.platform.components.tablet.activities.helper;

public interface ActionCallback
{
	public abstract void execute();
}
