/*
 * Maps an IP address string to a country code, which RegionServiceImpl uses to preselect the
 * user's region.
 */
package com.avast.bc.service.signup.impl;

public interface CountryResolver {

    String resolve(String ipAddress);
}
