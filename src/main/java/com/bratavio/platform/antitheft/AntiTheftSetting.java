package com.bratavio.platform.antitheft;

/**
 * The rows of the anti-theft settings screens; each list item carries one as its value.
 */
public enum AntiTheftSetting {

	BLOCK_PH_ON_SIM_CHG,
	NOTIFY_SIM_CHG,
	MOB_DEV_LOCATOR,
	REMOTE_LOCK,
	REMOTE_WIPE_SETTINGS,
	CHG_SECRET_CODE,
	CHG_SECURITY_QUESTIONS,
	MSG_ON_BLOCKED_DEVICE,
	NUMBER_ON_BLOCKED_DEVICE,
	MAKE_UNINSTALL_SECURE,
	FOLDER_ITEM;
}
