/*
 * Maps FirewallItemType ordinals to the case numbers 1 to 4 used by a switch on that enum, and any
 * slot left unmapped stays 0.
 */
package com.bratavio.platform.components.activities;

final class FirewallToggleSwitchMap {
	/**
	 * Indexed by ordinal, so for example APP_LIST (ordinal 3) holds 3 and SHOW_NOTIFICATION_TOGGLE
	 * (ordinal 2) holds 4.
	 */
	static final int[] $SwitchMap$com$bratavio$platform$components$activities$FirewallItemType = new int[FirewallItemType.values().length];

	static {
		try {
			// The swallowed NoSuchFieldError leaves the slot for a missing constant at 0.
			$SwitchMap$com$bratavio$platform$components$activities$FirewallItemType[FirewallItemType.FW_ENABLE_TOGGLE.ordinal()] = 1;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			$SwitchMap$com$bratavio$platform$components$activities$FirewallItemType[FirewallItemType.BLOCK_ALL_TOGGLE.ordinal()] = 2;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			$SwitchMap$com$bratavio$platform$components$activities$FirewallItemType[FirewallItemType.APP_LIST.ordinal()] = 3;
		} catch (NoSuchFieldError ignored) {
		}

		try {
			$SwitchMap$com$bratavio$platform$components$activities$FirewallItemType[FirewallItemType.SHOW_NOTIFICATION_TOGGLE.ordinal()] = 4;
		} catch (NoSuchFieldError ignored) {
		}
	}
}
