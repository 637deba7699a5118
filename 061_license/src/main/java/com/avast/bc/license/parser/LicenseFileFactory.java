/*
 * Accumulates the callbacks of one license-file parse and turns them into a license definition and
 * a signature result. Each signature line is appended to a list, while the stripped content keeps
 * only the last value passed. Certificate header fields are overwritten by each accepted
 * onCertificateStart, and features pile up until onCertificateEnd builds a certificate from the
 * current fields. getLicense and getSignature read whatever has been collected so far, so they
 * belong after parsing ends.
 */
package com.avast.bc.license.parser;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.license.generator.certificate.LicenseCertificate;
import com.avast.bc.license.generator.certificate.LicenseCertificateBuilder;
import com.avast.bc.license.generator.model.LicenseDefinition;
import com.avast.bc.license.impl.validator.model.LicenseFileValidationMetadata;
import com.avast.bc.license.model.LicenseSignature;
import com.avast.bc.product.ProductFeatureName;
import com.avast.bc.product.ProductLicenseFamily;
import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects parser callbacks into one LicenseDefinition and one LicenseSignature. Only the feature
 * list is cleared (per certificate), so use a new instance for each parsed file.
 */
public final class LicenseFileFactory implements LicenseFileParserListener {

    /**
     * Signature lines in the order received; an appended signature block delivers one call per
     * line.
     */
    private final List<String> signatures = new ArrayList<>();
    /**
     * Each onSignature call replaces this, so after several calls it holds the last value; the
     * parser passes the same stripped content for every line of one block.
     */
    private ByteString strippedContent;
    private String customerName;
    private String customerNumber;
    private String companyName;
    /**
     * One built certificate per accepted certificate section, handed to the license definition.
     */
    private final Collection<LicenseCertificate> certificates = new ArrayList<>();
    /**
     * This field and those up to product describe the certificate being read; only the next
     * accepted onCertificateStart replaces them.
     */
    private String licenseId;
    private Instant issuesDate;
    private Instant updateValidThruDate;
    private Long count;
    private ProductLicenseFamily family;
    private ProductFeatureName feature;

    private LicenseType licenseType;
    private ProductCode product;
    /**
     * Features of the current certificate, gathered between start and end and cleared after each
     * build.
     */
    private final Collection<BCLicenseFeature> features = new ArrayList<>();
    /**
     * Decides per section name whether that section's certificate callbacks are used.
     */
    private final LicenseFileValidationMetadata validationMetadata;

    public LicenseFileFactory(final LicenseFileValidationMetadata validationMetadata) {
        this.validationMetadata = validationMetadata;
    }

    @Override
    public void onSignature(final String signature, final ByteString strippedContent) {
        this.signatures.add(signature);
        this.strippedContent = strippedContent;
    }

    @Override
    public void onLicenseStart(final String customerName, final String customerNumber, final String company) {
        this.customerName = customerName;
        this.customerNumber = customerNumber;
        this.companyName = company;
    }

    @Override
    public void onLicenseEnd() {
    }

    @Override
    public void onCertificateStart(final String section, final String licenseId, final Long issuedDate,
            final Long updateValidThru, final Long count, final String feature, final String licenseFamily, final LicenseType licenseType, final ProductCode productCode) {
        // A rejected section leaves the previous certificate's values in place; its feature and
        // end callbacks are skipped by the same check.
        if(!this.validationMetadata.isSectionValidOrExpired(section)) {
            return;
        }
        this.licenseId = licenseId;
        // Dates arrive as seconds since the Unix epoch and are turned into Instants here.
        this.issuesDate = Instant.ofEpochSecond(issuedDate);
        this.updateValidThruDate = Instant.ofEpochSecond(updateValidThru);
        this.feature = new ProductFeatureName(feature);
        // A missing family stays null rather than being wrapped.
        this.family = (licenseFamily == null ? null : new ProductLicenseFamily(licenseFamily));
        this.product = productCode;
        this.licenseType = licenseType;
        this.count = count;
    }

    @Override
    public void onCertificateFeature(final String section, final BCLicenseFeature feature) {
        if(!this.validationMetadata.isSectionValidOrExpired(section)) {
            return;
        }
        this.features.add(feature);
    }

    @Override
    public void onCertificateEnd(final String section) {
        // Only accepted sections give a certificate; its features do not carry over to the next one.
        if(!this.validationMetadata.isSectionValidOrExpired(section)) {
            return;
        }
        this.certificates.add(getCertificate());
        this.features.clear();
    }

    /**
     * Combines the header fields from the last accepted onCertificateStart with the features
     * collected since, so it must run before the feature list is cleared.
     */
    private LicenseCertificate getCertificate() {
        final LicenseCertificate certificate = LicenseCertificateBuilder.newCertificate(this.licenseId)
                .issuedOn(this.issuesDate)
                .expiresOn(this.updateValidThruDate)
                .ofCount(this.count)
                .ofFeatureName(this.feature)
                .inLicenseFamily(this.family)
                .withFeatures(this.features)
                .ofType(this.licenseType)
                .ofCode(this.product)
                .buildParsed();
        return certificate;
    }

    public LicenseDefinition getLicense() {
        // Customer values are null if onLicenseStart was never called; certificates holds only
        // accepted sections.
        return new LicenseDefinition(this.customerName, this.customerNumber, this.companyName, this.certificates);
    }

    public LicenseSignature getSignature() {
        // The list is empty and the content null when no signature was reported.
        return new LicenseSignature(this.signatures, this.strippedContent);
    }
}
