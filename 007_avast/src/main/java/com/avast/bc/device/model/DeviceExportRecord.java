/*
 * Carries one device's flattened data for export, including agent version, policy name, program
 * and definition versions, and service records. It has only fields with getters and setters and no
 * logic. The annotations record which values may be missing: only groupName is marked required,
 * and deviceId and serviceRecords carry no marker.
 */
package com.avast.bc.device.model;

import com.google.protobuf.ByteString;

import java.time.Instant;
import java.util.List;

import javax.annotation.Nullable;
import javax.validation.constraints.NotNull;

public class DeviceExportRecord {
    private ByteString deviceId;
    @Nullable
    private String label;
    @Nullable
    private String name;
    @Nullable
    private DeviceHealth health;
    @Nullable
    private String netGroup;
    @Nullable
    private String wanIpAddress;
    /**
     * Here the OS is plain text, not the DeviceOs type that DeviceDetailView uses.
     */
    @Nullable
    private String os;
    @Nullable
    private String osVersion;
    /**
     * The only field marked as required. Whatever fills this record must always supply a group
     * name.
     */
    @NotNull
    private String groupName;
    @Nullable
    private String agentVersion;
    /**
     * Here last seen is a nullable Instant, while DeviceDetailView keeps it as a long. Converting
     * between the two needs an explicit mapping.
     */
    @Nullable
    private Instant lastSeen;
    @Nullable
    private Instant registration;
    @Nullable
    private String policyName;
    @Nullable
    private String avProgramVersion;
    @Nullable
    private String virusDefinitionVersion;
    /**
     * Holds DeviceProduct items, the same type DeviceDetailView calls products. It has no
     * annotation and no default, so it is null until it is set.
     */
    private List<DeviceProduct> serviceRecords;

    public ByteString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(ByteString deviceId) {
        this.deviceId = deviceId;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    public void setLabel(@Nullable String label) {
        this.label = label;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
    }

    @Nullable
    public DeviceHealth getHealth() {
        return health;
    }

    public void setHealth(@Nullable DeviceHealth health) {
        this.health = health;
    }

    @Nullable
    public String getNetGroup() {
        return netGroup;
    }

    public void setNetGroup(@Nullable String netGroup) {
        this.netGroup = netGroup;
    }

    @Nullable
    public String getWanIpAddress() {
        return wanIpAddress;
    }

    public void setWanIpAddress(@Nullable String wanIpAddress) {
        this.wanIpAddress = wanIpAddress;
    }

    @Nullable
    public String getOs() {
        return os;
    }

    public void setOs(@Nullable String os) {
        this.os = os;
    }

    @Nullable
    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(@Nullable String osVersion) {
        this.osVersion = osVersion;
    }

    @NotNull
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(@NotNull String groupName) {
        this.groupName = groupName;
    }

    @Nullable
    public String getAgentVersion() {
        return agentVersion;
    }

    public void setAgentVersion(@Nullable String agentVersion) {
        this.agentVersion = agentVersion;
    }

    @Nullable
    public Instant getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(@Nullable Instant lastSeen) {
        this.lastSeen = lastSeen;
    }

    @Nullable
    public Instant getRegistration() {
        return registration;
    }

    public void setRegistration(@Nullable Instant registration) {
        this.registration = registration;
    }

    @Nullable
    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(@Nullable String policyName) {
        this.policyName = policyName;
    }

    @Nullable
    public String getAvProgramVersion() {
        return avProgramVersion;
    }

    public void setAvProgramVersion(@Nullable String avProgramVersion) {
        this.avProgramVersion = avProgramVersion;
    }

    @Nullable
    public String getVirusDefinitionVersion() {
        return virusDefinitionVersion;
    }

    public void setVirusDefinitionVersion(@Nullable String virusDefinitionVersion) {
        this.virusDefinitionVersion = virusDefinitionVersion;
    }

    /**
     * Returns the stored list itself, so changes the caller makes affect this record.
     */
    public List<DeviceProduct> getServiceRecords() {
        return serviceRecords;
    }

    public void setServiceRecords(List<DeviceProduct> serviceRecords) {
        this.serviceRecords = serviceRecords;
    }
}
