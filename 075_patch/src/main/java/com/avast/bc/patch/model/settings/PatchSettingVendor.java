/*
 * Jackson fills the id and name JSON properties through the annotated constructor. The getters
 * expose them under vendor-prefixed names that differ from the JSON keys.
 */
package com.avast.bc.patch.model.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Immutable software vendor of the patch catalog, built by Jackson.
 */
public class PatchSettingVendor {
    private final Integer id;
    private final String name;

    @JsonCreator
    public PatchSettingVendor(@JsonProperty("id") Integer id, @JsonProperty("name") String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getVendorId() {
        return id;
    }

    public String getVendorName() {
        return name;
    }
}
