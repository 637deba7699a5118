/*
 * Jackson serializer that writes each ByteString as a JSON string in the web id form produced by
 * IdUtil. It also reports string format to format visitors, matching what serialize emits.
 * ByteStringDeserializer reads this form back.
 */
package com.avast.bc.common.jsonmapper;

import com.avast.bc.common.util.IdUtil;
import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatTypes;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatVisitorWrapper;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.google.protobuf.ByteString;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializes byte strings to their web id string form.
 */
public class ByteStringSerializer extends StdSerializer<ByteString> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ByteStringSerializer.class);

    /**
     * Constructor.
     */
    public ByteStringSerializer() {
        // Passing the handled class lets StdSerializer report ByteString as its handled type.
        super(ByteString.class);
    }

    @Override
    public void serialize(final ByteString value, final JsonGenerator jsonGenerator, final SerializerProvider provider)
            throws IOException, JsonGenerationException {

        String encodedString = IdUtil.byteStringIdAsWebId(value);
        jsonGenerator.writeString(encodedString);

        // The idAsString call is evaluated on every call even when trace logging is off, because
        // it is a plain argument rather than a deferred value.
        LOGGER.trace("Encoded byte string [{}] to string [{}].", IdUtil.idAsString(value), encodedString);
    }

    @Override
    public void acceptJsonFormatVisitor(final JsonFormatVisitorWrapper visitor, final JavaType typeHint) throws JsonMappingException {
        // Format visitors, such as schema generators, are told to expect a string.
        visitor.expectStringFormat(typeHint);

    }
}
