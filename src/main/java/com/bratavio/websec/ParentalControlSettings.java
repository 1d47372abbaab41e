package com.bratavio.websec;

/**
 * Allowed, blocked and hidden category ids read from pctl.dat or def_pctl.dat.
 */
class ParentalControlSettings {

	int allowedCount;

	int blockedCount;

	int hiddenCount;

	int[] allowedIds;

	int[] blockedIds;

	int[] hiddenIds;
}
