/*
 * Mutable view of one installed product, filled through setters. equals, hashCode and toString all
 * cover the same four fields, so two views compare by content rather than by identity.
 */
package com.avast.bc.product.model;

import com.avast.bc.common.model.db.StationPlatform;
import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

/**
 * A product installed on a station as the console shows it: its code, name and platform, and the
 * state of each of its features. Filled field by field; any field may be null.
 */
public class ProductView {
    private ProductCode code;
    private String name;
    private StationPlatform platform;
    /**
     * Compared with List.equals, so two views match only if their feature lists hold equal
     * FeatureView entries in the same order.
     */
    private List<FeatureView> features;

    public ProductCode getCode() {
        return code;
    }

    public void setCode(ProductCode code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public StationPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(StationPlatform platform) {
        this.platform = platform;
    }

    public List<FeatureView> getFeatures() {
        return features;
    }

    public void setFeatures(List<FeatureView> features) {
        this.features = features;
    }

    @Override
    public int hashCode() {
        // Guava's hashCode accepts null fields. Every field is settable, so keep a view unchanged
        // while it is a hash map key or a hash set member, or it will be looked up under a
        // different hash.
        return Objects.hashCode(code, name, platform, features);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The getClass test means a subclass instance never equals a plain ProductView, even with
        // the same fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ProductView other = (ProductView) obj;
        return Objects.equal(this.code, other.code)
                && Objects.equal(this.name, other.name)
                && Objects.equal(this.platform, other.platform)
                && Objects.equal(this.features, other.features);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("code", code)
                .add("name", name)
                .add("platform", platform)
                .add("features", features)
                .toString();
    }
}
