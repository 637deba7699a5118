/*
 * Holds one Jackson ObjectMapper, built in the constructor with a module that serializes and
 * deserializes protobuf ByteString values. The same instance is returned both for the default and
 * for the DefaultScheme request. Any other scheme class throws NotImplementedException.
 */
package com.avast.bc.web.jsonrpc.json;

import com.avast.bc.common.jsonmapper.ByteStringDeserializer;
import com.avast.bc.common.jsonmapper.ByteStringSerializer;
import com.avast.bc.web.jsonrpc.json.scheme.DefaultScheme;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.protobuf.ByteString;

import javax.inject.Named;

import org.apache.commons.lang.NotImplementedException;

@Named
public class DefaultObjectMapperFactory implements ObjectMapperFactory {

    private static final String DEFAULT_MODULE_NAME = "DefaultModule";

    private ObjectMapper defaultMapper;

    public DefaultObjectMapperFactory() {
        initDefaultMapper();
    }

    private void initDefaultMapper() {

        defaultMapper = new ObjectMapper();
        SimpleModule defaultModule = new SimpleModule(DEFAULT_MODULE_NAME);
        // Registered under ByteString.class, so both directions apply to every ByteString property
        // this mapper meets.
        defaultModule.addSerializer(ByteString.class, (JsonSerializer) new ByteStringSerializer());
        defaultModule.addDeserializer(ByteString.class, new ByteStringDeserializer());
        defaultMapper.registerModule(defaultModule);
    }

    @Override
    public ObjectMapper getDefaultMapper() {
        return defaultMapper;
    }

    @Override
    public ObjectMapper getMapper(Class<?> scheme) {

        // equals compares the classes exactly, so a subclass of DefaultScheme is not accepted.
        if (DefaultScheme.class.equals(scheme)) {
            return defaultMapper;
        }

        throw new NotImplementedException("Unsupported serialization scheme!");
    }

}
