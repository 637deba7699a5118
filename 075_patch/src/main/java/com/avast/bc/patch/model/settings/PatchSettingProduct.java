/*
 * Immutable settings model of a product, built by Jackson from the JSON properties id, name,
 * vendor, productFamily and versionId. Its getters flatten the nested vendor and product family,
 * so callers read their ids and names straight from the product.
 */
package com.avast.bc.patch.model.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PatchSettingProduct {
    private final Integer id;
    private final String name;
    private final PatchSettingVendor vendor;
    private final PatchSettingProductFamily productFamily;
    private final Integer versionId;

    @JsonCreator
    public PatchSettingProduct(@JsonProperty("id") Integer id, @JsonProperty("name") String name, @JsonProperty("vendor") PatchSettingVendor vendor, @JsonProperty("productFamily") PatchSettingProductFamily productFamily, @JsonProperty("versionId") Integer versionId) {
        this.id = id;
        this.name = name;
        this.vendor = vendor;
        this.versionId = versionId;
        this.productFamily = productFamily;
    }

    /**
     * Reads the product's own vendor, not the family's vendor. A product created without a vendor
     * throws NullPointerException here and in getVendorName.
     */
    public Integer getVendorId() {
        return vendor.getVendorId();
    }

    public String getVendorName() {
        return vendor.getVendorName();
    }

    public Integer getProductId() {
        return id;
    }

    public String getProductName() {
        return name;
    }

    public Integer getVersionId() {
        return versionId;
    }

    /**
     * Requires a non-null productFamily; the same holds for getProductFamilyName.
     */
    public Integer getProductFamilyId() {
        return productFamily.getProductFamilyId();
    }

    public String getProductFamilyName() {
        return productFamily.getProductFamilyName();
    }
}
