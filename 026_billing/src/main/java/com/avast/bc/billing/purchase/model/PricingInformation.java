/*
 * Holds two discount percentages and reports each one only when it lies from 1 to 100. For
 * example, 25 gives OptionalInt.of(25), while 0, negative values or 150 give an empty result.
 */
package com.avast.bc.billing.purchase.model;

import java.util.OptionalInt;

public class PricingInformation {

    private final int discount;

    private final int firstPurchaseDiscount;

    public PricingInformation(final int discount, final int firstPurchaseDiscount) {
        this.discount = discount;
        this.firstPurchaseDiscount = firstPurchaseDiscount;
    }

    public OptionalInt getDiscount() {
        if (0 < discount && discount <= 100) {
            return OptionalInt.of(discount);
        }

        return OptionalInt.empty();
    }

    public OptionalInt getFirstPurchaseDiscount() {
        if (0 < firstPurchaseDiscount && firstPurchaseDiscount <= 100) {
            return OptionalInt.of(firstPurchaseDiscount);
        }

        return OptionalInt.empty();
    }
}
