package com.avast.avm.event;

/**
 * Category of a task reported in TaskOnDeviceCompleted.
 */
public enum TaskCategory {
    SHUTDOWN_DEVICE,
    RESTART_DEVICE,
    QUICK_SCAN,
    FULL_SYSTEM_SCAN,
    REMOVABLE_MEDIA_SCAN,
    CUSTOM_SCAN,
    BOOT_TIME_SCAN,
    VIRUS_DEFINITIONS_UPDATE,
    PROGRAM_UPDATE,
    SEND_MESSAGE_TO_DEVICE
}
