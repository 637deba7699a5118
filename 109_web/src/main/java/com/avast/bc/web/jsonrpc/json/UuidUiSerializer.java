/*
 * A Jackson serializer that writes each UUID as a single JSON string, made by converting the UUID
 * to a ByteString and then to a web id with IdUtil.
 */
package com.avast.bc.web.jsonrpc.json;

import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatVisitorWrapper;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.google.protobuf.ByteString;

import java.io.IOException;
import java.util.UUID;

/**
 * Custom serializer for uuid that avoids using jackson's BinaryNode with UUID.
 * It serializes uuid into its web id string representation.
 */
public class UuidUiSerializer extends StdSerializer<UUID> {
    public UuidUiSerializer() {
        super(UUID.class);
    }

    @Override
    public void serialize(UUID value, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
        // Two-step conversion: the UUID becomes bytes first, and those bytes are encoded into the
        // web id text that is written.
        ByteString byteStringValue = IdUtil.idAsByteString(value);
        String encodedString = IdUtil.byteStringIdAsWebId(byteStringValue);
        jsonGenerator.writeString(encodedString);
    }

    @Override
    public void acceptJsonFormatVisitor(JsonFormatVisitorWrapper visitor, JavaType typeHint) throws JsonMappingException {
        // Schema generators see UUIDs as strings, which matches what serialize writes.
        visitor.expectStringFormat(typeHint);
    }
}
