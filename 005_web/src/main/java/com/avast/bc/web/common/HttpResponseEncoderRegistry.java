/*
 * Indexes the injected response encoders by the type each one supports and finds the encoder for a
 * given class. init must run after construction and before findSupportedEncoder, and it fails if
 * two encoders support the same type. Lookup tries an exact type match first and then any
 * supported supertype or interface, throwing when none fits.
 */
package com.avast.bc.web.common;

import com.avast.bc.web.common.response.HttpResponseEncoder;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

@Named
public class HttpResponseEncoderRegistry {

    private List<HttpResponseEncoder> responseEncoders;

    private Map<Class<?>, HttpResponseEncoder> responseEncodersIndex;

    @Inject
    public HttpResponseEncoderRegistry(List<HttpResponseEncoder> responseEncoders) {
        this.responseEncoders = responseEncoders;
    }

    @PostConstruct
    public void init() {
        responseEncodersIndex = Maps.newHashMap();

        for (HttpResponseEncoder responseEncoder : responseEncoders) {
            // Duplicates are checked by supported type, so two encoders for the same class stop
            // initialisation with an exception.
            if (responseEncodersIndex.containsKey(responseEncoder.getSupportedType())) {
                throw new UnsupportedOperationException(
                        "Multiple encoders for single output type aren't supported!");
            }
            responseEncodersIndex.put(responseEncoder.getSupportedType(), responseEncoder);
        }
    }

    public HttpResponseEncoder findSupportedEncoder(Class<?> inputType) {
        HttpResponseEncoder result = null;

        if (responseEncodersIndex.containsKey(inputType)) {
            result = responseEncodersIndex.get(inputType);
        }

        // With no exact match, the loop keeps the last assignable type in HashMap order, which is
        // undefined. An input of HashMap with encoders for Map and Object could get either one.
        if (result == null) {
            for (Class<?> supportedType : responseEncodersIndex.keySet()) {
                if (supportedType.isAssignableFrom(inputType)) {
                    result = responseEncodersIndex.get(supportedType);
                }
            }
        }

        // A null result is never returned; a missing encoder is reported as
        // UnsupportedOperationException.
        if (result == null) {
            throw new UnsupportedOperationException(
                    String.format("Unable to find response body encoder for %s.", inputType));
        }
        return result;
    }
}
