/*
 * Reads a ShardAwareId from a JSON string through ShardAwareId.fromString, the inverse of the
 * matching serializer's Base64 output.
 */
package com.avast.bc.sharding.serialize;

import com.avast.bc.sharding.model.ShardAwareId;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class ShardAwareIdJsonDeserializer extends StdDeserializer<ShardAwareId> {

    protected ShardAwareIdJsonDeserializer() {
        super(ShardAwareId.class);
    }

    @Override
    public ShardAwareId deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        String stringValue = jp.getValueAsString();
        // getValueAsString yields null for JSON null or a token with no string form, which maps to
        // a null id rather than an exception.
        if (stringValue == null) {
            return null;
        }

        return ShardAwareId.fromString(stringValue);
    }
}
