package com.avast.bc.appservice.company.model;

import java.util.Locale;

/**
 * Countries a company can be registered in, by their ISO 3166 two-letter codes.
 */
public final class CompanyCountry {

    private CompanyCountry() {
    }

    /**
     * Every two-letter country code that ISO 3166 defines, e.g. "CZ" or "US". A new array on each
     * call.
     */
    public static String[] codes() {
        return Locale.getISOCountries();
    }
}
