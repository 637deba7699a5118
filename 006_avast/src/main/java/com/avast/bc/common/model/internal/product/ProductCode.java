package com.avast.bc.common.model.internal.product;

import com.avast.business.branding.Brand;
import com.avast.business.platform.license.model.LicenseProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import one.util.streamex.StreamEx;

/**
 * Product group ids skip 10, so fromProductGroupId(10) throws.
 */
public enum ProductCode {
    FREE(1, null, LicenseProduct.FREE),
    @Deprecated PREMIUM(2, null, null),
    @Deprecated SECURELINE(3, null, null),
    @Deprecated SUPPORT(4, null, null),
    @Deprecated INSTALLATION(5, null, null),
    @Deprecated PRO(6, null, null),

    EDITION_1(7, Brand.AVAST, LicenseProduct.EDITION_1),
    EDITION_2(8, Brand.AVAST, LicenseProduct.EDITION_2),
    EDITION_3(9, Brand.AVAST, LicenseProduct.EDITION_3),
    AVG_1(11, Brand.AVG, LicenseProduct.AVG_1),
    AVG_2(12, Brand.AVG, LicenseProduct.AVG_2),
    AVG_3(13, Brand.AVG, LicenseProduct.AVG_3),
    AVG_4(14, Brand.AVG, LicenseProduct.AVG_4);

    private final LicenseProduct licenseProduct;
    private final int productGroupId;
    private final Brand brand;

    /**
     * Only the deprecated constants have a null licenseProduct; FREE and the deprecated ones have
     * a null brand.
     */
    ProductCode(int id, Brand brand, @Nullable LicenseProduct licenseProduct) {
        this.productGroupId = id;
        this.brand = brand;
        this.licenseProduct = licenseProduct;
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

    public boolean isForLicenseProduct(LicenseProduct licenseProduct) {
        return this.licenseProduct == licenseProduct;
    }

    /**
     * Linear scan; changing an id changes which constant an existing number resolves to.
     */
    public static ProductCode fromProductGroupId(int id) {
        for (ProductCode p : ProductCode.values()) {
            if (p.getProductGroupId() == id) {
                return p;
            }
        }
        throw new IllegalArgumentException("Unknown product id " + id);
    }

    /**
     * A null array gives an empty list; an unknown name throws IllegalArgumentException and a null
     * element throws NullPointerException.
     */
    public static List<ProductCode> fromStrings(String[] codes) {
        List<ProductCode> result = new ArrayList<>();
        if (codes != null) {
            for (String code : codes) {
                ProductCode productCode = ProductCode.valueOf(code);
                result.add(productCode);
            }
        }

        return result;
    }

    public static Optional<ProductCode> forLicenseProduct(LicenseProduct licenseProduct) {
        // Picks the first match in declaration order, so a null argument returns PREMIUM, the
        // first constant with no license product.
        return StreamEx.of(ProductCode.values()).findFirst(it -> it.licenseProduct == licenseProduct);
    }
}
