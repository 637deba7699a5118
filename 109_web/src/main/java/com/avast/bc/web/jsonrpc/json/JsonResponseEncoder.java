/*
 * Serializes a ResponseData to UTF-8 JSON bytes for the HTTP response, first setting the JSON
 * content type header and stamping the current time on the data.
 */
package com.avast.bc.web.jsonrpc.json;

import com.avast.bc.web.jsonrpc.ResponseData;
import com.avast.bc.web.jsonrpc.ResponseEncoder;
import com.avast.bc.web.jsonrpc.ServiceProcessingContext;
import com.avast.bc.common.web.Response;
import com.avast.bc.web.config.settings.WebSettings;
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

    private final ObjectMapper objectMapper;
    private final WebSettings webSettings;

    @Inject
    public JsonResponseEncoder(ObjectMapper objectMapper, WebSettings webSettings) {
        this.objectMapper = objectMapper;
        this.webSettings = webSettings;
    }

    @Override
    public byte[] encodeReponse(Response response, ResponseData responseData,
                                ServiceProcessingContext serviceProcessingContext) throws IOException {
        // The timestamp is written into the passed ResponseData itself, so the caller sees it
        // after encoding too.
        addHeaders(response);
        responseData.setTimestamp(System.currentTimeMillis());

        ObjectWriter objectWriter = objectMapper.writer();
        // Pretty printing is used only in development mode; the content is the same either way,
        // and only whitespace differs.
        if (webSettings.isDevelopmentMode()) {
            objectWriter = objectWriter.withDefaultPrettyPrinter();
        }

        String responseString = objectWriter.writeValueAsString(responseData);
        LOGGER.debug("Pre-encoded response: {}.", responseString);

        // Encoded explicitly as UTF-8 to match the JSON content type, whatever the platform
        // default charset is.
        return responseString.getBytes(UTF8);
    }

    public void addHeaders(Response response) {
        response.addHeader("Content-Type", "application/json");
    }

}
