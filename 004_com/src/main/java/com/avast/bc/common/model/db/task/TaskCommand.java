/*
 * Commands a task can carry: operating_system_ actions first, then an avast_business_ group for
 * scans, updates, chest and user messages. The lower-case constant names are what name() and
 * valueOf() use, so text lookups must match them exactly.
 */
package com.avast.bc.common.model.db.task;

public enum TaskCommand {
  operating_system_shutdown,
  operating_system_reboot,
  operating_system_execute,
  operating_system_terminate,
  operating_system_download_and_execute,
  operating_system_copy,
  operating_system_delete,
  operating_system_rename,
  operating_system_mkdir,
  operating_system_service,
  operating_system_download,
  avast_business_scan_quick,
  avast_business_scan_full,
  avast_business_scan_media,
  avast_business_scan_custom,
  avast_business_scan_boot,
  avast_business_update_vps,
  avast_business_update_prg,
  avast_business_chest,
  avast_business_show_user_msg
}
