/*
 * Names the ten kinds of task a TaskTemplate can carry as its type.
 */
package com.avast.bc.policy.tasks.model;

public enum TaskTemplateType {

    SYSTEM_SHUTDOWN,
    SYSTEM_REBOOT,
    AV_SCAN_QUICK,
    AV_SCAN_FULL,
    AV_SCAN_MEDIA,
    AV_SCAN_CUSTOM,
    AV_SCAN_BOOT,
    AV_UPDATE_VPS,
    AV_UPDATE_PRG,
    AV_SHOW_MESSAGE;
}
