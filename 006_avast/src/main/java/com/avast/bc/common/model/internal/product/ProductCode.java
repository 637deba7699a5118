/*
 * Enumerates product codes, each with a numeric product group id, a brand, an optional
 * LicenseProduct, flags for covering all stations, per-station purchase and payment, and an
 * upgrade tier. Static lookups resolve codes from group ids, enum names and license products,
 * while excludes and canBeUpgradedTo compare two codes by the all-station flag and by tier.
 */
package com.avast.bc.common.model.internal.product;

import com.avast.business.branding.Brand;
import com.avast.business.platform.license.model.LicenseProduct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import one.util.streamex.StreamEx;

public enum ProductCode {
    /**
     * Group ids run from 1 to 9 and from 11 to 14; no constant has id 10, so
     * fromProductGroupId(10) throws.
     */
    FREE(1, null, LicenseProduct.FREE, true, true, false, 0),
    /**
     * PREMIUM shares tier 2 with EDITION_2 and AVG_2, so canBeUpgradedTo is false between them in
     * either direction.
     */
    @Deprecated PREMIUM(2, null, null, true, true, true, 2),
    @Deprecated SECURELINE(3, null, null, false, true, true, 0),
    @Deprecated SUPPORT(4, null, null, false, false, true, 0),
    @Deprecated INSTALLATION(5, null, null, false, false, true, 0),
    @Deprecated PRO(6, null, null, true, true, true, 1),

    EDITION_1(7, Brand.AVAST, LicenseProduct.EDITION_1, true, true, true, 1),
    EDITION_2(8, Brand.AVAST, LicenseProduct.EDITION_2, true, true, true, 2),
    EDITION_3(9, Brand.AVAST, LicenseProduct.EDITION_3, true, true, true, 3),
    AVG_1(11, Brand.AVG, LicenseProduct.AVG_1, true, true, true, 1),
    AVG_2(12, Brand.AVG, LicenseProduct.AVG_2, true, true, true, 2),
    AVG_3(13, Brand.AVG, LicenseProduct.AVG_3, true, true, true, 3),
    AVG_4(14, Brand.AVG, LicenseProduct.AVG_4, true, true, true, 4);

    /**
     * Null for the deprecated constants, which getLicenseProduct reports as an empty Optional.
     */
    private final LicenseProduct licenseProduct;
    private final int productGroupId;
    private final Brand brand;
    /**
     * allStations: the product covers all stations of the company (the antivirus products);
     * stationRelated: the product is bought per station; tier orders the all-station products for
     * upgrades (a higher tier is an upgrade).
     */
    private final boolean allStations;
    private final boolean stationRelated;
    private final boolean paid;
    private final int tier;

    ProductCode(int id, Brand brand, @Nullable LicenseProduct licenseProduct, boolean allStations, boolean stationRelated,
                boolean paid, int tier) {
        this.productGroupId = id;
        this.brand = brand;
        this.licenseProduct = licenseProduct;
        this.allStations = allStations;
        this.stationRelated = stationRelated;
        this.paid = paid;
        this.tier = tier;
    }

    public int getProductGroupId() {
        return productGroupId;
    }

    public Brand getBrand() {
        return brand;
    }

    public Optional<LicenseProduct> getLicenseProduct() {
        return Optional.ofNullable(licenseProduct);
    }

    /**
     * Passing null matches every deprecated constant, since each has a null license product.
     */
    public boolean isForLicenseProduct(LicenseProduct licenseProduct) {
        return this.licenseProduct == licenseProduct;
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
     * True only for two different products that both cover all stations. A null argument throws
     * NullPointerException when this product covers all stations, and returns false otherwise.
     */
    public boolean excludes(ProductCode prod) {
        // For example, EDITION_1.excludes(AVG_1) is true and FREE.excludes(FREE) is false.
        // SECURELINE.excludes(FREE) is also false, because SECURELINE is not an all-station
        // product.
        return this != prod && this.allStations && prod.isAllStations();
    }

    /**
     * Only a strictly higher tier counts, e.g. FREE (0) to EDITION_1 (1).
     */
    public boolean canBeUpgradedTo(ProductCode other) {
        // A null argument returns false.
        return other != null && other.tier > this.tier;
    }

    public static ProductCode fromProductGroupId(int id) {
        // Scans the constants in declaration order; the ids are distinct, so at most one constant
        // matches.
        for (ProductCode p : ProductCode.values()) {
            if (p.getProductGroupId() == id) {
                return p;
            }
        }
        throw new IllegalArgumentException("Unknown product id " + id);
    }

    public static List<ProductCode> fromStrings(String[] codes) {
        List<ProductCode> result = new ArrayList<>();
        // A null array gives an empty list, and duplicates are kept. Enum.valueOf needs the exact
        // constant name: it throws IllegalArgumentException for any other text and
        // NullPointerException for a null element.
        if (codes != null) {
            for (String code : codes) {
                ProductCode productCode = ProductCode.valueOf(code);
                result.add(productCode);
            }
        }

        return result;
    }

    /**
     * Same scan as fromProductGroupId, but it answers false instead of throwing, so callers can
     * test an id first.
     */
    public static boolean isSupportedProductGroupId(int id) {
        for (ProductCode p : values()) {
            if (p.getProductGroupId() == id) {
                return true;
            }
        }

        return false;
    }

    public static Set<ProductCode> notAllStationsProducts(Collection<ProductCode> products) {
        // The EnumSet drops duplicates and iterates in declaration order, e.g. [SUPPORT, FREE,
        // SECURELINE] gives {SECURELINE, SUPPORT}.
        Set<ProductCode> result = EnumSet.noneOf(ProductCode.class);
        for (ProductCode product : products) {
            if (!product.isAllStations()) {
                result.add(product);
            }
        }

        return result;
    }

    public static Set<ProductCode> supportedProducts() {
        // Returns a new mutable set of every constant, deprecated ones included, on each call.
        Set<ProductCode> supportedProducts = new HashSet<>();
        Collections.addAll(supportedProducts, values());
        return supportedProducts;
    }

    public static Optional<ProductCode> forLicenseProduct(LicenseProduct licenseProduct) {
        // Takes the first match in declaration order, so a null argument yields PREMIUM, the first
        // constant without a license product.
        return StreamEx.of(ProductCode.values()).findFirst(it -> it.licenseProduct == licenseProduct);
    }
}
