/*
 * Wraps a JSON payload that is parsed once into a map, and exposes its serviceName, operationName
 * and correlationId entries to the error simulator.
 */
package com.avast.bc.web.filter.error;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Map;

import org.springframework.boot.json.JsonSimpleJsonParser;

final class WebService {

    private final Map<String, Object> parsedJson;

    private WebService(String json) {
        ArgumentAssertion.mustNotBeNull(json, "Json");
        JsonSimpleJsonParser jsonSimpleJsonParser = new JsonSimpleJsonParser();

        Map<String, Object> parsedJson = jsonSimpleJsonParser.parseMap(json);

        this.parsedJson = parsedJson;
    }

    public static WebService fromJson(String json) {
        return new WebService(json);
    }

    public String serviceName() {
        // A missing key yields null, and a non-String value throws ClassCastException.
        return (String) parsedJson.get("serviceName");
    }

    public String operationName() {
        return (String) parsedJson.get("operationName");
    }

    public long correlationId() {
        // Unboxes the stored value. A missing key throws NullPointerException, so the payload must
        // carry correlationId.
        return (long) parsedJson.get("correlationId");
    }
}
