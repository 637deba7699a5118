/*
 * Parses a JSON request body once into a map with Spring's BasicJsonParser. It exposes the
 * top-level serviceName and operationName entries so the error simulator can compare them with a
 * descriptor's criteria.
 */
package com.avast.bc.web.filter.error;

import com.avast.bc.util.assertion.ArgumentAssertion;

import java.util.Map;

import org.springframework.boot.json.BasicJsonParser;

final class WebService {
    private final Map<String, Object> parsedJson;

    private WebService(String json) {
        ArgumentAssertion.mustNotBeNull(json, "Json");

        BasicJsonParser jsonSimpleJsonParser = new BasicJsonParser();
        Map<String, Object> parsedJson = jsonSimpleJsonParser.parseMap(json);
        this.parsedJson = parsedJson;
    }

    public static WebService fromJson(String json) {
        return new WebService(json);
    }

    public String serviceName() {
        // Returns null when the key is absent; a non-string value makes the cast throw
        // ClassCastException.
        return (String) parsedJson.get("serviceName");
    }

    public String operationName() {
        return (String) parsedJson.get("operationName");
    }
}
