package com.avast.bc.billing.trial.model;

public enum TrialState {

  /**
   * The trial is active.
   */
  ACTIVE,
  /**
   * Deprecated states stay in the enum, and isActive() treats them as inactive.
   */
  @Deprecated SUSPENDED, @Deprecated CANCELLED, @Deprecated SKIPPED, @Deprecated FINISHED,
  /**
   * The trial has expired.
   */
  EXPIRED

}
