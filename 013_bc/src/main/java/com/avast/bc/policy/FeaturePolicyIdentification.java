/*
 * Immutable key that names one feature policy by company origin, brand, license feature and
 * station platform. The package-private constructor refuses a null in any of the four, so every
 * instance holds all four values. equals and hashCode are built from exactly these fields, which
 * lets instances act as map keys or set members.
 */
package com.avast.bc.policy;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.business.branding.Brand;
import com.avast.bc.common.model.db.BCLicenseFeature;
import com.avast.business.platform.license.file.CompanyOrigin;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import lombok.Getter;

/**
 * Lombok generates a public getter for each of the four fields.
 */
@Getter
public class FeaturePolicyIdentification {
    private final CompanyOrigin origin;
    private final Brand brand;
    private final BCLicenseFeature feature;
    private final StationPlatform platform;

    FeaturePolicyIdentification(final CompanyOrigin origin, final Brand brand, final BCLicenseFeature feature, final StationPlatform platform) {
        if (origin == null) {
            throw new IllegalArgumentException("Origin must not be null.");
        }
        if (brand == null) {
            throw new IllegalArgumentException("Brand must not be null.");
        }
        if (feature == null) {
            throw new IllegalArgumentException("Feature must not be null.");
        }
        if (platform == null) {
            throw new IllegalArgumentException("Platform must not be null.");
        }
        this.origin = origin;
        this.brand = brand;
        this.feature = feature;
        this.platform = platform;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("origin", this.origin)
                .add("brand", this.brand)
                .add("feature", this.feature)
                .add("platform", this.platform)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.origin, this.brand, this.feature, this.platform);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs the same runtime class, so instances of two different subclasses never
        // compare equal even when the four fields match. Subclass state, such as loaded defaults,
        // is not compared.
        if (this == obj) {
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            return false;
        } else {
            final FeaturePolicyIdentification other = (FeaturePolicyIdentification) obj;
            return Objects.equal(this.origin, other.origin) &&
                Objects.equal(this.brand, other.brand) &&
                Objects.equal(this.feature, other.feature) &&
                Objects.equal(this.platform, other.platform);
        }
    }
}
