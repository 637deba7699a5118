/*
 * Holds a set of alert on/off switches together with their own id and a partner id. Snake case
 * naming maps the fields to keys such as partner_id, av_enabled and other_apps_enabled. Every
 * getter and setter passes the value straight through, with no defaults or checks.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class SalesAlertOptions {
    /**
     * All fields use boxed types, so each can be null when a value was never set or was absent
     * from the JSON. Callers that unbox one, for example into a primitive boolean, get a
     * NullPointerException on null.
     */
    private Integer id;
    private Integer partnerId;
    private Boolean avEnabled;
    private Boolean backupEnabled;
    private Boolean cpuEnabled;
    private Boolean diskEnabled;
    private Boolean filterEnabled;
    private Boolean otherAppsEnabled;
    private Boolean ramEnabled;


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public Boolean getAvEnabled() {
        return avEnabled;
    }

    public void setAvEnabled(Boolean avEnabled) {
        this.avEnabled = avEnabled;
    }

    public Boolean getBackupEnabled() {
        return backupEnabled;
    }

    public void setBackupEnabled(Boolean backupEnabled) {
        this.backupEnabled = backupEnabled;
    }

    public Boolean getCpuEnabled() {
        return cpuEnabled;
    }

    public void setCpuEnabled(Boolean cpuEnabled) {
        this.cpuEnabled = cpuEnabled;
    }

    public Boolean getDiskEnabled() {
        return diskEnabled;
    }

    public void setDiskEnabled(Boolean diskEnabled) {
        this.diskEnabled = diskEnabled;
    }

    public Boolean getFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(Boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    public Boolean getOtherAppsEnabled() {
        return otherAppsEnabled;
    }

    public void setOtherAppsEnabled(Boolean otherAppsEnabled) {
        this.otherAppsEnabled = otherAppsEnabled;
    }

    public Boolean getRamEnabled() {
        return ramEnabled;
    }

    public void setRamEnabled(Boolean ramEnabled) {
        this.ramEnabled = ramEnabled;
    }
}
