/*
 * Maps a product code to a fixed set of numeric product IDs, which the offer catalog uses to
 * attach prices.
 */
package com.avast.bc.onprem.product;

import com.avast.bc.common.model.internal.product.ProductCode;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DevProductCodes {
    /**
     * Builds a new HashSet on each call, so a caller may change the returned set without affecting
     * later calls.
     */
    public static Set<Integer> productIds(ProductCode productCode) {
        switch (productCode) {
            case FREE:
                return new HashSet<>(Arrays.asList(101, 102, 103));
            case PRO:
                return new HashSet<>(Arrays.asList(601, 602, 603));
            case PREMIUM:
                return new HashSet<>(Arrays.asList(201, 202, 203));
            case SECURELINE:
                return new HashSet<>(Collections.singletonList(301));
            // Any code other than FREE, PRO, PREMIUM or SECURELINE throws.
            default:
                throw new IllegalArgumentException("Unsupported product code " + productCode);
        }
    }
}
