/*
 * When the on-premise profile is active, fetches the latest version from the licensed cloud
 * client. It sends one request to the path below, passing the brand name as the only parameter,
 * and maps the reply onto LatestVersion.
 */
package com.avast.bc.onprem.version;

import com.avast.bc.onprem.cloud.LicensedOnPremiseCloudClient;
import com.avast.bc.version.LatestVersion;
import com.avast.bc.version.LatestVersionProvider;
import com.avast.business.branding.Brand;
import com.google.common.collect.ImmutableMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.context.annotation.Profile;

@Named
@Profile("on-premise")
public class LatestVersionProviderOnline implements LatestVersionProvider {
    private static final String PATH = "/onpremise/api/latestVersion";

    private final LicensedOnPremiseCloudClient licensedOnPremiseCloudClient;

    @Inject
    public LatestVersionProviderOnline(final LicensedOnPremiseCloudClient licensedOnPremiseCloudClient) {
        this.licensedOnPremiseCloudClient = licensedOnPremiseCloudClient;
    }

    @Override
    public LatestVersion get(final Brand brand) {
        // A null brand fails with NullPointerException before any request is made, because
        // brand.name() is called first.
        return licensedOnPremiseCloudClient.getObject(PATH, ImmutableMap.of("brand", brand.name()), LatestVersion.class);
    }
}
