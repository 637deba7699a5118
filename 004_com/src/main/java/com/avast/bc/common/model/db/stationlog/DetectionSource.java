/*
 * Where a detection came from; InfectedItem treats SCAN_TASK as task-revealed and every other
 * value as shield-revealed.
 */
package com.avast.bc.common.model.db.stationlog;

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
  SHIELD_AUTOSANDBOX
}
