/*
 * Receives parse events in a fixed order: onSignature zero or more times, onLicenseStart, then
 * each certificate's start, features and end, and finally onLicenseEnd.
 */
package com.avast.bc.license.parser;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.protobuf.ByteString;

public interface LicenseFileParserListener {

    void onSignature(final String signature, final ByteString strippedContent);

    void onLicenseStart(final String customerName, final String customerNumber, final String company);

    void onLicenseEnd();

    /**
     * Numeric values, the type and the product code are null when missing or unparsable.
     */
    void onCertificateStart(final String section, final String licenseId, final Long issuedDate, final Long updateValidThru,
            final Long count, final String feature, final String licenseFamily, final LicenseType licenseType, final ProductCode productCode);

    /**
     * The feature is null when its sub-section has no Feature value.
     */
    void onCertificateFeature(final String section, final BCLicenseFeature feature);

    void onCertificateEnd(final String section);
}
