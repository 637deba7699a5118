/*
 * Turns 4xx and 5xx responses into Spring's client or server error exceptions, carrying the
 * response body decoded as UTF-8 as the exception's status text in place of the reason phrase.
 * Responses in any other series return without an exception.
 */
package com.avast.bc.connector.config;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.inject.Named;

import org.apache.commons.io.IOUtils;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;

@Named
public class RestTemplateResponseErrorHandler extends DefaultResponseErrorHandler {

    @Override
    public void handleError(ClientHttpResponse httpResponse) throws IOException {

        // The whole body is read into one string before throwing, so a large error page is held in
        // memory.
        if (httpResponse.getStatusCode().series() == HttpStatus.Series.SERVER_ERROR) {
            String errorMessage = IOUtils.toString(httpResponse.getBody(), StandardCharsets.UTF_8.name());
            throw new HttpServerErrorException(httpResponse.getStatusCode(), errorMessage);

        } else if (httpResponse.getStatusCode().series() == HttpStatus.Series.CLIENT_ERROR) {
            String errorMessage = IOUtils.toString(httpResponse.getBody(), StandardCharsets.UTF_8.name());
            throw new HttpClientErrorException(httpResponse.getStatusCode(), errorMessage);
        }
    }
}
