/*
 * JSON body holding an installation id and a proxy configuration, with the property names
 * installationId and proxyConfig fixed by annotations. Jackson builds it through the annotated
 * two-argument constructor. The no-argument constructor and the setters let code create an empty
 * instance and fill it in later.
 */
package com.avast.bc.endpoint.agent.model;

import com.avast.bc.product.installation.model.ProxyConfiguration;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AgentInstallationConfiguration {

    /**
     * The JSON key is spelled out here, so renaming the field does not change it.
     */
    @JsonProperty("installationId")
    private String installationId;
    @JsonProperty("proxyConfig")
    private ProxyConfiguration proxyConfig;

    @JsonCreator
    public AgentInstallationConfiguration(@JsonProperty("installationId") String installationId, @JsonProperty("proxyConfig") ProxyConfiguration proxyConfig) {
        this.installationId = installationId;
        this.proxyConfig = proxyConfig;
    }

    public AgentInstallationConfiguration() {
    }

    public ProxyConfiguration getProxyConfig() {
        return proxyConfig;
    }

    public String getInstallationId() {
        return installationId;
    }

    public void setInstallationId(String installationId) {
        this.installationId = installationId;
    }

    public void setProxyConfig(ProxyConfiguration proxyConfig) {
        this.proxyConfig = proxyConfig;
    }
}
