/*
 * Request body naming which devices to move to which target account, along with an installation
 * token and optional template ids. Jackson builds it through the @JsonCreator constructor and
 * matches JSON keys by name, so the constructor's parameter order matters only to Java callers.
 * The @NotEmpty constraints take effect only when a Bean Validation validator checks the object.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device.resource;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import io.swagger.annotations.ApiModelProperty;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import javax.validation.constraints.NotEmpty;

public class MoveDevicesResource {

    @NotEmpty
    @ApiModelProperty(example = "90558dd8452c4d36aac6122a7a32c59e736c035b820d4880a5860e0dc1e7354f")
    private final String installationToken;

    @ApiModelProperty(example = "[\"V1NKWcD9RYGfOGC49lE7CIWfeBp-skklrNMDg2IRWoU\"]")
    private final Set<String> templateIdList;

    @NotEmpty
    @ApiModelProperty(example = "[\"7d683a93-f452-4488-b420-a37c3ff5f174\"]")
    private final Set<UUID> deviceIdList;

    @NotEmpty
    @ApiModelProperty(example = "cw4CNX27SkeJo_tCFNAjHHNsA1uCDUiApYYODcHnNU8")
    private final String targetAccountKey;

    @JsonCreator
    public MoveDevicesResource(
        @JsonProperty("targetAccountKey") String targetAccountKey,
        @JsonProperty("installationToken") String installationToken,
        @JsonProperty("templateIdList") Set<String> templateIdList,
        @JsonProperty("deviceIdList") Set<UUID> deviceIdList
    ) {
        this.targetAccountKey = targetAccountKey;
        this.installationToken = installationToken;
        this.templateIdList = templateIdList;
        this.deviceIdList = deviceIdList;
    }

    public String getTargetAccountKey() {
        return targetAccountKey;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public Set<String> getTemplateIdList() {
        return templateIdList;
    }

    /**
     * Wraps the set in a read-only view on each call; if deviceIdList is null,
     * Collections.unmodifiableSet throws a NullPointerException.
     */
    public Set<UUID> getDeviceIdList() {
        return Collections.unmodifiableSet(deviceIdList);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("targetAccountKey", targetAccountKey)
            .add("installationToken", installationToken)
            .add("templateIdList", templateIdList)
            .add("deviceIdList", deviceIdList)
            .toString();
    }
}
