/*
 * Mutable JSON-bound record of one agent policy: identity and ownership, passwords, logging
 * switches, proxy settings, an analytics flag and a company id. Jackson fills it through the
 * implicit no-argument constructor and the setters, and reads it through the getters, with
 * snake_case names, so avatarId travels as avatar_id. Every field is a boxed type or a String, so
 * any property missing from the input stays null and callers must check before unboxing. The class
 * holds values only and applies no defaults, validation or cross-field rules.
 */
package com.avast.bc.endpoint.agent.model;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * Changing this strategy renames every JSON property at once, so the keys would no longer match
 * payloads that use snake_case.
 */
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class AgentPolicy {
    /**
     * Boxed, so an absent id stays null instead of becoming 0.
     */
    private Integer id;
    private Integer avatarId;
    /**
     * Read and written through getIsDefault and setIsDefault, which give the JSON key is_default.
     */
    private Boolean isDefault;
    private String name;
    private String description;
    /**
     * Held exactly as received; this class does no encoding or checking of it.
     */
    private String overridePassword;
    /**
     * Owner id and owner type form a pair; the type is a free string, so nothing here restricts
     * which values it takes.
     */
    private Integer policyOwnerId;
    private String policyOwnerType;
    private String uninstallPassword;
    /**
     * Kept apart from uninstallPassword; this class does not tie the flag to whether a password is
     * set.
     */
    private Boolean uninstallRequiresPassword;
    /**
     * Error, warning and information logging are three independent flags, and a null flag is
     * distinct from false.
     */
    private Boolean errorLogEnabled;
    private Boolean warningLogEnabled;
    private Boolean informationLogEnabled;
    /**
     * The proxy settings from here to proxyTypeId are stored as separate ids, strings and a port,
     * and none is checked against the others; for example, a port may be set with no server name.
     */
    private Integer proxyBrowserId;
    private Integer proxyModeId;
    private Boolean proxyServerAuthEnabled;
    private Integer proxyAuthId;
    private String proxyServerName;
    private String proxyServerPassword;
    /**
     * Integer with no range check, so any value the JSON carries, including 0 or a negative
     * number, is accepted.
     */
    private Integer proxyServerPort;
    private String proxyServerUsername;
    private String proxyScript;
    private Integer proxyTypeId;
    private Boolean analyticsEnabled;
    /**
     * Kept as a String, which is a different type from the ByteString company id that
     * AgentNicModelMapper passes into AgentNic.
     */
    private String companyId;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getAvatarId() {
        return avatarId;
    }

    public void setAvatarId(Integer avatarId) {
        this.avatarId = avatarId;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this prefix.
     */
    public void setIsDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOverridePassword() {
        return overridePassword;
    }

    public void setOverridePassword(String overridePassword) {
        this.overridePassword = overridePassword;
    }

    public Integer getPolicyOwnerId() {
        return policyOwnerId;
    }

    public void setPolicyOwnerId(Integer policyOwnerId) {
        this.policyOwnerId = policyOwnerId;
    }

    public String getPolicyOwnerType() {
        return policyOwnerType;
    }

    public void setPolicyOwnerType(String policyOwnerType) {
        this.policyOwnerType = policyOwnerType;
    }

    public String getUninstallPassword() {
        return uninstallPassword;
    }

    public void setUninstallPassword(String uninstallPassword) {
        this.uninstallPassword = uninstallPassword;
    }

    public Boolean getUninstallRequiresPassword() {
        return uninstallRequiresPassword;
    }

    public void setUninstallRequiresPassword(Boolean uninstallRequiresPassword) {
        this.uninstallRequiresPassword = uninstallRequiresPassword;
    }

    public Boolean getErrorLogEnabled() {
        return errorLogEnabled;
    }

    public void setErrorLogEnabled(Boolean errorLogEnabled) {
        this.errorLogEnabled = errorLogEnabled;
    }

    public Boolean getWarningLogEnabled() {
        return warningLogEnabled;
    }

    public void setWarningLogEnabled(Boolean warningLogEnabled) {
        this.warningLogEnabled = warningLogEnabled;
    }

    public Boolean getInformationLogEnabled() {
        return informationLogEnabled;
    }

    public void setInformationLogEnabled(Boolean informationLogEnabled) {
        this.informationLogEnabled = informationLogEnabled;
    }

    public Integer getProxyBrowserId() {
        return proxyBrowserId;
    }

    public void setProxyBrowserId(Integer proxyBrowserId) {
        this.proxyBrowserId = proxyBrowserId;
    }

    public Integer getProxyModeId() {
        return proxyModeId;
    }

    public void setProxyModeId(Integer proxyModeId) {
        this.proxyModeId = proxyModeId;
    }

    public Boolean getProxyServerAuthEnabled() {
        return proxyServerAuthEnabled;
    }

    public void setProxyServerAuthEnabled(Boolean proxyServerAuthEnabled) {
        this.proxyServerAuthEnabled = proxyServerAuthEnabled;
    }

    public Integer getProxyAuthId() {
        return proxyAuthId;
    }

    public void setProxyAuthId(Integer proxyAuthId) {
        this.proxyAuthId = proxyAuthId;
    }

    public String getProxyServerName() {
        return proxyServerName;
    }

    public void setProxyServerName(String proxyServerName) {
        this.proxyServerName = proxyServerName;
    }

    public String getProxyServerPassword() {
        return proxyServerPassword;
    }

    public void setProxyServerPassword(String proxyServerPassword) {
        this.proxyServerPassword = proxyServerPassword;
    }

    public Integer getProxyServerPort() {
        return proxyServerPort;
    }

    public void setProxyServerPort(Integer proxyServerPort) {
        this.proxyServerPort = proxyServerPort;
    }

    public String getProxyServerUsername() {
        return proxyServerUsername;
    }

    public void setProxyServerUsername(String proxyServerUsername) {
        this.proxyServerUsername = proxyServerUsername;
    }

    public String getProxyScript() {
        return proxyScript;
    }

    public void setProxyScript(String proxyScript) {
        this.proxyScript = proxyScript;
    }

    public Integer getProxyTypeId() {
        return proxyTypeId;
    }

    public void setProxyTypeId(Integer proxyTypeId) {
        this.proxyTypeId = proxyTypeId;
    }

    public Boolean getAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public void setAnalyticsEnabled(Boolean analyticsEnabled) {
        this.analyticsEnabled = analyticsEnabled;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
}
