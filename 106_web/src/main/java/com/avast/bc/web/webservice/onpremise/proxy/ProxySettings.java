/*
 * Request and response shape for a company's proxy settings, with Bean Validation constraints on
 * its fields.
 */
package com.avast.bc.web.webservice.onpremise.proxy;

import com.avast.bc.settings.model.ProxyAuthType;
import com.avast.bc.settings.model.ProxyType;
import com.avast.bc.common.validation.annotation.Validable;

import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Validable
public class ProxySettings {

    @NotNull
    private ProxyType type;

    @Size(min = 1, max = 255)
    private String host;

    @Min(1)
    @Max(65535)
    private Integer port;

    private ProxyAuthType auth;

    /**
     * Credentials are copied into company settings only for non-SOCKS proxies whose auth is not
     * NONE; see ProxySettingsMapper.merge.
     */
    private String authUser;

    private String authPassword;

    @NotNull
    public ProxyType getType() {
        return this.type;
    }

    public void setType(@NotNull ProxyType type) {
        this.type = type;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(@NotNull String host) {
        this.host = host;
    }

    public Integer getPort() {
        return this.port;
    }

    public void setPort(@NotNull Integer port) {
        this.port = port;
    }

    public ProxyAuthType getAuth() {
        return this.auth;
    }

    public void setAuth(@NotNull ProxyAuthType auth) {
        this.auth = auth;
    }

    public String getAuthUser() {
        return this.authUser;
    }

    public void setAuthUser(String authUser) {
        this.authUser = authUser;
    }

    public String getAuthPassword() {
        return this.authPassword;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }
}
