/*
 * Writes a ShardAwareId to JSON as its URL-safe Base64 string, 43 characters for the default
 * layout, which ShardAwareIdJsonDeserializer reads back; schema tools see a plain string.
 */
package com.avast.bc.sharding.serialize;

import com.avast.bc.sharding.model.ShardAwareId;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatVisitorWrapper;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class ShardAwareIdJsonSerializer extends StdSerializer<ShardAwareId> {

    protected ShardAwareIdJsonSerializer() {
        super(ShardAwareId.class);
    }

    @Override
    public void serialize(ShardAwareId shardAwareId, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
        // Uses asString, the same form toString gives, so JSON and log output match.
        jsonGenerator.writeString(shardAwareId.asString());
    }


    @Override
    public void acceptJsonFormatVisitor(JsonFormatVisitorWrapper visitor, JavaType typeHint) throws JsonMappingException {
        // Schema visitors are told to expect a string.
        visitor.expectStringFormat(typeHint);
    }


}
