/*
 * Fetches the deprecated operating system list from the given url through the on-premise cloud
 * client, asks for JSON and has the response mapped to DeprecatedOsFile. It is registered as the
 * @Primary DeprecatedOsFetcher only when the online on-premise profile condition matches.
 */
package com.avast.bc.onprem.deprecatedos;

import com.avast.bc.deprecatedos.DeprecatedOsFetcher;
import com.avast.bc.deprecatedos.DeprecatedOsFetcherException;
import com.avast.bc.deprecatedos.model.DeprecatedOsFile;
import com.avast.bc.onprem.cloud.OnPremiseCloudClient;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;

import javax.inject.Inject;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
@Primary
@Conditional(value = OnPremiseOnlineApplicationProfileCondition.class)
public class OnPremiseDeprecatedOsFetcherOnline implements DeprecatedOsFetcher {

    private final OnPremiseCloudClient onPremiseCloudClient;

    @Inject
    public OnPremiseDeprecatedOsFetcherOnline(OnPremiseCloudClient onPremiseCloudClient) {
        this.onPremiseCloudClient = onPremiseCloudClient;
    }

    @Override
    public DeprecatedOsFile fetch(String url) throws DeprecatedOsFetcherException {
        // Content type and accept are both set to JSON so the response can be converted into
        // DeprecatedOsFile.
        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        headers.add(HttpHeaders.ACCEPT, MediaType.APPLICATION_JSON_VALUE);

        // Catching Exception wraps every failure, runtime ones included, into the checked
        // DeprecatedOsFetcherException. A response without a body makes getBody return null rather
        // than throw.
        try {
            ResponseEntity<DeprecatedOsFile> response = onPremiseCloudClient.getObjectCustom(url, headers, DeprecatedOsFile.class);
            return response.getBody();
        } catch (Exception e) {
            throw new DeprecatedOsFetcherException("Unable to fetch deprecated os list.", e);
        }
    }
}
