/*
 * Immutable value holder that wraps one list of provider info entries. It can be built only via
 * the nested Builder, since the constructor is private. equals, hashCode and toString all use
 * Guava's null-safe Objects helpers on that single list.
 */
package com.avast.bc.common.model.internal.avastbusiness.status.provider;


import com.avast.bc.product.antivirus.model.status.provider.AvastProviderInfo;
import com.google.common.base.Objects;

import java.util.List;

public class AvastProvidersInfo {

    private final List<AvastProviderInfo> providersList;

    private AvastProvidersInfo(Builder builder) {
        // The builder's list reference is stored as is, so an unset list stays null and later
        // changes to the supplied list affect this object's equality and hash.
        this.providersList = builder.providersList;
    }

    public List<AvastProviderInfo> getProvidersList() {
        return providersList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AvastProvidersInfo that = (AvastProvidersInfo) o;
        return Objects.equal(this.providersList, that.providersList);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(providersList);
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this)
                .add("providersList", providersList)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private List<AvastProviderInfo> providersList;

        public Builder withProvidersList(List<AvastProviderInfo> providersList) {
            this.providersList = providersList;
            return this;
        }

        public AvastProvidersInfo build() {
            return new AvastProvidersInfo(this);
        }

    }
}
