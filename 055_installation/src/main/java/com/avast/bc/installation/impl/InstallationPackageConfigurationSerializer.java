/*
 * Jackson serializer that writes a ByteString as a Base64 JSON string. It mirrors
 * InstallationPackageConfigurationDeserializer, so bytes survive a round trip. An empty value is
 * written as "".
 */
package com.avast.bc.installation.impl;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatTypes;
import com.fasterxml.jackson.databind.jsonFormatVisitors.JsonFormatVisitorWrapper;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.google.protobuf.ByteString;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public class InstallationPackageConfigurationSerializer extends StdSerializer<ByteString> {

    protected InstallationPackageConfigurationSerializer() {
        super(ByteString.class);
    }

    @Override
    public void serialize(ByteString value, JsonGenerator jsonGenerator, SerializerProvider provider) throws IOException {
        String encodedString = encodeToString(value);
        jsonGenerator.writeString(encodedString);
    }

    private static String encodeToString(ByteString value) {
        if (value == null) {
            return null;
        }

        // Empty bytes skip the codec and encode to "", which the deserializer turns back into an
        // empty ByteString.
        if (value.isEmpty()) {
            return "";
        }

        final byte[] rawValue = value.toByteArray();

        return Base64.encodeBase64String(rawValue);
    }

    /**
     * Tells schema and format visitors that this type appears in JSON as a string, matching what
     * serialize writes.
     */
    @Override
    public void acceptJsonFormatVisitor(JsonFormatVisitorWrapper visitor, JavaType typeHint) throws JsonMappingException {
        visitor.expectStringFormat(typeHint);
    }
}
