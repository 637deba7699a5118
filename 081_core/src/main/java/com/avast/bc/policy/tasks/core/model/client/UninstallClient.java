/*
 * Carries the list of product ids that a client should uninstall, with value equality on that list
 * and a builder as an alternative to the constructors.
 */
package com.avast.bc.policy.tasks.core.model.client;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import java.util.List;

/**
 * Command telling a client to uninstall the listed products, given by product id.
 */
public class UninstallClient {
    private List<String> productList;

    public UninstallClient() {
    }

    /**
     * Stores the given list itself, not a copy, so later changes to the caller's list show up
     * here; null is kept as null.
     */
    public UninstallClient(List<String> productList) {
        this.productList = productList;
    }

    private UninstallClient(Builder builder) {
        productList = builder.productList;
    }

    public List<String> getProductList() {
        return productList;
    }

    public void setProductList(List<String> productList) {
        this.productList = productList;
    }

    /**
     * Guava Objects.hashCode and Objects.equal defer to List.hashCode and List.equals, so two
     * commands match only with the same ids in the same order, and two null lists match.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(this.productList);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final UninstallClient other = (UninstallClient) obj;
        return Objects.equal(this.productList, other.productList);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("productList", productList)
                .toString();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private List<String> productList;

        public Builder withProductList(List<String> productList) {
            this.productList = productList;
            return this;
        }

        public UninstallClient build() {
            return new UninstallClient(this);
        }
    }
}
