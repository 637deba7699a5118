/*
 * Eleven fixed reason codes; values() returns them in this declared order.
 */
package com.avast.bc.common.model.db;

public enum CompanyClosedReason {
  DONT_UNDERSTAND,
  MANY_MESSAGES,
  NO_CLOUD,
  TERMINATED,
  MISSING_FUNCTIONS,
  NOT_FOR_ME,
  COMPETITORS_SOLUTION,
  THREAT_DETECTION,
  JUST_TESTING,
  OTHER,
  ORPHAN
}
