/*
 * Serializes any object to pretty-printed JSON using one shared Jackson ObjectMapper. It then
 * encodes the text as UTF-8 bytes, labelled application/json.
 */
package com.avast.bc.endpoint.serialization.impl;

import com.avast.bc.common.executionctx.ExecutionEnvironment;
import com.avast.bc.endpoint.serialization.ResponseSerializer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.protobuf.ByteString;

import javax.inject.Named;

@Named
public class JsonResponseSerializer implements ResponseSerializer<Object> {

    private static final String CHARSET_NAME = "UTF-8";

    private static final String CONTENT_TYPE = "application/json";

    private static final ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public String contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public ByteString serialize(Object obj, ExecutionEnvironment executionEnvironment) {
        // A null response yields an empty body rather than the JSON text null.
        if (obj == null) {
            return ByteString.EMPTY;
        }

        String stringJson = toJsonString(obj);
        return ByteStringUtil.getBytes(stringJson, CHARSET_NAME);
    }

    private String toJsonString(Object obj) {
        try {
            // Jackson's checked failure is rethrown as the unchecked SerializationException, so
            // serialize keeps the interface signature without a throws clause.
            return objectMapper.writerWithDefaultPrettyPrinter().writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            throw new SerializationException(e);
        }
    }
}
