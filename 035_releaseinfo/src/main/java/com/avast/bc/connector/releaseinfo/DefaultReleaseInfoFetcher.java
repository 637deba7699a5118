/*
 * Downloads raw bytes from a URL with an HTTP client that is built once from the release-info HTTP
 * client settings. The bean is active only when the on-premise profile is not. A non-OK status or
 * any failure during the request ends in a ReleaseInfoProviderException. Otherwise the response
 * payload is returned as is.
 */
package com.avast.bc.connector.releaseinfo;

import com.avast.bc.connector.releaseinfo.config.settings.ReleaseInfoProviderHttpClientSettings;
import com.avast.bc.http.HttpClientFactory;
import com.avast.bc.http.api.BcHttpClient;
import com.avast.bc.http.api.BcHttpRequest;
import com.avast.bc.http.api.BcHttpResponse;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("!on-premise")
public class DefaultReleaseInfoFetcher implements ReleaseInfoFetcher {
    private final BcHttpClient bcHttpClient;

    @Inject
    public DefaultReleaseInfoFetcher(HttpClientFactory<BcHttpClient> httpClientFactory, ReleaseInfoProviderHttpClientSettings releaseInfoProviderHttpClientSettings) {
        // The client is created once here and reused by every fetch call.
        this.bcHttpClient = httpClientFactory.create(releaseInfoProviderHttpClientSettings);
    }

    @Override
    public ByteString fetch(String url) throws ReleaseInfoProviderException {
        try {
            BcHttpRequest bcHttpRequest = bcHttpClient.newGetRequest()
                .toUri(url)
                .build();
            BcHttpResponse bcHttpResponse = bcHttpClient.execute(bcHttpRequest);

            if (!bcHttpResponse.isStatusOK()) {
                final var statusCode = bcHttpResponse.getStatusCode();
                throw new ReleaseInfoProviderException(String.format("Signing server responded with http status code %d.", statusCode));
            }

            return bcHttpResponse.getPayload();

        } catch (Exception e) {
            // This catches everything thrown in the try block, including the exception from the
            // non-OK status branch, so a caller sees that exception as the cause of this one.
            throw new ReleaseInfoProviderException("Unable to initialize HttpClient.", e);
        }
    }
}
