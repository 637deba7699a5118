/*
 * Defines the JSON ObjectMapper and the CsvMapper with the same custom module plus JDK 8 and
 * java.time support, both writing dates as strings rather than timestamps. The shared
 * customSerializationModule bean carries the ByteString and UUID handlers, so a change there
 * affects JSON and CSV output alike.
 */
package com.avast.bc.web.config;

import com.avast.bc.web.jsonrpc.json.UuidUiSerializer;
import com.avast.bc.common.jsonmapper.ByteStringDeserializer;
import com.avast.bc.common.jsonmapper.ByteStringSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.dataformat.csv.CsvMapper;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.google.protobuf.ByteString;

import java.util.UUID;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

@Configuration
public class ObjectMapperConfiguration {

    private static final String DEFAULT_MODULE_NAME = "DefaultModule";

    @Bean
    public ObjectMapper objectMapper(Jackson2ObjectMapperBuilder builder, SimpleModule customSerializationModule) {
        // Starting from Spring Boot's builder keeps its configured defaults; the modules are added
        // on top of that result.
        ObjectMapper objectMapper = builder.build();
        objectMapper.registerModule(customSerializationModule)
                .registerModule(new Jdk8Module())
                .registerModule(new JavaTimeModule());

        // Make Jackson serialize Date instants as generic string in ISO format, not as unix timestamp.
        objectMapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

        return objectMapper;
    }

    @Bean
    public CsvMapper csvMapper(SimpleModule customSerializationModule) {
        // Built directly, not from the builder, so only the settings made below apply to CSV
        // output.
        CsvMapper mapper = new CsvMapper();

        mapper.registerModule(customSerializationModule)
                .registerModule(new Jdk8Module())
                .registerModule(new JavaTimeModule());

        mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

        return mapper;
    }

    @Bean(name = "customSerializationModule")
    public SimpleModule customSerializationModule() {
        SimpleModule defaultModule = new SimpleModule(DEFAULT_MODULE_NAME);
        defaultModule.addSerializer(ByteString.class, new ByteStringSerializer());
        // UUID has a serializer but no deserializer here, so incoming UUIDs use Jackson's standard
        // handling.
        defaultModule.addSerializer(UUID.class, new UuidUiSerializer());
        defaultModule.addDeserializer(ByteString.class, new ByteStringDeserializer());
        return defaultModule;
    }
}
