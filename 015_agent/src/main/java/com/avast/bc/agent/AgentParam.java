/*
 * Holds the string constants used as agent installer parameter names and values. The class
 * declares only public static final String fields, so each one is a compile-time constant.
 */
package com.avast.bc.agent;

/**
 * Enumeration of valid agent installer parameters.
 */
public class AgentParam {
  public static final String INSTALL = "i";
  public static final String INSTALLATION_TOKEN = "tok";
  public static final String SERVER_CONNECTION = "svr";
  public static final String LOCALE_ID = "lid";
  public static final String BRAND_ID = "bid";
  public static final String SILENT_MODE = "sil";
  public static final String DEBUG_MODE = "debug";
  public static final String PACKAGE_TYPE_MSI = "msi";
  public static final String MIRROR = "mirror";
  public static final String FORCE_AV = "fav";
  public static final String ENABLED = "1";
  public static final String AV_COMMAND_LINE = "avc";
  public static final String MANAGED = "/managed";
  /**
   * Despite the name EMPTY_DELIMITER, the value is a single space, not an empty string.
   */
  public static final String EMPTY_DELIMITER = " ";
  public static final String PUBLIC_KEY = "publickey";
}
