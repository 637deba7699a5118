/*
 * Holds the fixed set of languages the application offers, currently only English, and serves
 * lookups by language tag from an immutable map.
 */
package com.avast.bc.common.staticdata;

import com.avast.bc.common.EnumerationType;
import com.avast.bc.common.model.web.Language;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class SupportedLanguage implements StaticData, EnumerationType<String, Language> {

    private static final Language EN = new Language("en", "English", "en.png");

    private static Language DEFAULT_LANGUAGE = EN;

    /**
     * Keyed by the tag from getTag, so getValue returns null for any key other than the English
     * entry's tag.
     */
    private static final Map<String, Language> mapping = ImmutableMap.of(EN.getTag(), EN);

    public static Language getDefault() {
        return DEFAULT_LANGUAGE;
    }

    /**
     * Copies the map's values into a new list on each call, so callers may change the returned
     * list without touching the shared map.
     */
    public static List<Language> getSupportedLanguages() {
        final Collection<Language> values = mapping.values();
        final List<Language> supportedLanguages = new ArrayList<Language>(values.size());
        for (Language value : values) {
            supportedLanguages.add(value);
        }
        return supportedLanguages;
    }

    @Override
    public Language getValue(String key) {
        return mapping.get(key);
    }
}
