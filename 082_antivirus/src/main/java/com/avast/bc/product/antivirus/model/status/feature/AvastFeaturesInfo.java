/*
 * Value holder for a list of feature info entries, created only through the nested Builder because
 * the constructor is private. Call newBuilder, optionally withFeaturesList, then build; if the
 * list is never set, it stays null.
 */
package com.avast.bc.product.antivirus.model.status.feature;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

public class AvastFeaturesInfo {
    private final List<AvastFeatureInfo> featuresList;

    /**
     * Keeps the builder's list reference without copying, so edits made to that list after build
     * show through getFeaturesList.
     */
    private AvastFeaturesInfo(Builder builder) {
        featuresList = builder.featuresList;
    }

    public List<AvastFeatureInfo> getFeaturesList() {
        return featuresList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AvastFeaturesInfo that = (AvastFeaturesInfo) o;

        // Null-safe: two instances with null lists are equal; otherwise List.equals compares the
        // elements in order.
        return Objects.equal(this.featuresList, that.featuresList);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(featuresList);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("featuresList", featuresList).toString();
    }

    public static class Builder {
        private List<AvastFeatureInfo> featuresList;

        public Builder withFeaturesList(List<AvastFeatureInfo> featuresList) {
            this.featuresList = featuresList;

            return this;
        }

        public AvastFeaturesInfo build() {
            return new AvastFeaturesInfo(this);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
