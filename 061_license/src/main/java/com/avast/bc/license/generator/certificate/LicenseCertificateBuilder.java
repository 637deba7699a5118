/*
 * Fluent builder for LicenseCertificate. Its fields are package-private so that the certificate's
 * constructor can copy them directly. build checks that the code, feature name, issue time, expiry
 * and family are set; buildParsed skips those checks. Count defaults to 1 and features default to
 * an empty list. Times are stored as epoch seconds.
 */
package com.avast.bc.license.generator.certificate;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductFeatureName;
import com.avast.bc.product.ProductLicenseFamily;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class LicenseCertificateBuilder {

    /**
     * 120 seconds, used only when expiresInDays gets zero days.
     */
    private final long EXPIRED_LICENSE_DELAY_SECONDS = TimeUnit.MINUTES.toSeconds(2);

    public static LicenseCertificateBuilder newCertificate(String paLicenseId) {
        return new LicenseCertificateBuilder(paLicenseId);
    }

    final String licenseId;
    ProductCode productCode;
    ProductFeatureName featureName;
    /**
     * The fields are boxed so that null means "not set" for checkAllInserted.
     */
    Long count = 1L;
    Long issuedInSeconds;
    Long expirationInSeconds;
    LicenseType licenseType;
    ProductLicenseFamily licenseFamily;
    List<BCLicenseFeature> licenseFeatures = new LinkedList<>();
    private Instant issuedAsDateTime;

    private LicenseCertificateBuilder(String paLicenseId) {
        licenseId = paLicenseId;
    }

    public LicenseCertificateBuilder ofCount(long paCount) {
        count = paCount;
        return this;
    }

    public LicenseCertificateBuilder ofCode(ProductCode paProductCode) {
        productCode = paProductCode;
        return this;
    }

    public LicenseCertificateBuilder ofFeatureName(ProductFeatureName paFeature) {
        featureName = paFeature;
        return this;
    }

    public LicenseCertificateBuilder ofType(LicenseType type) {
        licenseType = type;
        return this;
    }

    public LicenseCertificateBuilder issuedOn(Instant paDate) {
        issuedAsDateTime = paDate;
        // The Instant is kept so that expiresInDays can add whole days to it. A null argument
        // throws NullPointerException here.
        issuedInSeconds = issuedAsDateTime.getEpochSecond();
        return this;
    }

    /**
     * Example: issued at epoch second 1_000 with 30 days gives expiration 1_000 + 2_592_000 =
     * 2_593_000. With 0 days it gives 1_000 + 120 = 1_120.
     */
    public LicenseCertificateBuilder expiresInDays(int paDays) {
        if (issuedAsDateTime == null) {
            throw new IllegalStateException("Invoke issuedNow() or issuedOn() first before expiresInDays()");
        }
        Instant expirationDate = issuedAsDateTime.plus(paDays, ChronoUnit.DAYS);
        if (paDays == 0) {
            // zero validity: expire a short delay after issuance
            expirationDate = issuedAsDateTime.plus(EXPIRED_LICENSE_DELAY_SECONDS, ChronoUnit.SECONDS);
        }
        expirationInSeconds = expirationDate.getEpochSecond();
        return this;
    }

    /**
     * Does not need issuedOn first. Whichever of expiresOn or expiresInDays runs last decides the
     * expiry.
     */
    public LicenseCertificateBuilder expiresOn(Instant paDate) {
        expirationInSeconds = paDate.getEpochSecond();
        return this;
    }

    public LicenseCertificateBuilder inLicenseFamily(ProductLicenseFamily paFamilyName) {
        licenseFamily = paFamilyName;
        return this;
    }

    public LicenseCertificateBuilder withFeatures(Collection<BCLicenseFeature> paFeatures) {
        // Copies the given collection into a new list, so later changes to the argument are not
        // seen. A null argument throws here.
        licenseFeatures = new ArrayList<>(paFeatures);
        return this;
    }

    public LicenseCertificate build() {
        checkAllInserted();
        return new LicenseCertificate(this);
    }

    /**
     * Skips checkAllInserted. A null issue time or expiry then fails only when the constructor
     * unboxes it.
     */
    public LicenseCertificate buildParsed() {
        return new LicenseCertificate(this);
    }

    /**
     * The checks run in order and report only the first missing field. The licence type and
     * features are never checked.
     */
    private void checkAllInserted() {
        if (productCode == null) {
            throw new IllegalStateException("Product code not inserted");
        }
        if (featureName == null) {
            throw new IllegalStateException("Feature name not inserted");
        }
        if (issuedInSeconds == null) {
            throw new IllegalStateException("Issued time not inserted");
        }
        if (expirationInSeconds == null) {
            throw new IllegalStateException("Expiration date not inserted");
        }
        if (licenseFamily == null) {
            throw new IllegalStateException("License family is not inserted");
        }
    }
}
