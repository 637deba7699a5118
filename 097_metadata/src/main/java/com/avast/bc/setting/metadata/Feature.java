/*
 * Lists the compositions a setting can belong to; the reader loads one YAML resource per constant,
 * and each entry's feature value must match a constant name exactly.
 */
package com.avast.bc.setting.metadata;

/**
 * Composition that the feature is in.
 */
public enum Feature {
    ALC_SHL_FIL,
    ALC_SHL_MAI,
    ALC_SHL_WEB,
    ALC_CMP_RESCUEDISK,
    ALC_CMP_WEBREP,
    ALC_SHL_EXCH,
    ALC_SHL_SHP,
    ALC_SHL_SPM,
    ALC_CMP_BPC,
    ALC_CMP_FW,
    ALC_CMP_SECURELINE,
    ALC_CMP_SFZONE,
    ALC_CMP_SHREDDER,
    ALC_CMP_SNX,
    ALC_CMP_SWHEALTH,
    ALC_CMP_CORE,
    ALC_SHL_IDP,
    ALC_CMP_HDS,
    ALC_CMP_SECDNS,
    ALC_CMP_PWDMAN,
    ALC_CMP_WEBCAM
}
