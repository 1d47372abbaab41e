/*
 * A final ServiceManager subclass that adds nothing; all behavior is inherited.
 */
package com.bratavio.platform;

import com.bratavio.core.ServiceManager;

public final class DefaultServiceManager extends ServiceManager {}
