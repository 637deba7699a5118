/*
 * Lists seventeen detection sources: one scan-task value and sixteen shield values, with no fields
 * or methods.
 */
package com.avast.bc.product.antivirus.model;

public enum DetectionSource {
	SCAN_TASK,
	SHIELD_EMAIL,
	SHIELD_INST_MESS,
	SHIELD_P2P,
	SHIELD_NETWORK,
	SHIELD_FILESYSTEM,
	SHIELD_WEB,
	SHIELD_SCRIPT,
	SHIELD_ANTISPAM,
	SHIELD_BEHAVIOR,
	SHIELD_EXCHANGE,
	SHIELD_SHAREPOINT,
	SHIELD_FIREWALL,
	SHIELD_WEBREP,
	SHIELD_AUTOSANDBOX,
	SHIELD_ANTIRANSOMWARE,
	SHIELD_REMOTEACCESS
}
