/*
 * Serializes a ResponseData to UTF-8 JSON bytes for the reply. encodeReponse first sets the JSON
 * content type on the request context and stamps the response with the current time. It then picks
 * a mapper: the one for the operation's explicit serialization scheme when the processing context
 * supplies it, otherwise the factory's default. In development mode the output is pretty-printed.
 */
package com.avast.bc.web.jsonrpc.json;

import com.avast.bc.web.config.settings.WebSettings;
import com.avast.bc.web.jsonrpc.ResponseData;
import com.avast.bc.web.jsonrpc.ResponseEncoder;
import com.avast.bc.web.jsonrpc.ServiceOperationDescriptor;
import com.avast.bc.web.jsonrpc.ServiceProcessingContext;
import com.avast.cloud.RequestContext;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;

import java.io.IOException;
import java.nio.charset.Charset;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class JsonResponseEncoder implements ResponseEncoder {

    private static Logger LOGGER = LoggerFactory.getLogger(JsonResponseEncoder.class);

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final ObjectMapperFactory objectMapperFactory;
    private final WebSettings webSettings;

    @Inject
    public JsonResponseEncoder(ObjectMapperFactory objectMapperFactory, WebSettings webSettings) {
        this.objectMapperFactory = objectMapperFactory;
        this.webSettings = webSettings;
    }

    @Override
    public byte[] encodeReponse(RequestContext requestContext, ResponseData responseData, ServiceProcessingContext serviceProcessingContext) throws IOException {

        // The attribute is set before serialization, so it is in place even when writing the value
        // later throws.
        addHeaders(requestContext);

        // Mutates the caller's ResponseData; the timestamp is in milliseconds since the epoch.
        responseData.setTimestamp(System.currentTimeMillis());

        ObjectMapper objectMapper = null;

        // The processing context and its descriptor may each be null, and either case falls back
        // to the default mapper below.
        if (serviceProcessingContext != null) {
        	ServiceOperationDescriptor sod = serviceProcessingContext.getOperationDescriptor();
        	if (sod != null && sod.getExplicitSerializationScheme() != null) {
                LOGGER.debug("Using object mapper for serialization scheme {}.", sod.getExplicitSerializationScheme());
                // With DefaultObjectMapperFactory, any scheme other than DefaultScheme throws
                // NotImplementedException here instead of falling back.
                objectMapper = objectMapperFactory.getMapper(sod.getExplicitSerializationScheme());
        	}
        }

        if (objectMapper == null) { // use default object mapper
            LOGGER.debug("Using default object mapper.");
            objectMapper = objectMapperFactory.getDefaultMapper();
        }

        ObjectWriter objectWriter = objectMapper.writer();
        // Pretty printing changes only whitespace, not the JSON content.
        if (webSettings.isDevelopmentMode()) {
            objectWriter = objectWriter.withDefaultPrettyPrinter();
        }

        String responseString = objectWriter.writeValueAsString(responseData);
        LOGGER.debug("Pre-encoded response: {}.", responseString);

        byte[] result = responseString.getBytes(UTF8);

        return result;
    }

    public void addHeaders(RequestContext requestContext) {
    	// Stored in the request context's attribute map under "Response:Content-Type" on every
    	// call, replacing any earlier value for that key.
    	requestContext.getAttributes().put("Response:Content-Type", "application/json");
    }

}
