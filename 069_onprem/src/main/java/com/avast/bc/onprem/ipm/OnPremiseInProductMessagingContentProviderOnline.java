/*
 * Fetches in-product messaging content from the cloud when the online on-premise condition
 * matches, and as the primary bean it is chosen over other providers of the same interface. Both
 * public methods build a URL through the request factory and send it through the cloud client.
 * They hand the status and body to the shared assertion helpers, then return the body with CRLF
 * pairs removed. The strict method checks for emptiness and then for OK. The optional method first
 * turns HTTP 204 into an empty Optional and only then checks for OK.
 */
package com.avast.bc.onprem.ipm;

import com.avast.bc.connector.ipm.InProductMessagingResponseAssert;
import com.avast.bc.connector.ipm.request.RequestFactory;
import com.avast.bc.ipm.exception.InProductMessagingConnectionException;
import com.avast.bc.ipm.impl.content.InProductMessagingContentProvider;
import com.avast.bc.ipm.model.InProductMessagingConfiguration;
import com.avast.bc.onprem.cloud.OnPremiseCloudClient;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;

import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@Named
@Primary
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class OnPremiseInProductMessagingContentProviderOnline implements InProductMessagingContentProvider {
    private final RequestFactory requestFactory;
    private final OnPremiseCloudClient onPremiseCloudClient;

    @Inject
    public OnPremiseInProductMessagingContentProviderOnline(final RequestFactory requestFactory,
                                                            final OnPremiseCloudClient onPremiseCloudClient) {
        this.requestFactory = requestFactory;
        this.onPremiseCloudClient = onPremiseCloudClient;
    }

    @Override
    public String getContent(InProductMessagingConfiguration configuration) throws InProductMessagingConnectionException {
        String url = request(configuration);
        final ResponseEntity<String> response = send(url, configuration);

        final HttpStatus httpStatus = response.getStatusCode();
        final String payload = response.getBody();
        // Emptiness is asserted before the status, and both assertions receive the configuration.
        InProductMessagingResponseAssert.assertResponseForEmptiness(httpStatus.value(), payload, configuration);
        InProductMessagingResponseAssert.assertResponseForStatusOk(httpStatus.value(), payload, configuration);

        return content(response);
    }

    @Override
    public Optional<String> getOptionalContent(InProductMessagingConfiguration configuration)
            throws InProductMessagingConnectionException {
        String url = request(configuration);
        final ResponseEntity<String> response = send(url, configuration);

        // A 204 reply is answered before the OK assertion, so a no-content response gives an empty
        // Optional instead of reaching a check it would not pass.
        if (isStatusNoContent(response)) {
            return Optional.empty();
        }

        final HttpStatus httpStatus = response.getStatusCode();
        final String payload = response.getBody();
        InProductMessagingResponseAssert.assertResponseForStatusOk(httpStatus.value(), payload, configuration);

        return Optional.of(content(response));
    }

    private boolean isStatusNoContent(ResponseEntity response) {
        final HttpStatus httpStatus = response.getStatusCode();
        return httpStatus.value() == HttpStatus.NO_CONTENT.value();
    }

    /**
     * Any exception from the client is wrapped together with the configuration. Because this
     * method declares no throws clause, InProductMessagingConnectionException must be unchecked.
     */
    private ResponseEntity<String> send(String url, InProductMessagingConfiguration configuration) {
        try {
            final HttpHeaders httpHeaders = new HttpHeaders();
            // Every request sent through this method carries this content type header.
            httpHeaders.add(HttpHeaders.CONTENT_TYPE, "application/octet-stream");

            final ResponseEntity<String> response =
                    onPremiseCloudClient.getObjectCustom(url, httpHeaders, String.class);
            return response;
        } catch (Exception exc) {
            throw new InProductMessagingConnectionException(configuration, exc);
        }
    }

    private String request(InProductMessagingConfiguration configuration) {
        return requestFactory.newRequest(configuration);
    }

    /**
     * Removes each CRLF pair, so "a\r\nb" becomes "ab"; a lone \r or \n stays in place.
     */
    private String content(ResponseEntity<String> response) {
        return response.getBody().replace("\r\n", "");
    }
}
