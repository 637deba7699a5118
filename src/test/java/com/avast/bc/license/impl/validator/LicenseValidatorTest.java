/*
 * Tests LicenseValidator.validate on an optional licence definition, with a clock fixed at NOW.
 * The certificate helper builds a well-formed certificate: premium code, release type, AV_BUSINESS
 * feature, AvBusiness family, 10 seats, issued 10 days before NOW. Each test overrides one
 * property of it. The results cover NOT_IMPORTED, INVALID and EXPIRED.
 */
package com.avast.bc.license.impl.validator;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.generator.certificate.LicenseCertificateBuilder;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.license.model.LicenseFileStatus;
import com.avast.bc.product.ProductFeatureName;
import com.avast.bc.product.ProductLicenseFamily;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class LicenseValidatorTest {

    private static final Instant NOW = Instant.parse("2026-06-01T12:00:00Z");

    private final LicenseValidator validator = new LicenseValidator(Clock.fixed(NOW, ZoneOffset.UTC), new LicenseSettings());

    /**
     * Only the expiry varies by default, and callers may override any other property before build.
     */
    private static LicenseCertificateBuilder certificate(Instant expiration) {
        return LicenseCertificateBuilder.newCertificate("LIC-1")
                .ofCode(ProductCode.PREMIUM)
                .ofType(LicenseType.AV_RELEASE)
                .ofFeatureName(new ProductFeatureName("AV_BUSINESS"))
                .inLicenseFamily(new ProductLicenseFamily("AvBusiness"))
                .ofCount(10)
                .issuedOn(NOW.minus(Duration.ofDays(10)))
                .expiresOn(expiration);
    }

    /**
     * Wraps the certificates in a present definition with a fixed customer name and company and
     * the given customer number.
     */
    private static Optional<LicenseDefinition> definition(String customerNumber, LicenseCertificate... certificates) {
        return Optional.of(new LicenseDefinition("Customer", customerNumber, "Company", Arrays.asList(certificates)));
    }

    @Test
    void missingDefinitionIsNotImported() {
        // An empty optional means nothing was imported, which is a different result from an
        // invalid definition.
        assertThat(validator.validate(Optional.empty())).isEqualTo(LicenseFileStatus.NOT_IMPORTED);
    }

    @Test
    void nonNumericCustomerNumberIsInvalid() {
        LicenseCertificate valid = certificate(NOW.plus(Duration.ofDays(100))).build();

        // The certificate is valid, so the letter in "12a4" alone makes the result INVALID.
        assertThat(validator.validate(definition("12a4", valid))).isEqualTo(LicenseFileStatus.INVALID);
    }

    @Test
    void definitionWithoutAnyWellFormedCertificateIsInvalid() {
        // Each certificate below breaks exactly one rule. The rules are product code, zero seats,
        // an issue time 60 seconds after NOW, a foreign family, and the AV_FREE type.
        LicenseCertificate secureLine = certificate(NOW.plus(Duration.ofDays(100))).ofCode(ProductCode.SECURELINE).build();
        LicenseCertificate noSeats = certificate(NOW.plus(Duration.ofDays(100))).ofCount(0).build();
        LicenseCertificate issuedInFuture = certificate(NOW.plus(Duration.ofDays(100))).issuedOn(NOW.plusSeconds(60)).build();
        LicenseCertificate otherFamily = certificate(NOW.plus(Duration.ofDays(100)))
                .inLicenseFamily(new ProductLicenseFamily("Consumer")).build();
        LicenseCertificate trialType = certificate(NOW.plus(Duration.ofDays(100))).ofType(LicenseType.AV_FREE).build();

        // None of the five is well formed, so the result is INVALID and not EXPIRED, even though
        // all expire 100 days after NOW.
        assertThat(validator.validate(definition("1234", secureLine, noSeats, issuedInFuture, otherFamily, trialType)))
                .isEqualTo(LicenseFileStatus.INVALID);
    }

    @Test
    void certificateExpiringExactlyNowIsExpired() {
        // An expiry equal to the clock's instant already counts as expired, so the boundary is
        // inclusive.
        assertThat(validator.validate(definition("1234", certificate(NOW).build()))).isEqualTo(LicenseFileStatus.EXPIRED);
    }
}
