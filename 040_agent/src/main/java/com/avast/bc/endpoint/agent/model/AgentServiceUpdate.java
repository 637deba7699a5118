/*
 * JSON body holding a single AgentServiceStatus. Snake case naming gives it the key
 * device_service_status_id, and the value is read and written as the status's integer id.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class AgentServiceUpdate {
    private AgentServiceStatus deviceServiceStatusId;

    public AgentServiceStatus getDeviceServiceStatusId() {
        return deviceServiceStatusId;
    }

    public void setDeviceServiceStatusId(AgentServiceStatus deviceServiceStatusId) {
        this.deviceServiceStatusId = deviceServiceStatusId;
    }
}
