/*
 * Holds the fixed set of interface languages keyed by ISO 639 language code, with English as the
 * default. A static block fills the cache once. The static helpers then pick a supported locale
 * from an HTTP Accept-Language header, or replace an unsupported language in a locale with the
 * default while keeping its country.
 */
package com.avast.bc.company.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.avast.business.http.Request;
import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The languages into which the endpoint text data is available. We use {@link java.util.Locale#getLanguage()} here (see ISO 639) in contrast to
 * {@link java.util.Locale#toLanguageTag()} (see BCP 47).
 */
public class Language {

    /**
     * Set by putDefaultLanguage during static initialization; getDefault and the fallbacks look
     * this code up in the cache.
     */
    private static String DEFAULT_LANGUAGE_CODE;

    /**
     * A plain HashMap, written only inside the static block and only read afterwards.
     */
    private static final Map<String, Language> CACHE = Maps.newHashMap();
    static {
        putDefaultLanguage("en", "English");
        putLanguage("de", "Deutsch");
        putLanguage("es", "Español");
        putLanguage("fr", "Français");
        putLanguage("it", "Italiano");
        putLanguage("pt", "Português");
        putLanguage("ru", "P\u0443\u0441\u0441\u043a\u0438\u0439");
        putLanguage("nb", "Norsk");
    }

    private final String languageCode;

    private final String languageName;

    private Language(String languageCode, String languageName) {
        this.languageCode = languageCode;
        this.languageName = languageName;
    }

    private static void putDefaultLanguage(String code, String name) {
        putLanguage(code, name);
        DEFAULT_LANGUAGE_CODE = code;
    }

    private static void putLanguage(String code, String name) {
        CACHE.put(code, new Language(code, name));
    }

    public static Locale supportedLocaleFromRequest(Request request) {
        ArgumentAssertion.mustNotBeNull(request, "Request");
        String acceptLanguage = request.getAcceptLanguage();
        if (acceptLanguage == null) {
            return getDefault().toLocale();
        }
        // A malformed header makes Locale.LanguageRange.parse throw IllegalArgumentException.
        List<Locale.LanguageRange> languageRanges = Locale.LanguageRange.parse(acceptLanguage);

        // The candidates are language-only locales, so a range such as fr-CH falls back to fr. A
        // header of "ja, de;q=0.5" yields de, and no match gives English.
        final Locale resultLocale = Locale.lookup(languageRanges,
                all().stream().map(language -> new Locale(language.getLanguageCode())).collect(Collectors.toList()));
        if (resultLocale == null) {
            return getDefault().toLocale();
        }
        return resultLocale;
    }

    public static Locale localeFallback(Locale locale) {
        ArgumentAssertion.mustNotBeNull(locale, "Locale");
        // Keeps the country but swaps in the default for an unsupported language; for example,
        // cs_CZ becomes en_CZ while de_AT stays de_AT.
        final Language language = CACHE.getOrDefault(locale.getLanguage(), CACHE.get(DEFAULT_LANGUAGE_CODE));
        return new Locale(language.getLanguageCode(), locale.getCountry());
    }

    public static String languageNameOrDefault(Locale locale) {
        ArgumentAssertion.mustNotBeNull(locale, "Locale");
        // Uses the same fallback as localeFallback but returns the display name; a Czech locale
        // yields English.
        final Language language = CACHE.getOrDefault(locale.getLanguage(), CACHE.get(DEFAULT_LANGUAGE_CODE));
        return language.getLanguageName();
    }

    public static List<Language> all() {
        // A fresh copy in HashMap order, which is not the order of the static block.
        return Lists.newArrayList(CACHE.values());
    }

    public static final Language getDefault() {
        return CACHE.get(DEFAULT_LANGUAGE_CODE);
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    /**
     * Carries the language only, with no country.
     */
    public Locale toLocale() {
        return new Locale(languageCode);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Language language = (Language) o;

        if (languageCode != null ? !languageCode.equals(language.languageCode) : language.languageCode != null) return false;
        if (languageName != null ? !languageName.equals(language.languageName) : language.languageName != null) return false;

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
        return MoreObjects.toStringHelper(this)
                .add("languageCode", languageCode)
                .add("languageName", languageName)
                .toString();
    }
}
