/*
 * Defines twelve int constants with the distinct values 0 through 11, one for each kind of system
 * payload.
 */
package com.avast.bc.core.model.payloadtype;

/**
 * The class holds only static constants, so an instance carries no state.
 */
public class SystemPayloadType {

  /**
   * Plain ints let duplicate values compile, so any new kind needs a value that none of these
   * already uses.
   */
  public static final int NotAvailable = 0;
  public static final int Error = 1;
  public static final int ClientRegistrationRequest = 2;
  public static final int ClientRegistrationResponse = 3;
  public static final int Redirect = 4;
  public static final int CipherError = 5;
  public static final int ClientTick = 6;
  public static final int BranchRegistrationRequest = 7;
  public static final int BranchRegistrationResponse = 8;
  public static final int ClientUninstall = 9;
  public static final int BranchUninstall = 10;
  public static final int InvokeRegistration = 11;

}
