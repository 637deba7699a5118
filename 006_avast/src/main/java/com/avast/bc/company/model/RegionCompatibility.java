/*
 * Converts region tags to country codes. Four legacy lowercase tags map to a fixed country and
 * display name, and any other tag is read as a standard language tag.
 */
package com.avast.bc.company.model;

import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

/**
 * Class supports hybrid region code handling. Some companies are still with the old ISO code using lowercase with dash
 * English: en-ww, en-eu (2-letter language family code + "ww"(world wide) or eu(european union)
 * Spanish: es-us, es-ww
 */
public class RegionCompatibility {

    /**
     * Keys are lowercase, and incoming tags are lowercased before lookup, so EN-WW matches as
     * well.
     */
    private static final Map<String, Country> OLD_REGIONS_MAPPING = ImmutableMap.<String, Country>builder()
            .put("en-ww", new Country("NL", "Worldwide (English)"))
            .put("en-eu", new Country("CZ", "Europe (English)"))
            .put("es-us", new Country("US", "EE.UU. (Español)"))
            .put("es-ww", new Country("AR", "América Latina (Español)"))
            .build();

    public static String toCompatibleCountryCode(String languageTag) {
        if (languageTag == null) {
            return null;
        }
        // Other tags go through Locale.forLanguageTag; for example, de-AT gives AT, and a tag with
        // no region such as en gives an empty string.
        if (!OLD_REGIONS_MAPPING.containsKey(languageTag.toLowerCase())) {
            Locale locale = Locale.forLanguageTag(languageTag);
            return locale.getCountry();
        }

        Country country = OLD_REGIONS_MAPPING.get(languageTag.toLowerCase());
        return country.getCountryCode();
    }

    public static String localizedCountryName(String languageTag) {
        if (languageTag == null) {
            return null;
        }
        // Looks the lowercased tag up in the legacy mapping alone; for example, es-ww gives
        // América Latina (Español).
        Country country = OLD_REGIONS_MAPPING.get(languageTag.toLowerCase());
        return country.getLocalizedCountryName();
    }
    
    private static final class Country {

        private final String countryCode;

        private final String localizedCountryName;

        private Country(String countryCode, String compatibleCountryName) {
            this.countryCode = countryCode;
            this.localizedCountryName = compatibleCountryName;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getLocalizedCountryName() {
            return localizedCountryName;
        }
    }
}
