package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * A network interface of an agent device as the agent sends and reads it: the nic id, the device
 * (agent) id and the addresses. Properties map to snake_case names such as "device_id".
 */
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class Nic {
    private Integer id;
    private Integer deviceId;
    private String mac;
    private String ipv4;
    private String ipv6;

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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIpv4() {
        return ipv4;
    }

    public void setIpv4(String ipv4) {
        this.ipv4 = ipv4;
    }

    public String getIpv6() {
        return ipv6;
    }

    public void setIpv6(String ipv6) {
        this.ipv6 = ipv6;
    }
}
