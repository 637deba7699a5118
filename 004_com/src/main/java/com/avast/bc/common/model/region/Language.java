/*
 * Holds a fixed table of supported UI languages, filled in the static initializer, with English as
 * the default, and resolves locales against it. Requests are matched through their Accept-Language
 * header. A locale whose language is not in the table falls back to the default language and keeps
 * its country. The table is a plain HashMap that is written only during class initialization and
 * read afterwards.
 */
package com.avast.bc.common.model.region;

import static com.avast.bc.util.assertion.ArgumentAssertion.mustNotBeNull;

import com.avast.bc.common.web.Request;
import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public class Language {

	/**
	 * Set by putDefaultLanguage during static initialization. getDefault and both fallback methods
	 * read it.
	 */
	private static String DEFAULT_LANGUAGE_CODE;

	/**
	 * Keyed by language code. It is filled only by the static block below, which must stay after
	 * this declaration.
	 */
	private static final Map<String, Language> CACHE = Maps.newHashMap();

	static {
		//@formatter:off
		putDefaultLanguage("en", "English");

		putLanguage("de", "Deutsch");
		putLanguage("es", "Español");
		putLanguage("fr", "Français");
		putLanguage("it", "Italiano");
		putLanguage("pt", "Português");
		putLanguage("ru", "P\u0443\u0441\u0441\u043a\u0438\u0439");
		//@formatter:on
	}

	private static void putDefaultLanguage(final String code, final String name) {
		putLanguage(code, name);
		DEFAULT_LANGUAGE_CODE = code;
	}

	private static void putLanguage(final String code, final String name) {
		CACHE.put(code, new Language(code, name));
	}

	public static Locale supportedLocaleFromRequest(final Request request) {
		mustNotBeNull(request, "Request");

		final String acceptLanguage = request.getAcceptLanguage();
		if (acceptLanguage == null) {
			return Language.getDefault().toLocale();
		} else {
			// A malformed header makes parse throw IllegalArgumentException, and it is not caught
			// here.
			List<Locale.LanguageRange> languageRanges = Locale.LanguageRange.parse(acceptLanguage);
			// The candidates are bare-language locales. An Accept-Language of "fr-CH, de;q=0.8"
			// first tries fr-CH, truncates it to fr and returns the "fr" locale.
			Locale resultLocale = Locale.lookup(languageRanges, all().stream().map(language -> new Locale(language.getLanguageCode())).collect(Collectors.toList()));

			// Reached when no supported language is among the ranges, for example "ja", and yields
			// English.
			if (resultLocale == null) {
				return Language.getDefault().toLocale();
			} else {
				return resultLocale;
			}
		}
	}

	public static Locale localeFallback(final Locale locale) {
		mustNotBeNull(locale, "Locale");

		// Only the language part is checked, so a locale of nl_BE becomes en_BE and keeps its
		// country.
		final Language language = CACHE.getOrDefault(locale.getLanguage(), CACHE.get(DEFAULT_LANGUAGE_CODE));

		return new Locale(language.getLanguageCode(), locale.getCountry());
	}

	public static String languageNameOrDefault(final Locale locale) {
		mustNotBeNull(locale, "Locale");

		// Same lookup as localeFallback. Country uses it to build display names during its own
		// class initialization.
		final Language language = CACHE.getOrDefault(locale.getLanguage(), CACHE.get(DEFAULT_LANGUAGE_CODE));

		return language.getLanguageName();
	}

	public static List<Language> all() {
		// A new list over a HashMap's values, so its order is unspecified.
		return Lists.newArrayList(CACHE.values());
	}

	public static final Language getDefault() {
		return CACHE.get(DEFAULT_LANGUAGE_CODE);
	}

	private final String languageCode;
	private final String languageName;

	private Language(final String languageCode, final String languageName) {
		this.languageCode = languageCode;
		this.languageName = languageName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public String getLanguageName() {
		return languageName;
	}

	public Locale toLocale() {
		return new Locale(languageCode);
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		Language language = (Language) o;

		if (languageCode != null ? !languageCode.equals(language.languageCode) : language.languageCode != null) {
			return false;
		}
		if (languageName != null ? !languageName.equals(language.languageName) : language.languageName != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		int result = languageCode != null ? languageCode.hashCode() : 0;
		result = 31 * result + (languageName != null ? languageName.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return Objects.toStringHelper(this)
				.add("languageCode", languageCode)
				.add("languageName", languageName)
				.toString();
	}
}
