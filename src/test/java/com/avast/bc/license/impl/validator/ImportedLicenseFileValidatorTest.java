/*
 * Feeds hand-built licence files through ImportedLicenseFileValidator and checks the resulting
 * status and error messages. The validator sits on a LicenseValidator whose clock is fixed at NOW.
 * A file is INI-style text: a header section with customer data and a certificate count, then one
 * certificate section with its Feature1 subsection, then an optional signature block. Each test
 * changes one thing, namely expiry, the missing signature, or the licence type.
 */
package com.avast.bc.license.impl.validator;

import static org.assertj.core.api.Assertions.assertThat;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.license.config.settings.LicenseSettings;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.model.LicenseFileStatus;
import com.avast.bc.license.model.ValidationResult;
import com.google.protobuf.ByteString;

import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ImportedLicenseFileValidatorTest {

    /**
     * A fixed instant makes every issue and expiry time in the files exact relative to the
     * validator's clock.
     */
    private static final Instant NOW = Instant.parse("2026-06-01T12:00:00Z");
    private static final ByteString COMPANY = ByteString.copyFromUtf8("company-1");
    /**
     * Appended after the last section as the file's signature block. The unsigned test leaves it
     * out.
     */
    private static final String SIGNATURE = "\nQUJDREVGR0hJSktMTU5PUFFSU1RVVldY\nWVphYmNkZWZnaGlqa2xtbm9wcXJzdHV2\n";

    private final ImportedLicenseFileValidator validator =
            new ImportedLicenseFileValidator(new LicenseValidator(Clock.fixed(NOW, ZoneOffset.UTC), new LicenseSettings()));

    /**
     * The declared certificate count, which every test here sets to 1 to match the single
     * certificate section.
     */
    private static String header(int certificates) {
        return "[Certificates]\nCustomerName=Customer\nCustomerNumber=1234\nCustomerCompany=Company\n"
                + "CertificateCount=" + certificates + "\n\n";
    }

    /**
     * Issued is 30 days before NOW, and UpdateValidThru is NOW plus validFor, both in epoch
     * seconds. For example, validFor of -1 day gives a time one day before NOW. The feature
     * subsection is named after the section with ".Feature1" added.
     */
    private static String certificate(String section, String licenseId, Duration validFor, int licenseType, String feature) {
        return "[" + section + "]\nLicenseId=" + licenseId
                + "\nIssued=" + NOW.minus(Duration.ofDays(30)).getEpochSecond()
                + "\nUpdateValidThru=" + NOW.plus(validFor).getEpochSecond()
                + "\nLicenseCount=10\nFeature=AV_BUSINESS\nLicenseFamily=AvBusiness\nLicenseType=" + licenseType + "\n\n"
                + "[" + section + ".Feature1]\nFeature=" + feature + "\n\n";
    }

    private ValidationResult validate(String content) {
        return validator.validate(COMPANY, ByteString.copyFromUtf8(content));
    }

    @Test
    void expiredCertificateIsRefused() {
        // Validity ending one day before NOW yields EXPIRED, and the message names the AV_BUSINESS
        // feature.
        ValidationResult result = validate(header(1)
                + certificate("Certificate1", "LIC-1", Duration.ofDays(-1), 0, "alc_shl_fil") + SIGNATURE);

        assertThat(result.isSuccess()).isFalse();
        assertThat(result.getStatus()).isEqualTo(LicenseFileStatus.EXPIRED);
        assertThat(result.getErrorMessages()).contains("Product license 'AV_BUSINESS' has been expired.");
    }

    @Test
    void unsignedFileIsRefusedAsCorrupted() {
        // Identical to a valid file except that the signature block is missing, which yields
        // CORRUPTED.
        ValidationResult result = validate(header(1)
                + certificate("Certificate1", "LIC-1", Duration.ofDays(100), 0, "alc_shl_fil"));

        assertThat(result.isSuccess()).isFalse();
        assertThat(result.getStatus()).isEqualTo(LicenseFileStatus.CORRUPTED);
        assertThat(result.getErrorMessages()).contains("The license file signature is not valid.");
    }

    @Test
    void secureLineLicenceTypeIsRefusedForThisInstallation() {
        // Only the licence type changes, from 0 to 5. The message shows that the type feeds into
        // the calculated product code, which this installation refuses.
        ValidationResult result = validate(header(1)
                + certificate("Certificate1", "LIC-1", Duration.ofDays(100), 5, "alc_shl_fil") + SIGNATURE);

        assertThat(result.isSuccess()).isFalse();
        assertThat(result.getStatus()).isEqualTo(LicenseFileStatus.INVALID);
        assertThat(result.getErrorMessages())
                .contains("Calculated product code is not valid for this kind of installation.");
    }
}
