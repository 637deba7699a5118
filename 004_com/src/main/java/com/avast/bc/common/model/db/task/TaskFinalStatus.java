/*
 * Five final outcome values for a task, UNKNOWN among them.
 */
package com.avast.bc.common.model.db.task;

public enum TaskFinalStatus {
  UNKNOWN,
  SUCCESS,
  FAIL,
  STOPPED,
  WARNING;
}
