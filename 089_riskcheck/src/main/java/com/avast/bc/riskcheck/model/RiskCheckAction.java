/*
 * Enumerates nine risk-check actions: mute, unmute and dismiss, each in three scope variants.
 */
package com.avast.bc.riskcheck.model;

public enum RiskCheckAction {
    MUTE,
    MUTE_ALL_OF_TYPE,
    MUTE_ALL_ON_SELECTED_DEVICES,

    UNMUTE,
    UNMUTE_ALL_OF_TYPE,
    UNMUTE_ALL_ON_SELECTED_DEVICES,

    DISMISS,
    DISMISS_ALL_OF_TYPE,
    DISMISS_ALL_ON_SELECTED_DEVICES;
}
