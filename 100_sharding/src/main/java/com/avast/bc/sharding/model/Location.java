package com.avast.bc.sharding.model;

/**
 * BasicLocation does not enforce the two-letter format below.
 */
public interface Location
{
    /**
     * Returns two-letter ISO 3166 country code.
     *
     * @return country two letter code
     */
    String getCountryCode();
}
