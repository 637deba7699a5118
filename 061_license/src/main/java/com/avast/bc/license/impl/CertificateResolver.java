/*
 * Chooses, for one product, which certificate of a license definition is current. The
 * product-matching step collects the definition's certificates that the product code accepts.
 * `resolve` then drops those whose update validity has already ended, measured against an injected
 * clock, and takes the one whose `getUpdateValidThru` lies furthest ahead.
 */
package com.avast.bc.license.impl;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.generator.model.LicenseDefinition;

import java.time.Clock;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Resolves the current LicenseCertificate in a LicenseDefinition
 */
@Named
public final class CertificateResolver {
    private static final Logger LOGGER = LoggerFactory.getLogger(CertificateResolver.class);

    /**
     * Source of "now" for the expiry check; injecting it lets callers fix the current time.
     */
    private final Clock clock;

    @Inject
    public CertificateResolver(final Clock clock) {
        this.clock = clock;
    }

    /**
     * Returns empty when no certificate matches the product or every match has expired; a null
     * product fails with IllegalArgumentException.
     */
    Optional<LicenseCertificate> resolve(final ProductCode product, final LicenseDefinition license) {
        LOGGER.debug("Resolving license id for product {}.", product);

        final Collection<LicenseCertificate> certificates = getLicenseCertificatesByProduct(license, product);

        // Read once so every certificate is compared against the same instant; one whose millis
        // equal it counts as outdated because the test is strictly greater.
        final long currentTimestamp = clock.millis();

        final Optional<LicenseCertificate> licenseCertificate = certificates.stream()
                //Skip all outdated certificates
                .filter(c -> c.getUpdateValidThruMillis() > currentTimestamp)
                //Select the certificate with the updateValidThru timestamp in the future the most
                //(Reverse Order as we want descending)
                .sorted(Comparator.comparing(LicenseCertificate::getUpdateValidThru,
                        Comparator.reverseOrder()))
                //Return the first certificate matching
                .findFirst();

        LOGGER.debug("Certificate chosen: {}", licenseCertificate.orElse(null));

        return licenseCertificate;
    }

    /**
     * Keeps definition order and yields an empty list when nothing matches.
     */
    public Collection<LicenseCertificate> getLicenseCertificatesByProduct(final LicenseDefinition license,
                                                                          final ProductCode code) {
        if (code == null) {
            throw new IllegalArgumentException("Product code must not be null.");
        }

        final List<LicenseCertificate> result = license.getLicenseCertificates().stream()
                .filter(c -> code.isForLicenseProduct(c.getLicenseProduct()))
                .collect(Collectors.toList());

        return result;
    }
}
