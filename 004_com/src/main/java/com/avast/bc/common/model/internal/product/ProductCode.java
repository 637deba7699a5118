/*
 * Enumerates six products, each carrying a numeric group id, three flags and an upgrade tier, with
 * static helpers that turn ids and constant names into products and filter or collect them.
 */
package com.avast.bc.common.model.internal.product;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum ProductCode {
    FREE(1, true, true, false, 0),
    PREMIUM(2, true, true, true, 2),
    SECURELINE(3, false, true, true, 0),
    SUPPORT(4, false, false, true, 0),
    INSTALLATION(5, false, false, true, 0),
    PRO(6, true, true, true, 1);

    private final int productGroupId;
    private final boolean allStations;
    private final boolean stationRelated;
    private final boolean paid;
    private final int tier;

    private ProductCode(int id, boolean allStations, boolean stationRelated, boolean paid, int tier) {
        this.productGroupId = id;
        this.allStations = allStations;
        this.stationRelated = stationRelated;
        this.paid = paid;
        this.tier = tier;
    }

    public int getProductGroupId() {
        return this.productGroupId;
    }

    public boolean isAllStations() {
        return this.allStations;
    }

    public boolean isStationRelated() {
        return this.stationRelated;
    }

    public boolean isPaid() {
        return this.paid;
    }

    /**
     * True only for two different products that both cover all stations: FREE, PREMIUM and PRO
     * exclude one another, while FREE.excludes(SECURELINE) and FREE.excludes(FREE) are false.
     */
    public boolean excludes(ProductCode prod) {
        return this != prod && this.allStations && prod.isAllStations();
    }

    public static ProductCode fromProductGroupId(int id) {
        for (ProductCode p : values()) {
            if (p.getProductGroupId() == id) {
                return p;
            }
        }

        // Reached when no product has this id; isSupportedProductGroupId answers the same question
        // without throwing.
        throw new IllegalArgumentException("Unknown product id " + id);
    }

    public static boolean isSupportedProductGroupId(int id) {
        for (ProductCode p : values()) {
            if (p.getProductGroupId() == id) {
                return true;
            }
        }

        return false;
    }

    public static List<ProductCode> fromStrings(String[] codes) {
        List<ProductCode> result = new ArrayList<>();
        if (codes != null) {
            for (String code : codes) {
                // Needs the exact, case-sensitive constant name, so "premium" or any unknown name
                // throws IllegalArgumentException; a null array gives an empty list, and order and
                // duplicates are kept.
                ProductCode productCode = valueOf(code);
                result.add(productCode);
            }
        }

        return result;
    }

    public static Set<ProductCode> notAllStationsProducts(Collection<ProductCode> products) {
        // EnumSet drops duplicates and iterates in declaration order: [SUPPORT, FREE, SECURELINE]
        // gives {SECURELINE, SUPPORT}.
        Set<ProductCode> result = EnumSet.noneOf(ProductCode.class);
        for (ProductCode product : products) {
            if (!product.isAllStations()) {
                result.add(product);
            }
        }

        return result;
    }

    public static Set<ProductCode> supportedProducts() {
        // Builds a new mutable set on each call, so callers may change it freely.
        Set<ProductCode> supportedProducts = new HashSet<>();
        Collections.addAll(supportedProducts, values());
        return supportedProducts;
    }

    public boolean canBeUpgradedTo(ProductCode other) {
        // Tier must rise strictly: FREE (0) to PRO (1) and PRO to PREMIUM (2) count as upgrades,
        // but PREMIUM to PRO and equal tiers do not.
        return other != null && other.tier > this.tier;
    }
}
