package com.avast.bc.product.impl;

import com.avast.bc.common.model.internal.product.ProductCode;

/**
 * Self-typed base, so the shared setters return the concrete subclass for chaining. Subclasses
 * implement getThis by returning this.
 */
abstract class InstalledProductBuilder<T extends InstalledProductBuilder<T>> {

    final InstalledProductsRepositoryImpl instaledProductRepository;
    ProductCode productCode;
    /**
     * Milliseconds since epoch. It stays zero until set.
     */
    long activationTime;
    String usageId;

    InstalledProductBuilder(InstalledProductsRepositoryImpl instaledProductRepository) {
        this.instaledProductRepository = instaledProductRepository;
    }

    public T withCode(ProductCode productCode) {
        if (productCode == null) {
            throw new IllegalArgumentException("Product code must not be null.");
        }
        this.productCode = productCode;
        return getThis();
    }

    /***
     * Specifies the time when the product was installed. Must be in milliseconds since epoch.
     *
     * @param activationTime of the product in milliseconds since epoch.
     * @return instance of this builder for easy method chaining.
     */
    public T activatedOn(long activationTime) {
        // Zero is accepted, and only negative values are rejected.
        if (activationTime < 0) {
            throw new IllegalArgumentException("Activation time must not be negative.");
        }
        this.activationTime = activationTime;
        return getThis();
    }

    public T withUsageId(String usageId) {
        if (usageId == null || usageId.isEmpty()) {
            throw new IllegalArgumentException("Usage id must not be null or empty.");
        }
        this.usageId = usageId;
        return getThis();
    }

    abstract T getThis();
}
