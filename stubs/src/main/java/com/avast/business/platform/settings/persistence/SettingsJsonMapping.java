// Small replacement written for this project: the JSON mapper that settings values are read and written with.
package com.avast.business.platform.settings.persistence;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Unknown properties are ignored on read and null properties are left out on write.
 */
public final class SettingsJsonMapping {

    private static final ObjectMapper MAPPER = new ObjectMapper()
        .findAndRegisterModules()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        .setSerializationInclusion(JsonInclude.Include.NON_NULL);

    private SettingsJsonMapping() {
    }

    public static ObjectMapper getMapper() {
        return MAPPER;
    }
}
