/*
 * Enumerates the two trial phases, base and extended, returned by Trial.getPhase.
 */
package com.avast.bc.billing.trial.model;

public enum TrialPhase {
    BASE,
    EXTENDED
}
