/*
 * Exposes a single service operation that reports the latest version as seen from the running
 * installation: it reads the application manifest, turns its implementation version into a Version
 * and lets the resolver work out the result from that local version.
 */
package com.avast.bc.web.webservice.onpremise;

import com.avast.bc.version.LatestVersionInfo;
import com.avast.bc.version.LatestVersionResolver;
import com.avast.bc.web.jsonrpc.ApplicationService;
import com.avast.bc.web.jsonrpc.ServiceOperation;
import com.avast.bc.manifest.ApplicationManifestProvider;
import com.avast.bc.manifest.model.ApplicationManifest;
import com.avast.business.version.Version;

import javax.inject.Inject;
import javax.inject.Named;

@Named
@ApplicationService
public class LatestVersionWS {

    private final ApplicationManifestProvider applicationManifestProvider;
    private final LatestVersionResolver latestVersionResolver;

    @Inject
    public LatestVersionWS(ApplicationManifestProvider applicationManifestProvider, LatestVersionResolver latestVersionResolver) {
        this.applicationManifestProvider = applicationManifestProvider;
        this.latestVersionResolver = latestVersionResolver;
    }

    @ServiceOperation
    public LatestVersionInfo get() {
        // The manifest is fetched on each call, with nothing cached in this class, so each request
        // reads whatever the provider returns at that moment.
        ApplicationManifest applicationManifest = applicationManifestProvider.get();
        Version localVersion = Version.parse(applicationManifest.getImplementationVersion());
        return latestVersionResolver.resolveLatestVersion(localVersion);
    }
}
