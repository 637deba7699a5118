/*
 * Immutable snapshot of trial status: whether a trial is active, whether one is available, and how
 * many days remain, all fixed in the constructor.
 */
package com.avast.bc.common.model.web;

public class TrialState {

    private final boolean trialActive;
    private final boolean trialAvailable;
    private final int trialDaysRemaining;

    public TrialState( boolean trialActive, boolean trialAvailable, int trialDaysRemaining) {
        this.trialActive = trialActive;
        this.trialAvailable = trialAvailable;
        this.trialDaysRemaining = trialDaysRemaining;
    }

    public boolean isTrialActive() {
        return trialActive;
    }

    public boolean isTrialAvailable() {
        return trialAvailable;
    }

    public int getTrialDaysRemaining() {
        return trialDaysRemaining;
    }
}
