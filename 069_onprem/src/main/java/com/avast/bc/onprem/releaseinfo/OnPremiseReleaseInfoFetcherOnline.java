/*
 * Fetches release info in the online profile through the shared OnPremiseCloudClient, requesting
 * the given URL as protobuf and returning the raw body bytes; @Primary makes it the preferred
 * ReleaseInfoFetcher when that profile condition holds.
 */
package com.avast.bc.onprem.releaseinfo;

import com.avast.bc.connector.releaseinfo.ReleaseInfoFetcher;
import com.avast.bc.connector.releaseinfo.ReleaseInfoProviderException;
import com.avast.bc.onprem.cloud.OnPremiseCloudClient;
import com.avast.bc.profile.OnPremiseOnlineApplicationProfileCondition;
import com.google.protobuf.ByteString;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Primary;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;

@Named
@Primary
@Conditional(OnPremiseOnlineApplicationProfileCondition.class)
public class OnPremiseReleaseInfoFetcherOnline implements ReleaseInfoFetcher {

    private final OnPremiseCloudClient onPremiseCloudClient;

    @Inject
    public OnPremiseReleaseInfoFetcherOnline(
            OnPremiseCloudClient onPremiseCloudClient) {

        this.onPremiseCloudClient = onPremiseCloudClient;
    }

    @Override
    public ByteString fetch(String url) throws ReleaseInfoProviderException {
        HttpHeaders headers = new HttpHeaders();
        // Both the request and the expected response are declared as protobuf, and the body is
        // read back as an unparsed ByteString.
        headers.add("Accept", "application/x-protobuf");
        headers.add("Content-Type", "application/x-protobuf");

        // Any exception from the call, including unchecked ones, is wrapped in
        // ReleaseInfoProviderException.
        try {
            ResponseEntity<ByteString> response =
                    onPremiseCloudClient.getObjectCustom(url, headers, ByteString.class);
            // The body is returned as is, so a response without a body yields null.
            return response.getBody();
        } catch (Exception e) {
            throw new ReleaseInfoProviderException("Unable to fetch release info.", e);
        }
    }
}
