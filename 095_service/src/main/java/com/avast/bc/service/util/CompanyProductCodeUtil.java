/*
 * Maps product codes to strings: PREMIUM or FREE as the subscription type, and the remaining codes
 * as add-on names.
 */
package com.avast.bc.service.util;

import com.avast.bc.common.model.internal.product.ProductCode;
import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Set;

public class CompanyProductCodeUtil {

    /**
     * Throws so the class can never be instantiated.
     */
    private CompanyProductCodeUtil() {
        throw new RuntimeException();
    }

    public static String subscriptionTypeAsString(Set<ProductCode> productCodes) {
        // An empty set, or any set lacking PREMIUM, yields FREE.
        if (productCodes.contains(ProductCode.PREMIUM)) {
            return ProductCode.PREMIUM.name();
        }

        return ProductCode.FREE.name();
    }

    public static Set<String> purchasedAddOnsAsString(Set<ProductCode> productCodes) {
        // Copying keeps the caller's set unchanged by the removals below.
        final HashSet<ProductCode> productCodesCopy = Sets.newHashSet(productCodes);
        productCodesCopy.remove(ProductCode.FREE);
        productCodesCopy.remove(ProductCode.PREMIUM);

        Set<String> addOns = Sets.newHashSet();
        for (ProductCode productCode : productCodesCopy) {
            addOns.add(productCode.name());
        }

        return addOns;
    }

}
