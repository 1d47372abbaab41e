package com.bratavio.platform.components.tablet.activities.fragments;

/**
 * Antivirus row "Quarantine": the same list as the tools row.
 */
public class FrgAvQuarantine extends FrgToolsQuarantineList {
}
