/*
 * Holds one licence from a licence file with final fields, created only through
 * LicenseCertificateBuilder in the same package. Issue and expiry times are kept as epoch seconds
 * and exposed as seconds, as milliseconds and as GMT-formatted text. Equality and the hash code
 * depend only on the licence id, issue time, count and expiry time.
 */
package com.avast.bc.license.generator.certificate;

import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.bc.common.model.internal.product.LicenseType;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.avast.bc.product.ProductFeatureName;
import com.avast.bc.product.ProductLicenseFamily;
import com.avast.business.platform.license.model.LicenseProduct;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Model object represents a single license in License File.
 */
public final class LicenseCertificate {

    /**
     * The pattern gives a month abbreviation, a two-digit day, a four-digit year, a 12-hour clock
     * with an AM/PM marker and a zone name. Because of the next block, the zone name is always
     * GMT.
     */
    private static final DateFormat DATE_TIME_FORMATTER = new SimpleDateFormat("MMM dd yyyy, hh:mm aa zzz");

    static {
        // Set once when the class loads, so formatted times ignore the JVM's default zone.
        DATE_TIME_FORMATTER.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private final ProductCode productCode;
    private final ProductFeatureName feature;
    private final long issued;
    private final long expiration;
    private final long count;
    private final String licenseId;
    private final ProductLicenseFamily licenseFamily;
    private final LicenseType licenseType;
    private final List<BCLicenseFeature> licenseFeatures;

    /**
     * Reads the builder's package-private fields directly. Issued, expiration and count are boxed
     * Longs there, so a null left by buildParsed throws NullPointerException when it is unboxed
     * here.
     */
    LicenseCertificate(LicenseCertificateBuilder paBuilder) {
        productCode = paBuilder.productCode;
        licenseType = paBuilder.licenseType;
        feature = paBuilder.featureName;
        issued = paBuilder.issuedInSeconds;
        expiration = paBuilder.expirationInSeconds;
        count = paBuilder.count;
        licenseId = paBuilder.licenseId;
        licenseFamily = paBuilder.licenseFamily;
        // Keeps the builder's list reference; the getter returns that same list.
        licenseFeatures = paBuilder.licenseFeatures;
    }

    public ProductFeatureName getFeature() {
        return feature;
    }

    public long getIssued() {
        return issued;
    }

    /**
     * Seconds are converted to milliseconds, for example 1_000 seconds gives 1_000_000.
     */
    public long getIssuedMillis() {
        return Instant.ofEpochSecond(issued).toEpochMilli();
    }

    public String getIssuedAsFormattedString() {
        return formatSeconds(issued);
    }

    /**
     * Returns the expiry time in epoch seconds; the builder's expiresInDays or expiresOn sets it.
     */
    public long getUpdateValidThru() {
        return expiration;
    }

    public long getUpdateValidThruMillis() {
        return Instant.ofEpochSecond(expiration).toEpochMilli();
    }

    public String getUpdateValidThruAsFormattedString() {
        return formatSeconds(expiration);
    }

    private String formatSeconds(long seconds) {
        // Multiplies by 1000L in long arithmetic, because Date takes milliseconds.
        return DATE_TIME_FORMATTER.format(new Date(seconds * 1000L));
    }

    public LicenseType getLicenseType() {
        return licenseType;
    }

    public long getCount() {
        return count;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public ProductLicenseFamily getLicenseFamily() {
        return licenseFamily;
    }

    public List<BCLicenseFeature> getLicenseFeatures() {
        return licenseFeatures;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    /**
     * The licence product of the certificate's product code; null for a code without one.
     */
    public LicenseProduct getLicenseProduct() {
        // Gives null both when no product code was set and when the code's licence product
        // Optional is empty.
        return productCode == null ? null : productCode.getLicenseProduct().orElse(null);
    }

    @Override
    public String toString() {
        String newLine = "\n";
        StringBuilder sb = new StringBuilder();
        sb.append("**LicenseCertificate:").append(newLine);
        sb.append("feature: ").append(feature).append(newLine);
        sb.append("issuedInSeconds: ").append(issued).append(newLine);
        sb.append("expirationInSeconds: ").append(expiration).append(newLine);
        sb.append("count: ").append(count).append(newLine);
        sb.append("licenseId: ").append(licenseId).append(newLine);
        sb.append("licenseFamily: ").append(licenseFamily).append(newLine);
        // Leaves out the product code and licence type. The feature list must be non-null or this
        // line throws.
        sb.append("licenseFeatures: ").append(Arrays.toString(licenseFeatures.toArray())).append(newLine);
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LicenseCertificate)) {
            return false;
        }
        LicenseCertificate that = (LicenseCertificate) obj;
        // licenseId must be non-null on this side. Feature, family, type, code and features are
        // not compared, so certificates differing only in those count as equal.
        if (!this.licenseId.equals(that.licenseId)) {
            return false;
        }
        if ((this.issued) != (that.issued)) {
            return false;
        }
        if ((this.count) != (that.count)) {
            return false;
        }
        if ((this.expiration) != (that.expiration)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result * 37 + this.licenseId.hashCode();
        // Each long is folded into an int by XOR-ing its high 32 bits with its low 32 bits. The
        // hash uses the same four fields as equals, which keeps the two consistent.
        result = result * 37 + (int) (this.issued ^ (this.issued >>> 32));
        result = result * 37 + (int) (this.count ^ (this.count >>> 32));
        result = result * 37 + (int) (this.expiration ^ (this.expiration >>> 32));
        return result;
    }
}
