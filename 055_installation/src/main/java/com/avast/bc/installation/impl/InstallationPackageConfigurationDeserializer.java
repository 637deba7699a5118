/*
 * Jackson deserializer that turns a Base64 JSON string into a ByteString, returning null when the
 * parser yields no string value.
 */
package com.avast.bc.installation.impl;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.protobuf.ByteString;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public class InstallationPackageConfigurationDeserializer extends StdDeserializer<ByteString> {

    protected InstallationPackageConfigurationDeserializer() {
        super(ByteString.class);
    }

    @Override
    public ByteString deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        String stringValue = jp.getValueAsString();
        return decodeFromString(stringValue);
    }

    /**
     * Commons Codec decodes the text leniently into bytes, and copyFrom copies them into an
     * immutable ByteString.
     */
    private static ByteString decodeFromString(String value) {
        if (value == null) {
            return null;
        }

        byte[] bytes = Base64.decodeBase64(value);
        return ByteString.copyFrom(bytes);
    }
}
