/*
 * Immutable product family model that Jackson builds from id, name and vendor, exposing the
 * vendor's id and name through its own getters.
 */
package com.avast.bc.patch.model.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PatchSettingProductFamily {
    private final Integer id;
    private final String name;
    private final PatchSettingVendor vendor;

    @JsonCreator
    public PatchSettingProductFamily(@JsonProperty("id") Integer id, @JsonProperty("name") String name, @JsonProperty("vendor") PatchSettingVendor vendor) {
        this.id = id;
        this.name = name;
        this.vendor = vendor;
    }

    /**
     * Requires a non-null vendor; without one, this and getVendorName throw NullPointerException.
     */
    public Integer getVendorId() {
        return vendor.getVendorId();
    }

    public String getVendorName() {
        return vendor.getVendorName();
    }

    public Integer getProductFamilyId() {
        return id;
    }

    public String getProductFamilyName() {
        return name;
    }
}
