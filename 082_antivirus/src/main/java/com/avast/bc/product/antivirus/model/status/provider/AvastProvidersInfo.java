/*
 * Value holder for a list of provider info entries, created only via newBuilder, an optional
 * withProvidersList, then build, because the constructor is private. Builder fields start null, so
 * calling build without a list gives a null providersList.
 */
package com.avast.bc.product.antivirus.model.status.provider;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

public class AvastProvidersInfo {
    private final List<AvastProviderInfo> providersList;

    /**
     * Keeps the builder's list reference without copying, so changing that list after build
     * changes what getProvidersList returns and alters equals and hashCode.
     */
    private AvastProvidersInfo(Builder builder) {
        providersList = builder.providersList;
    }

    public List<AvastProviderInfo> getProvidersList() {
        return providersList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AvastProvidersInfo that = (AvastProvidersInfo) o;

        return Objects.equal(this.providersList, that.providersList);
    }

    @Override
    public int hashCode() {
        // Guava's varargs hash of the single field, consistent with equals; a null list hashes
        // without error.
        return Objects.hashCode(providersList);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("providersList", providersList).toString();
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

    public static Builder newBuilder() {
        return new Builder();
    }
}
