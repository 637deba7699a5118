/*
 * Two flag values: NONE, or the warning that a scan found infections.
 */
package com.avast.bc.common.model.db.task;

public enum TaskFinalStatusWarningFlag {
  NONE,
  AVAST_BUSINESS_SCAN_INFECTIONS_FOUND
}
