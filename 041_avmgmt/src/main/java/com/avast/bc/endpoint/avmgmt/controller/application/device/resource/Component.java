/*
 * An immutable description of one device component: its name plus installed, installable and
 * enabled flags. Jackson builds it through the annotated constructor, which binds each argument to
 * the JSON property of the same name.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device.resource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * Resource to transfer AV components.
 */
@ApiModel("Describes a single device component.")
public class Component {

    @ApiModelProperty(value = "Name of component", example = "file_shield")
    private final String name;

    @ApiModelProperty
    private final boolean installed;

    /**
     * Marked read-only in the API model, yet the creator still accepts it from JSON. The
     * feature-splitting converter methods read only name and installed.
     */
    @ApiModelProperty(accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private final boolean installable;

    /**
     * When the component is built from a station's feature, this flag holds the feature view's
     * safe value.
     */
    @ApiModelProperty
    private final boolean enabled;

    @JsonCreator
    public Component(@JsonProperty("name") String name, @JsonProperty("installed") boolean installed,
                     @JsonProperty("installable") boolean installable, @JsonProperty("enabled") boolean enabled) {
        this.name = name;
        this.installed = installed;
        this.installable = installable;
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    /**
     * Decides whether the component goes into the install list or the uninstall list.
     */
    public boolean isInstalled() {
        return installed;
    }

    public boolean isInstallable() {
        return installable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("name", name)
                .add("installed", installed)
                .add("installable", installable)
                .add("enabled", enabled)
                .toString();
    }

}
