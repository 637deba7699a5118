/*
 * Loads a semicolon-separated countries resource from the classpath once, during class
 * initialization, into an immutable map keyed by language tag. Lookups by locale, tag or country
 * code are then served from that map. CountryLoader turns each line after the header into a
 * Country, and it logs and drops any line that fails. Display names come from
 * Language.languageNameOrDefault, so Language is initialized as part of loading.
 */
package com.avast.bc.common.model.region;

import static com.avast.bc.common.model.region.Language.languageNameOrDefault;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;
import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNullOrEmpty;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Country implements Comparable<Country> {

	/**
	 * Immutable after loading. The keys are tags produced by Locale.toLanguageTag in the loader.
	 */
	private static final Map<String, Country> CACHE;

	static {
		// A missing resource surfaces as FileNotFoundException, which is an IOException, so it
		// also lands here and makes class initialization fail.
		try {
			final CountryLoader countryLoader = new CountryLoader();
			countryLoader.load();
			CACHE = countryLoader.countries();
		} catch (IOException e) {
			throw new RuntimeException("Unable to load countries.", e);
		}
	}

	public static Optional<Country> forLocale(final Locale locale) {
		mustNotBeNull(locale, "Locale");

		// The tag is normalized the same way as the stored keys, so a locale built from "de-at"
		// finds the entry stored as "de-AT".
		Country country = CACHE.get(locale.toLanguageTag());
		return Optional.ofNullable(country);
	}

	public static Optional<Country> forLanguageTag(final String languageTag) {
		mustNotBeNull(languageTag, "LanguageTag");

		// Unlike forLocale, the raw string is used as the key, so it must already be in normalized
		// form, such as "de-AT" rather than "de-at".
		Country country = CACHE.get(languageTag);
		return Optional.ofNullable(country);
	}

	public static Optional<Country> forCountryCode(final String countryCode) {
		mustNotBeNull(countryCode, "CountryCode");

		Country result = null;

		// This is a linear scan. When several entries share a country code, for example two
		// languages for one country, the entry returned depends on the map's iteration order.
		for (Country country : CACHE.values()) {
			if (countryCode.equals(country.getCountryCode())) {
				result = country;
				break;
			}
		}

		return Optional.ofNullable(result);
	}

	/**
	 * Returns a fresh mutable list on each call, sorted by compareTo, so callers can reorder it
	 * without touching the cache.
	 */
	public static List<Country> all() {
		final ArrayList<Country> countries = Lists.newArrayList(CACHE.values());
		Collections.sort(countries);
		return countries;
	}

	private final Locale locale;
	private final String displayName;
	private final String englishCountryName;
	private final Currency currency;

	/**
	 * The argument checks and Currency.getInstance can throw for a bad field, and the loader's
	 * safe parse then skips that line.
	 */
	private Country(final String languageTag, final String countryName, final String currencyCode, final String englishCountryName) {
		mustNotBeNullOrEmpty(languageTag, "LanguageTag");
		mustNotBeNullOrEmpty(countryName, "CountryName");
		mustNotBeNullOrEmpty(currencyCode, "CurrencyCode");
		mustNotBeNullOrEmpty(englishCountryName, "EnglishCountryName");

		this.locale = Locale.forLanguageTag(languageTag);
		// Example: country name "Deutschland" with tag "de-DE" gives "Deutschland (Deutsch)". A
		// language missing from Language, such as "nl", shows as "(English)".
		this.displayName = String.format("%s (%s)", countryName, languageNameOrDefault(locale));
		this.englishCountryName = englishCountryName;
		this.currency = Currency.getInstance(currencyCode);
	}

	public String getLanguageTag() {
		return locale.toLanguageTag();
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getCurrencyCode() {
		return currency.getCurrencyCode();
	}

	public String getCountryCode() {
		// Returns the region subtag of the stored locale, such as "DE" for "de-DE". It is empty
		// when the tag has no region.
		return locale.getCountry();
	}

	public String getEnglishCountryName() {
		return englishCountryName;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Country country = (Country) o;

		// The English country name is not compared, and hashCode uses the same three fields as
		// this method.
		if (currency != null ? !currency.equals(country.currency) : country.currency != null) {
			return false;
		}
		if (displayName != null ? !displayName.equals(country.displayName) : country.displayName != null) {
			return false;
		}
		if (locale != null ? !locale.equals(country.locale) : country.locale != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = locale != null ? locale.hashCode() : 0;
		result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
		result = 31 * result + (currency != null ? currency.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		//@formatter:off
		return Objects.toStringHelper(this)
				.add("locale", locale)
				.add("displayName", displayName)
				.add("currency", currency)
				.toString();
		//@formatter:on
	}

	@Override
	public int compareTo(final Country country) {
		// The collator is created on each call for the JVM default locale, so the sort order
		// follows that locale rather than the country's own.
		final Collator collator = Collator.getInstance();
		return collator.compare(displayName, country.getDisplayName());
	}

	/**
	 * Single-use reader: call load() once, then countries(). The line counter is per-instance
	 * state that the parse methods share.
	 */
	private static final class CountryLoader {

		private static final Logger LOGGER = LoggerFactory.getLogger(CountryLoader.class);

		private static final String COUNTRIES_FILE_ENCODING = "UTF-8";
		private static final String COUNTRIES_FILE = "countries.csv";

		private static final String PROPERTY_DELIMITER = ";";

		// Column indexes in the countries file
		private static final int LANGUAGE_TAG = 12;
		private static final int REGION_NAME = 1;
		private static final int ENGLISH_REGION_NAME = 0;
		private static final int CURRENCY_CODE = 7;


		/**
		 * Counts the lines seen so far. This lets the first call skip the header and lets error
		 * messages report which line failed.
		 */
		private int lineNumber;
		private Map<String, Country> countries;

		private URI countriesFileURI() throws URISyntaxException, FileNotFoundException {
			final URL resource = CountryLoader.class.getClassLoader().getResource(COUNTRIES_FILE);
			if (resource == null) {
				throw new FileNotFoundException(COUNTRIES_FILE);
			}
			return resource.toURI();
		}

		private void load() throws IOException {
			lineNumber = 0;

			Map<String, Country> result = Maps.newHashMap();

			final InputStream inputStream = countriesAsStream();

			//@formatter:off
			try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, Charset.forName(COUNTRIES_FILE_ENCODING)))) {
                // Lines are streamed sequentially, so lineNumber stays in step with the file.
                br
                        .lines()
                        .map(this::parseCountryLineSafely)
                        .filter(country -> country.isPresent())
                        .forEach(country -> {
                            // Entries are keyed by the country's normalized tag, and a later line
                            // with the same tag replaces the earlier one.
                            Country c = result.put(country.get().getLanguageTag(), country.get());
                        });
			}
			//@formatter:on

			countries = ImmutableMap.copyOf(result);
		}

		private InputStream countriesAsStream() throws FileNotFoundException {
			final InputStream countriesAsStream = CountryLoader.class.getClassLoader().getResourceAsStream(COUNTRIES_FILE);
			if (countriesAsStream == null) {
				throw new FileNotFoundException(COUNTRIES_FILE);
			}

			return countriesAsStream;
		}

		private Optional<Country> parseCountryLine(final String line) {
			++lineNumber;

			if (lineNumber == 1) {
				// Line must be ignored - it contains only header.
				return Optional.empty();
			} else {
				// String.split drops trailing empty fields. So a line with fewer than 13 values,
				// or with empty trailing values, throws ArrayIndexOutOfBoundsException below.
				final String[] lineValues = line.split(PROPERTY_DELIMITER);

				String languageTag = lineValues[LANGUAGE_TAG];
				String regionName = lineValues[REGION_NAME];
				String englishCountryName = lineValues[ENGLISH_REGION_NAME];
				String currency = lineValues[CURRENCY_CODE];

				final Country country = new Country(languageTag, regionName, currency, englishCountryName);
				return Optional.of(country);
			}
		}

		/**
		 * Catches any exception, not only parse errors. One bad line is logged with its number and
		 * skipped, and the rest of the file still loads.
		 */
		private Optional<Country> parseCountryLineSafely(final String line) {
			try {
				return parseCountryLine(line);
			} catch (Exception e) {
				LOGGER.error(String.format("Unable to load country. [Invalid line %d] %s: %s", lineNumber, e.getClass(), e.getMessage()));

				return Optional.empty();
			}
		}

		public Map<String, Country> countries() {
			return countries;
		}
	}
}
