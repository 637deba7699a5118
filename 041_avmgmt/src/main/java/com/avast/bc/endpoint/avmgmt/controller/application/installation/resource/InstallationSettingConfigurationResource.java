/*
 * Immutable JSON body describing installation settings: setting id, legacy flag, product code,
 * feature list and build type. Jackson builds it through the annotated constructor, which maps the
 * property settingId onto the shardAwareSettingId field. The getters write the values back under
 * the same property names, so a round trip keeps the JSON names stable. The hasX methods report
 * whether a value is present.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation.resource;

import com.avast.avm.installation.download.model.AvBuildType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collection;

public final class InstallationSettingConfigurationResource {

    /**
     * Read and written under the JSON name "settingId", although the field has a different name.
     */
    private final String shardAwareSettingId;
    private final Boolean isLegacy;
    private final Integer product;
    /**
     * The constructor stores the caller's collection reference directly.
     */
    private final Collection<String> features;

    private final AvBuildType buildType;

    @JsonCreator
    public InstallationSettingConfigurationResource(@JsonProperty("settingId") String shardAwareSettingId,
                                                    @JsonProperty("legacy") Boolean isLegacy,
                                                    @JsonProperty("product") Integer product,
                                                    @JsonProperty("features") Collection<String> features,
                                                    @JsonProperty("buildType") AvBuildType buildType) {
        this.shardAwareSettingId = shardAwareSettingId;
        this.isLegacy = isLegacy;
        this.product = product;
        this.features = features;
        this.buildType = buildType;
    }

    @JsonProperty("settingId")
    public String getShardAwareSettingId() {
        return shardAwareSettingId;
    }

    public boolean hasSettingId() {
        return shardAwareSettingId != null;
    }

    @JsonProperty("legacy")
    public Boolean getLegacy() {
        return isLegacy;
    }

    public boolean hasLegacy() {
        return isLegacy != null;
    }

    @JsonProperty("product")
    public Integer getProduct() {
        return product;
    }

    public boolean hasProduct() {
        return product != null;
    }

    @JsonProperty("features")
    public Collection<String> getFeatures() {
        return features;
    }

    @JsonProperty("buildType")
    public AvBuildType getBuildType() {
        return buildType;
    }

    /**
     * Unlike the other hasX methods, an empty collection counts as absent: features [] gives
     * false, while ["a"] gives true.
     */
    public boolean hasFeatures() {
        return features != null && !features.isEmpty();
    }
}
