/*
 * Mutable JSON-bound record of one service's configuration on a device: ids, timestamps, trial and
 * billing state, feature inclusion flags, a status id, an installation token and a management URL.
 * Jackson creates it through the implicit no-argument constructor and moves values through the
 * getters and setters, using snake_case names such as device_service_status_id. All fields are
 * boxed types or strings, so absent properties stay null. The class neither validates nor derives
 * anything, and each accessor reads or writes one field.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class AgentServiceConfiguration {
    private Integer id;
    /**
     * deviceId and deviceName are stored side by side, with no check that they describe the same
     * device.
     */
    private Integer deviceId;
    private String deviceName;
    /**
     * Plain Integer; nothing here limits it to a known set of services.
     */
    private Integer serviceId;
    private Integer upgradeActionId;
    /**
     * createdAt, updatedAt, startDate and trialExpirationDate are kept as raw strings and not
     * parsed here, so their format is whatever the JSON supplied, and comparing them as strings
     * follows text order rather than time.
     */
    private String createdAt;
    private String updatedAt;
    private Boolean enabled;
    private String startDate;
    private String trialExpirationDate;
    /**
     * Read and written through getIsTrial and setIsTrial, which give the JSON key is_trial;
     * trialExpirationDate is independent of this flag.
     */
    private Boolean isTrial;
    /**
     * Each include flag is separate; a null means the property was absent rather than false, and
     * unboxing it would throw.
     */
    private Boolean includeFirewall;
    /**
     * Billing state spans billable and FirstBillableMonth, and the class does not require a month
     * when billable is true.
     */
    private Boolean billable;
    private Boolean includeMailProtection;
    private Boolean includeMailAddin;
    private Boolean includeIdProtection;
    private Boolean removeCompetitiveProducts;
    private Integer deviceServiceStatusId;
    private Boolean includeWebProtection;
    /**
     * Upper-case field name, reached only through getFirstBillableMonth and setFirstBillableMonth,
     * so a rename must keep those accessors aligned.
     */
    private String FirstBillableMonth;
    /**
     * Token and URL are stored as received, with no format check.
     */
    private String installationToken;
    private String managementUrl;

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public Integer getServiceId() {
        return serviceId;
    }

    public void setServiceId(Integer serviceId) {
        this.serviceId = serviceId;
    }

    public Integer getUpgradeActionId() {
        return upgradeActionId;
    }

    public void setUpgradeActionId(Integer upgradeActionId) {
        this.upgradeActionId = upgradeActionId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTrialExpirationDate() {
        return trialExpirationDate;
    }

    public void setTrialExpirationDate(String trialExpirationDate) {
        this.trialExpirationDate = trialExpirationDate;
    }

    public Boolean getIsTrial() {
        return isTrial;
    }

    /**
     * The parameter is named trial, so the assignment needs no this prefix.
     */
    public void setIsTrial(Boolean trial) {
        isTrial = trial;
    }

    public Boolean getIncludeFirewall() {
        return includeFirewall;
    }

    public void setIncludeFirewall(Boolean includeFirewall) {
        this.includeFirewall = includeFirewall;
    }

    public Boolean getBillable() {
        return billable;
    }

    public void setBillable(Boolean billable) {
        this.billable = billable;
    }

    public Boolean getIncludeMailProtection() {
        return includeMailProtection;
    }

    public void setIncludeMailProtection(Boolean includeMailProtection) {
        this.includeMailProtection = includeMailProtection;
    }

    public Boolean getIncludeMailAddin() {
        return includeMailAddin;
    }

    public void setIncludeMailAddin(Boolean includeMailAddin) {
        this.includeMailAddin = includeMailAddin;
    }

    public Boolean getIncludeIdProtection() {
        return includeIdProtection;
    }

    public void setIncludeIdProtection(Boolean includeIdProtection) {
        this.includeIdProtection = includeIdProtection;
    }

    public Boolean getRemoveCompetitiveProducts() {
        return removeCompetitiveProducts;
    }

    public void setRemoveCompetitiveProducts(Boolean removeCompetitiveProducts) {
        this.removeCompetitiveProducts = removeCompetitiveProducts;
    }

    public Integer getDeviceServiceStatusId() {
        return deviceServiceStatusId;
    }

    public void setDeviceServiceStatusId(Integer deviceServiceStatusId) {
        this.deviceServiceStatusId = deviceServiceStatusId;
    }

    public Boolean getIncludeWebProtection() {
        return includeWebProtection;
    }

    public void setIncludeWebProtection(Boolean includeWebProtection) {
        this.includeWebProtection = includeWebProtection;
    }

    public String getFirstBillableMonth() {
        return FirstBillableMonth;
    }

    public void setFirstBillableMonth(String firstBillableMonth) {
        FirstBillableMonth = firstBillableMonth;
    }

    public String getInstallationToken() {
        return installationToken;
    }

    public void setInstallationToken(String installationToken) {
        this.installationToken = installationToken;
    }

    public String getManagementUrl() {
        return managementUrl;
    }

    public void setManagementUrl(String managementUrl) {
        this.managementUrl = managementUrl;
    }
}
