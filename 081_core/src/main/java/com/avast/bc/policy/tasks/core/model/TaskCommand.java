/*
 * Lists the commands a task can run, each with a flag and, for some, the TaskCategory reported for
 * it. getCategory wraps the stored category in an Optional, so commands built with the
 * one-argument constructor, such as the file operations and avast_business_chest, yield
 * Optional.empty().
 */
package com.avast.bc.policy.tasks.core.model;

import com.avast.avm.event.TaskCategory;

import java.util.Optional;

/**
 * The lowercase constant names are what name() and valueOf use, so renaming one changes any
 * persisted or external form built from them.
 */
public enum TaskCommand {

    operating_system_shutdown(true, TaskCategory.SHUTDOWN_DEVICE),
    operating_system_reboot(true, TaskCategory.RESTART_DEVICE),
    operating_system_execute(false),
    operating_system_terminate(false),
    operating_system_download_and_execute(false),
    operating_system_copy(false),
    operating_system_delete(false),
    operating_system_rename(false),
    operating_system_mkdir(false),
    operating_system_service(false),
    operating_system_download(false),

    avast_business_scan_quick(true, TaskCategory.QUICK_SCAN),
    avast_business_scan_full(true, TaskCategory.FULL_SYSTEM_SCAN),
    avast_business_scan_media(true, TaskCategory.REMOVABLE_MEDIA_SCAN),
    avast_business_scan_custom(true, TaskCategory.CUSTOM_SCAN),
    avast_business_scan_boot(true, TaskCategory.BOOT_TIME_SCAN),
    avast_business_update_vps(true, TaskCategory.VIRUS_DEFINITIONS_UPDATE),
    avast_business_update_prg(true, TaskCategory.PROGRAM_UPDATE),
    /**
     * Uses the one-argument constructor, so its category is null and getCategory returns empty for
     * it.
     */
    avast_business_chest(true),
    avast_business_show_user_msg(true, TaskCategory.SEND_MESSAGE_TO_DEVICE);

    private final boolean valid;
    /**
     * Null when the constant was built without a category; getCategory is the only accessor.
     */
    private final TaskCategory category;

    TaskCommand(boolean valid, TaskCategory category) {
        this.valid = valid;
        this.category = category;
    }

    TaskCommand(boolean valid) {
        this.valid = valid;
        this.category = null;
    }

    /**
     * For example avast_business_scan_quick gives Optional of QUICK_SCAN, while
     * operating_system_copy gives Optional.empty().
     */
    public Optional<TaskCategory> getCategory() {
        return Optional.ofNullable(category);
    }
}
