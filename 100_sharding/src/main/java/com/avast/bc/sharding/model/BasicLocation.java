/*
 * Immutable Location holding only a country code, stored as given without checks; instances come
 * only from newLocation because the constructor is private.
 */
package com.avast.bc.sharding.model;

public class BasicLocation implements Location
{
    private final String countryCode;

    private BasicLocation(final String countryCode)
    {
        this.countryCode = countryCode;
    }

    @Override
    public String getCountryCode()
    {
        return countryCode;
    }

    public static Location newLocation(final String country)
    {
        return new BasicLocation(country);
    }
}
