/*
 * Base for certificate factories. It holds the feature resolver and gives subclasses in the same
 * package access to it through a final package-private accessor.
 */
package com.avast.bc.license.generator.certificate;

import com.avast.bc.license.generator.certificate.LicenseFeatureResolver;

public abstract class LicenseCertificateFactory {

    private final LicenseFeatureResolver featureResolver;

    protected LicenseCertificateFactory(LicenseFeatureResolver featureResolver) {
        this.featureResolver = featureResolver;
    }

    final LicenseFeatureResolver featureResolver() {
        return featureResolver;
    }
}
