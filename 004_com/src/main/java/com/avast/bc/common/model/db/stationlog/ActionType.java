/*
 * The six actions an InfectedItem's actionType field can hold.
 */
package com.avast.bc.common.model.db.stationlog;

public enum ActionType {
  CHEST,
  DELETE,
  REPAIR,
  AUTOFIX,
  NONE,
  BLOCKED
}
