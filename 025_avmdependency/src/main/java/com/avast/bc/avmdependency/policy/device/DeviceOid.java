/*
 * Holds dotted OID strings for device policy settings. Each key is built by appending a numeric
 * segment to its parent, so child keys share their parent's prefix. There are two roots. Service
 * configuration has AV, VPN and patch branches, each with install and enable keys. Device restart
 * has a mode subtree and a set of forced-restart options.
 */
package com.avast.bc.avmdependency.policy.device;

/**
 * Package-private and final, so only classes in this package use these keys.
 */
final class DeviceOid
{
  // service configuration
  static final String OID_SERVICE_CONFIG = "3.10";

  static final String OID_SERVICE_CONFIG_AV = OID_SERVICE_CONFIG + ".1";
  static final String OID_SERVICE_CONFIG_AV_INSTALL = OID_SERVICE_CONFIG_AV + ".1";
  static final String OID_SERVICE_CONFIG_AV_ENABLE = OID_SERVICE_CONFIG_AV + ".2";

  static final String OID_SERVICE_CONFIG_VPN = OID_SERVICE_CONFIG + ".13";
  static final String OID_SERVICE_CONFIG_VPN_INSTALL = OID_SERVICE_CONFIG_VPN + ".1";
  static final String OID_SERVICE_CONFIG_VPN_ENABLE = OID_SERVICE_CONFIG_VPN + ".2";

  static final String OID_SERVICE_CONFIG_PATCH = OID_SERVICE_CONFIG + ".14";
  static final String OID_SERVICE_CONFIG_PATCH_INSTALL = OID_SERVICE_CONFIG_PATCH + ".1";
  static final String OID_SERVICE_CONFIG_PATCH_ENABLE = OID_SERVICE_CONFIG_PATCH + ".2";

  // device restart
  static final String OID_DEVICE_RESTART = "3.11";

  static final String OID_DEVICE_RESTART_MODE = OID_DEVICE_RESTART + ".1";
  static final String OID_DEVICE_RESTART_MODE_MANUAL = OID_DEVICE_RESTART_MODE + ".1";
  static final String OID_DEVICE_RESTART_MODE_LOGOFF = OID_DEVICE_RESTART_MODE + ".2";
  static final String OID_DEVICE_RESTART_MODE_FORCE = OID_DEVICE_RESTART_MODE + ".3";
  static final String OID_DEVICE_RESTART_MODE_FORCE_OPTS = OID_DEVICE_RESTART_MODE + ".4";
  static final String OID_DEVICE_RESTART_MODE_NOTIFY = OID_DEVICE_RESTART_MODE + ".5";

  /**
   * The forced-restart options are siblings of the mode key under 3.11, numbered .2 to .8, rather
   * than children of it.
   */
  static final String OID_DEVICE_RESTART_FORCE_DISPLAY_SYSTEM_COUNTDOWN = OID_DEVICE_RESTART + ".2";
  static final String OID_DEVICE_RESTART_FORCE_DISPLAY_DIALOG_COUNTDOWN = OID_DEVICE_RESTART + ".3";
  static final String OID_DEVICE_RESTART_FORCE_USER_CAN_EXTEND_TIME = OID_DEVICE_RESTART + ".4";
  static final String OID_DEVICE_RESTART_FORCE_USER_EXTEND_TIME = OID_DEVICE_RESTART + ".5";
  static final String OID_DEVICE_RESTART_FORCE_ACTION_TIME = OID_DEVICE_RESTART + ".6";
  static final String OID_DEVICE_RESTART_FORCE_USER_CANCEL_FORCED_RESTART = OID_DEVICE_RESTART + ".7";
  static final String OID_DEVICE_RESTART_FORCE_USER_CANCEL_LOGOFF_RESTART = OID_DEVICE_RESTART + ".8";
}
