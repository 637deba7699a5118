/*
 * Adjusts Spring MVC so JSON request and response bodies can carry protobuf ByteString values. It
 * also registers EnumCaseIgnoringConverterFactory with the formatter registry for
 * request-parameter conversion.
 */
package com.avast.bc.web.config;

import com.avast.bc.web.converters.EnumCaseIgnoringConverterFactory;
import com.avast.bc.common.jsonmapper.ByteStringDeserializer;
import com.avast.bc.common.jsonmapper.ByteStringSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.protobuf.ByteString;

import java.util.List;

import org.springframework.context.annotation.Configuration;
import org.springframework.format.FormatterRegistry;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class ConvertersConfiguration implements WebMvcConfigurer {

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
        letsLearnByteString(converters);
    }

    private void letsLearnByteString(List<HttpMessageConverter<?>> converters){
        SimpleModule simpleModule = new SimpleModule();
        simpleModule.addSerializer(ByteString.class, new ByteStringSerializer());
        simpleModule.addDeserializer(ByteString.class, new ByteStringDeserializer());

        // The converter's own ObjectMapper is extended, not the objectMapper bean, so modules
        // added to that bean elsewhere do not reach bodies handled by this converter.
        MappingJackson2HttpMessageConverter jacksonMessageConverter = new MappingJackson2HttpMessageConverter();
        ObjectMapper objectMapper = jacksonMessageConverter.getObjectMapper();
        objectMapper.registerModule(simpleModule);

        // Only the first Jackson converter in the list is dropped. The replacement is appended at
        // the end, so converters earlier in the list are asked first for any media type they share
        // with it.
        converters.stream()
                .filter(converter -> converter instanceof MappingJackson2HttpMessageConverter)
                .findFirst()
                .ifPresent(converters::remove);
        converters.add(jacksonMessageConverter);
    }

    @Override
    public void addFormatters(FormatterRegistry registry) {
        registry.addConverterFactory(new EnumCaseIgnoringConverterFactory());
    }
}
