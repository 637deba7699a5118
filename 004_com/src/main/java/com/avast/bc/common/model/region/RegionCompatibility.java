/*
 * Maps language tags stored under an older regional scheme to country codes and fixed names, and
 * passes any other tag to the JDK locale parser. The nested Country is private and separate from
 * the region model's Country, and inside this class the name refers to the nested one.
 */
package com.avast.bc.common.model.region;

import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

public class RegionCompatibility {

	// Relation between the original Business Console regional configuration and countries.
	// It is used for backward mapping of stored language tags and mapping them to new regional model.
	private static final Map<String, Country> OLD_REGIONS_MAPPING = ImmutableMap.<String, Country>builder()
			.put("en-ww", new Country("NL", "Worldwide (English)"))
			.put("en-eu", new Country("CZ", "Europe (English)"))
			.put("es-us", new Country("US", "EE.UU. (Español)"))
			.put("es-ww", new Country("AR", "América Latina (Español)"))
			.build();

	public static String toCompatibleCountryCode(final String languageTag) {
		if (languageTag == null) {
			return null;
		} else {
			// Keys are lowercase and the input is lowercased, so "EN-WW" maps to "NL". An unmapped
			// tag such as "de-AT" gives "AT", and "de" gives an empty string.
			if (!OLD_REGIONS_MAPPING.containsKey(languageTag.toLowerCase())) {
				Locale locale = Locale.forLanguageTag(languageTag);
				return locale.getCountry();
			} else {
				final Country country = OLD_REGIONS_MAPPING.get(languageTag.toLowerCase());
				return country.getCountryCode();
			}
		}
	}

	public static String localizedCountryName(final String languageTag) {
		if (languageTag == null) {
			return null;
		} else {
			// Looks up the same lowercased key as toCompatibleCountryCode, but without the locale
			// fallback.
			final Country country = OLD_REGIONS_MAPPING.get(languageTag.toLowerCase());
			return country.getLocalizedCountryName();
		}
	}

	private static final class Country {
		private final String countryCode;
		private final String localizedCountryName;

		private Country(final String countryCode, final String compatibleCountryName) {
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
