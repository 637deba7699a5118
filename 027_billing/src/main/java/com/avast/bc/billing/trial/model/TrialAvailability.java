/*
 * Immutable pairing of a product code with a trial length in whole days, with no start or
 * expiration time of its own.
 */
package com.avast.bc.billing.trial.model;

import com.avast.bc.common.model.internal.product.ProductCode;

public class TrialAvailability {
    private final ProductCode productCode;
    private final int lengthInDays;

    public TrialAvailability(ProductCode productCode, int lengthInDays) {
        this.productCode = productCode;
        this.lengthInDays = lengthInDays;
    }

    public ProductCode getProductCode() {
        return productCode;
    }

    public int getLengthInDays() {
        return lengthInDays;
    }
}
