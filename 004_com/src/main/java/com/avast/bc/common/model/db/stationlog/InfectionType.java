/*
 * The four categories an InfectedItem's infectionType field can hold.
 */
package com.avast.bc.common.model.db.stationlog;

public enum InfectionType {
  ERROR,
  PUP,
  SUSPICIOUS,
  MALWARE
}
