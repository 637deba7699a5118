/*
 * Wraps one Jackson ObjectMapper that turns objects into JSON strings and back. The constructor
 * registers a custom serializer and deserializer for protobuf ByteString before any call can use
 * the mapper. Both map methods check their arguments first and rethrow Jackson failures as
 * BusinessConsoleException with the offending input in the message.
 */
package com.avast.bc;

import com.avast.bc.common.exception.BusinessConsoleException;
import com.avast.bc.common.jsonmapper.ByteStringDeserializer;
import com.avast.bc.common.jsonmapper.ByteStringSerializer;
import com.avast.bc.util.assertion.ArgumentAssertion;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.protobuf.ByteString;

import java.io.IOException;

import javax.inject.Named;

@Named
public class JsonMapper {

    private final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    public JsonMapper() {
        SimpleModule module = new SimpleModule();
        module.addSerializer(ByteString.class, new ByteStringSerializer());
        module.addDeserializer(ByteString.class, new ByteStringDeserializer());

        // The module must be registered before any read or write so that ByteString values go
        // through the custom pair.
        OBJECT_MAPPER.registerModule(module);
    }

    /**
     * The configured mapper, for code that needs the same ByteString handling, such as HTTP message
     * converters.
     */
    public ObjectMapper getObjectMapper() {
        return OBJECT_MAPPER;
    }

    public String map(Object obj) {
        ArgumentAssertion.mustNotBeNull(obj, "Obj");
        try {
            return OBJECT_MAPPER.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            // The message embeds obj through its toString, so the failing object's text appears in
            // the exception.
            throw new BusinessConsoleException(String.format("Unable to serialize object. [%s]", obj), e);
        }
    }

    public <T> T map(String value, Class<T> clazz) {
        ArgumentAssertion.mustNotBeNull(value, "Value");
        ArgumentAssertion.mustNotBeNull(clazz, "Clazz");
        try {
            // IOException covers malformed JSON as well as a mismatch with the target class.
            return OBJECT_MAPPER.readValue(value, clazz);
        } catch (IOException e) {
            throw new BusinessConsoleException(String.format("Unable to deserialize object. [%s]", value), e);
        }
    }

}
