/*
 * Lists agent lifecycle states, each paired with a fixed integer id. The ids, not the ordinals,
 * are how states are exchanged, and of turns a stored id back into its constant.
 */
package com.avast.bc.agent.model;

import com.avast.bc.exception.BusinessConsoleErrorCodes;
import com.avast.business.exception.BusinessConsoleException;

public enum AgentStatus {

  UNKNOWN(0),
  INSTALLING(1),
  INSTALL_FAILED(2),
  INSTALLED(3),
  UNINSTALLED(4),
  UNINSTALL_INITIATED(5),
  DETECTED(6),
  NEEDS_DEPLOY(7),
  INSTALL_FAILED_USER_NOT_ADMIN(8),
  INSTALL_FAILED_RESOURCE(9),
  INSTALL_FAILED_LOW_MEMORY(10),
  INSTALL_FAILED_OS_NOT_SUPPORTED(11),
  INSTALL_FAILED_FILE_COPY(12),
  INSTALL_FAILED_PREV_VERSION(13),
  INSTALL_FAILED_CLIENTMANAGER_SERVICE(14),
  INSTALL_FAILED_TRAY_APP(15),
  INSTALL_FAILED_UNINSTALL(16),
  INSTALL_FAILED_CANCELED(17),
  INSTALL_FAILED_DRIVERS(18),
  UNINSTALL_FAILED_CANCELED(19),
  REMOTE_CONNECT_FAILED(20),
  REMOTE_SHARE_FAILED(21),
  REMOTE_COPY_FAILED(22),
  REMOTE_EXECUTE_FAILED(23),
  REMOTE_FILE_EXISTS(24),
  UPGRADING(25),
  INSTALL_FAILED_CONFLICT(26),

  ;

  /**
   * Ids are set explicitly and currently run from 0 to 26 in declaration order, so a new constant
   * needs an unused id.
   */
  private final int id;

  AgentStatus(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  /**
   * Scans all constants linearly. For example, of(25) returns UPGRADING, and of(27) matches
   * nothing and throws BusinessConsoleException with the id in the message.
   */
  public static AgentStatus of(int statusId) {
    for (AgentStatus value : values()) {
      if (value.getId() == statusId) {
        return value;
      }
    }
    throw new BusinessConsoleException(BusinessConsoleErrorCodes.ACCOUNT_FOR_SERVICE_NOT_CREATED,
        String.format("Unsupported status id [%s]", statusId));
  }

}
