/*
 * Writes any ShardContext to JSON as the text from getValueAsString, which
 * ShardContextJsonDeserializer passes to ByteStringShardContext.fromString; schema tools are told
 * it is a string.
 */
package com.avast.bc.sharding.serialize;

import com.avast.bc.sharding.model.ShardContext;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatVisitorWrapper;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class ShardContextJsonSerializer extends StdSerializer<ShardContext> {
    protected ShardContextJsonSerializer() {
        super(ShardContext.class);
    }

    @Override
    public void serialize(ShardContext shardContext, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
        // The text comes from the context implementation itself, so a round trip holds only as far
        // as ByteStringShardContext.fromString accepts that text.
        jsonGenerator.writeString(shardContext.getValueAsString());
    }


    @Override
    public void acceptJsonFormatVisitor(JsonFormatVisitorWrapper visitor, JavaType typeHint) throws JsonMappingException {
        // Schema visitors are told to expect a single string.
        visitor.expectStringFormat(typeHint);
    }
}
