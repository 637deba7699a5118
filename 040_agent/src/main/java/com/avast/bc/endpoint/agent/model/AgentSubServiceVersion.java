package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * Version of one subservice running on a device, as the agent reports it. The version parts are
 * boxed, so a part the agent did not send stays null. Properties map to snake_case names such as
 * "subservice_id".
 */
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class AgentSubServiceVersion {
    private Integer deviceId;
    private Integer subserviceId;
    private Integer subserviceVersionId;
    private Integer major;
    private Integer minor;
    private Integer build;
    private Integer incremental;

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Compared with AgentSubServiceId ids; a missing id makes that comparison throw.
     */
    public Integer getSubserviceId() {
        return subserviceId;
    }

    public void setSubserviceId(Integer subserviceId) {
        this.subserviceId = subserviceId;
    }

    public Integer getSubserviceVersionId() {
        return subserviceVersionId;
    }

    public void setSubserviceVersionId(Integer subserviceVersionId) {
        this.subserviceVersionId = subserviceVersionId;
    }

    public Integer getMajor() {
        return major;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    public Integer getMinor() {
        return minor;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public Integer getBuild() {
        return build;
    }

    public void setBuild(Integer build) {
        this.build = build;
    }

    public Integer getIncremental() {
        return incremental;
    }

    public void setIncremental(Integer incremental) {
        this.incremental = incremental;
    }
}
