/*
 * Decides whether the running build is current by comparing it with the latest version cached in
 * LatestVersionStore, and pairs the answer with the on-premise installation type. When checks are
 * disabled in settings, the store is never read and the local version is reported as current. The
 * store is refreshed on its own timer thread, so each call sees whatever value that thread last
 * wrote.
 */
package com.avast.bc.version;

import com.avast.bc.onpremise.OnPremiseSupport;
import com.avast.bc.version.config.settings.RequestLatestVersionSettings;
import com.avast.business.version.Version;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class LatestVersionResolver {

    private final LatestVersionStore latestVersionStore;
    private final RequestLatestVersionSettings requestLatestVersionSettings;
    private final OnPremiseSupport onPremiseSupport;

    @Inject
    public LatestVersionResolver(
        final LatestVersionStore latestVersionStore,
        final RequestLatestVersionSettings requestLatestVersionSettings,
        OnPremiseSupport onPremiseSupport) {

        this.latestVersionStore = latestVersionStore;
        this.requestLatestVersionSettings = requestLatestVersionSettings;
        this.onPremiseSupport = onPremiseSupport;
    }

    public LatestVersionInfo resolveLatestVersion(final Version localVersion) {

        // With checks off, the local version is echoed back as the latest one, and no URL is
        // given.
        if (!requestLatestVersionSettings.isEnabled()) {
            return new LatestVersionInfo(
                true,
                localVersion.toString(),
                onPremiseSupport.installationType());

        }

        // Reads the cached value rather than fetching, so this call does no remote work.
        final LatestVersion latestVersion = latestVersionStore.get();
        final Version latestVersionAsVersion = Version.parse(latestVersion.getVersion());

        // Only a comparison result of exactly -1 counts as the local build being behind, and this
        // is the only branch that passes the download URL.
        if (localVersion.compareMajorMinorBuild(latestVersionAsVersion) == -1) {
            return new LatestVersionInfo(
                latestVersion.getUrl(),
                false,
                latestVersion.getVersion(),
                onPremiseSupport.installationType());
        }

        // Any other comparison result reports upToDate with the fetched version string, not the
        // local one, and no URL.
        return new LatestVersionInfo(
            true,
            latestVersion.getVersion(),
            onPremiseSupport.installationType());

    }
}
