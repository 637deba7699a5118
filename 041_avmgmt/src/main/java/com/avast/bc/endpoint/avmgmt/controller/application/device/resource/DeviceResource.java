/*
 * An immutable, Jackson-mapped summary of a device: its ids, agent ids, name, installation token,
 * station status, a setting id and task ids. Most JSON names match the field names, but settingId
 * is exchanged as "setting" and taskIds as "tasks". Both the creator and the getters use those
 * names, so renaming only one side would break round trips.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device.resource;

import com.avast.bc.common.model.db.StationStatus;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;

import java.util.Collection;

@ApiModel("Response model with a device general information.")
public final class DeviceResource {

    private final String id;

    private final String uuid;

    private final String agentId;

    private final String agentUuid;

    private final String name;

    private final String installationToken;

    private final StationStatus status;

    private final String settingId;

    /**
     * Stored as passed in, so the resource and the caller share the same collection.
     */
    private final Collection<String> taskIds;

    @JsonCreator
    public DeviceResource(
            @JsonProperty("id") String id,
            @JsonProperty("uuid") String uuid,
            @JsonProperty("agentId") String agentId,
            @JsonProperty("agentUuid") String agentUuid,
            @JsonProperty("name") String name,
            @JsonProperty("installationToken") String installationToken,
            @JsonProperty("status") StationStatus status,
            @JsonProperty("setting") String settingId,
            @JsonProperty("tasks") Collection<String> taskIds) {
        this.id = id;
        this.uuid = uuid;
        this.agentId = agentId;
        this.agentUuid = agentUuid;
        this.name = name;
        this.installationToken = installationToken;
        this.status = status;
        this.settingId = settingId;
        this.taskIds = taskIds;
    }

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    /**
     * getUuid and getAgentUuid have no JsonProperty annotation. Their JSON names come from
     * Jackson's default getter naming, "uuid" and "agentUuid", which match the creator's names.
     */
    public String getUuid() {
        return uuid;
    }

    @JsonProperty("agentId")
    public String getAgentId() {
        return agentId;
    }

    public String getAgentUuid() {
        return agentUuid;
    }

    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonProperty("status")
    public StationStatus getStatus() {
        return status;
    }

    @JsonProperty("setting")
    public String getSettingId() {
        return settingId;
    }

    @JsonProperty("tasks")
    public Collection<String> getTaskIds() {
        return taskIds;
    }

    @JsonProperty("installationToken")
    public String getInstallationToken() {
        return installationToken;
    }
}
