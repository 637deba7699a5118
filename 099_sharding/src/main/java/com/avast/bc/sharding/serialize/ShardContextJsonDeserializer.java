/*
 * Reads a shard context from a JSON string; every result is a ByteStringShardContext, whatever
 * implementation was written.
 */
package com.avast.bc.sharding.serialize;

import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.bc.sharding.model.ShardContext;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;

public class ShardContextJsonDeserializer extends StdDeserializer<ShardContext> {
    protected ShardContextJsonDeserializer() {
        super(ShardContext.class);
    }

    @Override
    public ShardContext deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        String stringValue = jp.getValueAsString();
        // A JSON null or a token with no string value returns null before reaching the parser.
        if (stringValue == null) {
            return null;
        }

        return ByteStringShardContext.fromString(stringValue);
    }
}
