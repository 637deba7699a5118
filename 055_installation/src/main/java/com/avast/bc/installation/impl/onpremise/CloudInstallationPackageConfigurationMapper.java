/*
 * Converts an agent installation request into the cloud agent configuration through static
 * methods, filling in defaults: a release build, an empty server key when none is given, and a
 * null proxy and package type when the request has none.
 */
package com.avast.bc.installation.impl.onpremise;

import com.avast.bc.installation.impl.onpremise.resource.AgentAvInstallationConfiguration;
import com.avast.bc.product.installation.AdditionalInstallerProduct;
import com.avast.bc.product.installation.ConfiguredAgentInstallationRequest;
import com.avast.bc.product.installation.model.BuildType;
import com.avast.bc.product.installation.model.ProxyConfiguration;

import java.util.Optional;

import javax.annotation.Nullable;
import javax.validation.constraints.NotNull;

public final class CloudInstallationPackageConfigurationMapper {

    /**
     * Instantiation always throws, so the class is usable only through its static methods.
     */
    private CloudInstallationPackageConfigurationMapper() {
        throw new RuntimeException(";-)");
    }

    /**
     * Example: a request with no proxy, no package type and a null key yields proxyConfig null,
     * packageType null and serverPublicKey "", with buildType RELEASE whatever the request holds.
     */
    public static CloudAgentInstallationConfiguration requestAgent(ConfiguredAgentInstallationRequest installationRequest, @Nullable String serverPublicKey, @Nullable AgentAvInstallationConfiguration avSettings) {
        final CloudProxy proxy = extractCloudProxyConfiguration(installationRequest.getProxyConfiguration());
        // Replacing null with an empty string means the configuration never carries a null server
        // key.
        serverPublicKey = (serverPublicKey == null) ? "" : serverPublicKey;

        // The build type is not taken from the request, so every agent configuration is marked
        // RELEASE.
        BuildType buildType = BuildType.RELEASE;

        // getAddons() must return a non-null collection. toArray with a zero-length array returns
        // a new array of the right size.
        return new CloudAgentInstallationConfiguration(
                installationRequest.getInstallationId().toByteString(),
                installationRequest.getInstallerType(),
                buildType,
                installationRequest.getBrand(),
                installationRequest.getPlatform(),
                installationRequest.getAddons().toArray(new AdditionalInstallerProduct[0]),
                proxy,
                installationRequest.getPackageType().orElse(null),
                installationRequest.getServerHostName(),
                installationRequest.getServerPort(),
                serverPublicKey,
                avSettings
        );
    }

    /**
     * Copies each proxy field one to one, and CloudProxy then defaults a null type to HTTP and a
     * null authorization to NONE.
     */
    @NotNull
    private static CloudProxy toCloudProxyConfiguration(ProxyConfiguration proxyConf) {
        CloudProxy proxy = new CloudProxy(proxyConf.getPort(),
                proxyConf.getIp(),
                proxyConf.getProxyType(),
                proxyConf.getAuthorization(),
                proxyConf.getUser(),
                proxyConf.getPassword());
        return proxy;
    }

    /**
     * Returns null for an empty Optional. The Optional itself must not be null.
     */
    private static CloudProxy extractCloudProxyConfiguration(Optional<ProxyConfiguration> proxyConfiguration) {
        CloudProxy proxy = null;
        if (proxyConfiguration.isPresent()) {
            ProxyConfiguration proxyConf = proxyConfiguration.get();
            proxy = toCloudProxyConfiguration(proxyConf);
        }

        return proxy;
    }
}
