/*
 * Describes one company feature for the API: its unique name, an optional label and whether it is
 * on. Swagger annotations document each field, and Bean Validation marks name and active as
 * required.
 */
package com.avast.bc.web.api.company.resources;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotNull;

@ApiModel
public class CompanyFeatureResource {

    @NotNull
    @ApiModelProperty(
            value = "Unique name of a feature",
            example = "PATCH_MANAGEMENT")
    private String name;

    @ApiModelProperty(
            value = "Description of a feature",
            example = "Patch management using Ivanti patching")
    private String label;

    @NotNull
    @ApiModelProperty(
            value = "Is this feature on or off",
            example = "true")
    private boolean active;

    /**
     * Leaves name and label null and active false; the class has no setters, so the three-argument
     * constructor is the way to fill the fields in code.
     */
    public CompanyFeatureResource() { }

    public CompanyFeatureResource(String name, String label, boolean active) {
        this.name = name;
        this.label = label;
        this.active = active;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public boolean isActive() {
        return active;
    }
}
