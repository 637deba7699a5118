/*
 * Lists the conditions a risk check can report, such as outdated virus definitions, devices not in
 * sync and disabled shields.
 */
package com.avast.bc.common.model.web;

public enum RiskCheckCode {

    VIRUS_DEFS_OUT_OF_DATE_PRIMARY,
    VIRUS_DEFS_OUT_OF_DATE_SECONDARY,
    THREAD_IN_VIRUS_CHEST,
    DEVICE_NOT_SYNC_PRIMARY,
    DEVICE_NOT_SYNC_SECONDARY,
    CLIENT_OUTDATED,
    FILE_SHIELD_DISABLED,
    MAIL_SHIELD_DISABLED,
    WEB_SHIELD_DISABLED;
}
