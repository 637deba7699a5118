/*
 * Writes a protobuf ByteString to JSON as a single Base64 text value and reports that value as a
 * string type to schema format visitors.
 */
package com.avast.bc.endpoint.avmgmt.controller.device;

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

/** Class responsible for serializing {@link ByteString} into string containing Base64 data. */
public class DeviceConfigurationFileSerializer extends StdSerializer<ByteString> {

  protected DeviceConfigurationFileSerializer() {
    super(ByteString.class);
  }

  @Override
  public void serialize(
      ByteString value, JsonGenerator jsonGenerator, SerializerProvider provider)
      throws IOException {
    // encodeToString returns null for a null value, so what ends up in the output for that case is
    // left to the generator's writeString.
    String encodedString = encodeToString(value);
    jsonGenerator.writeString(encodedString);
  }

  private static String encodeToString(ByteString value) {
    if (value == null) {
      return null;
    }
    // Short-circuits empty input, which also skips the byte-array copy; the output matches
    // encoding zero bytes, which also yields an empty string.
    if (value.isEmpty()) {
      return "";
    }

    // toByteArray copies the bytes before encoding. For example, the three bytes 1, 2, 3 encode to
    // "AQID", using standard Base64 without line breaks.
    byte[] rawValue = value.toByteArray();
    return Base64.encodeBase64String(rawValue);
  }

  @Override
  public void acceptJsonFormatVisitor(JsonFormatVisitorWrapper visitor, JavaType typeHint)
      throws JsonMappingException {
    visitor.expectStringFormat(typeHint);
  }
}
