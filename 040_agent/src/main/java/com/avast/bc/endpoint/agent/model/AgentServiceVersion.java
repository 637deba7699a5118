/*
 * Mutable Jackson bean linking a device to a subservice version. It carries both the version id
 * and the nested version object. Every field is boxed, so any property absent from the JSON stays
 * null.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * The stored subservice version that the console answers to a device_subservice_versions post.
 * Properties map to snake_case names such as "subservice_version".
 */
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class AgentServiceVersion {
    private Integer id;
    private Integer deviceId;
    /**
     * Read from and written to subservice_version_id. It is kept apart from the nested object
     * below, so the two can be set independently.
     */
    private Integer subserviceVersionId;
    /**
     * Nested version record, written as an object under subservice_version; it stays null when the
     * JSON leaves it out.
     */
    private AgentSubServiceVersion subserviceVersion;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getSubserviceVersionId() {
        return subserviceVersionId;
    }

    public void setSubserviceVersionId(Integer subserviceVersionId) {
        this.subserviceVersionId = subserviceVersionId;
    }

    public AgentSubServiceVersion getSubserviceVersion() {
        return subserviceVersion;
    }

    public void setSubserviceVersion(AgentSubServiceVersion subserviceVersion) {
        this.subserviceVersion = subserviceVersion;
    }
}
