/*
 * Immutable value holder that wraps one list of feature info entries. It can be created only
 * through the nested Builder, because the constructor is private. Equality, hash code and string
 * form all go through Guava's null-safe Objects helpers on that single list.
 */
package com.avast.bc.common.model.internal.avastbusiness.status.feature;


import com.avast.bc.product.antivirus.model.status.feature.AvastFeatureInfo;
import com.google.common.base.Objects;

import java.util.List;

public class AvastFeaturesInfo {

    private final List<AvastFeatureInfo> featuresList;

    private AvastFeaturesInfo(Builder builder) {
        // The builder's list reference is kept as given, so a null list stays null and later edits
        // to the passed list show through equals and hashCode here.
        this.featuresList = builder.featuresList;
    }

    public List<AvastFeatureInfo> getFeaturesList() {
        return featuresList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AvastFeaturesInfo that = (AvastFeaturesInfo) o;
        return Objects.equal(this.featuresList, that.featuresList);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(featuresList);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("featuresList", featuresList)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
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
}
