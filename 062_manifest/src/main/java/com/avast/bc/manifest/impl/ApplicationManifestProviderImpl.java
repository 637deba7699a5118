/*
 * Serves the application manifest to callers. The raw manifest is loaded once in the constructor
 * and kept. Each get maps it again, so start time and uptime are current per call. When the mapped
 * implementation version is blank, it is replaced by the console.version system property or,
 * failing that, a millisecond-based value.
 */
package com.avast.bc.manifest.impl;

import com.avast.bc.manifest.ApplicationManifestProvider;
import com.avast.bc.manifest.model.ApplicationManifest;

import java.util.Optional;
import java.util.jar.Manifest;

import org.springframework.util.StringUtils;

public class ApplicationManifestProviderImpl implements ApplicationManifestProvider {
    private final ApplicationManifestMapper applicationManifestMapper;
    private Optional<Manifest> maybeManifest;
    private static final String SYSTEM_PROPERTY_CONSOLE_VERSION = "console.version";

    public ApplicationManifestProviderImpl(ApplicationManifestLoader applicationManifestLoader,
                                           ApplicationManifestMapper applicationManifestMapper, Class<?> anyAppClazz) {
        this.applicationManifestMapper = applicationManifestMapper;
        // Loading happens only here; a failed load leaves an empty Optional for the life of this
        // object.
        this.maybeManifest = applicationManifestLoader.load(anyAppClazz);
    }

    @Override
    public ApplicationManifest get() {
        ApplicationManifest applicationManifest = applicationManifestMapper.map(maybeManifest);
        String implementationVersion = applicationManifest.getImplementationVersion();

        // hasText treats null, empty and whitespace-only versions as blank.
        if (!StringUtils.hasText(implementationVersion)) {
            // Without the property and with currentTimeMillis 1700000000000, the result is
            // "1.1700000000000", so the fallback differs between calls.
            applicationManifest.setImplementationVersion(System.getProperties()
                    .getProperty(SYSTEM_PROPERTY_CONSOLE_VERSION, "1." + Long.toString(System.currentTimeMillis())));
        }

        return applicationManifest;
    }

}
