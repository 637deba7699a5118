/*
 * Collects the HTTP header names used by the device endpoints; the redirect constant is the
 * standard Location header that the installer controller sets on its redirect response.
 */
package com.avast.bc.endpoint.avmgmt.controller.device;

@SuppressWarnings({"HideUtilityClassConstructor"})
public class AvmHttpHeaders {

  public static final String AVM_HEADER_SB_VERSION = "X-sb-version";

  public static final String AVM_HEADER_CORRELATION_ID = "X-correlation-id";

  public static final String AVM_HEADER_AUTH_TOKEN = "X-auth-token";
  public static final String AVM_HEADER_REDIRECT_LOCATION = "Location";
}
