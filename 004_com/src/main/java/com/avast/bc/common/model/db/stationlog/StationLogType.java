/*
 * Only one log type exists, and InfectedItem always passes INFECTION to StationLog.
 */
package com.avast.bc.common.model.db.stationlog;

public enum StationLogType {
  INFECTION
}
