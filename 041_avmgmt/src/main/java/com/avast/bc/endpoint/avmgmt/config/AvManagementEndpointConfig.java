/*
 * Spring MVC setup that registers the web-id-to-ByteString converter, so ByteString handler
 * parameters can be bound from request strings, and serves static files from the classpath.
 */
package com.avast.bc.endpoint.avmgmt.config;

import com.avast.bc.endpoint.avmgmt.StringToByteStringConverter;

import org.springframework.context.annotation.Configuration;
import org.springframework.format.FormatterRegistry;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurerAdapter;

@Configuration
public class AvManagementEndpointConfig extends WebMvcConfigurerAdapter {

    @Override
    public void addFormatters(FormatterRegistry aRegistry) {
        aRegistry.addConverter(new StringToByteStringConverter());
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // The pattern covers any path, so any matching file under META-INF/resources on the
        // classpath can be served.
        registry.addResourceHandler("**/**").addResourceLocations("classpath:/META-INF/resources/");
    }
}
