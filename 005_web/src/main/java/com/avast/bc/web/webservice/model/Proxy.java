/*
 * Immutable proxy description received as JSON and checked when bean validation runs: the address
 * may have at most 50 characters, user and password at most 60 each, and type and authorization
 * are required. Missing type and authorization fall back to defaults in the constructor, so those
 * getters never return null.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.product.installation.model.AuthorizationType;
import com.avast.bc.product.installation.model.ProxyType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Validable
public final class Proxy {

    @NotNull @JsonProperty("port") private final int port;
    @NotNull @Size(max = 50) @JsonProperty("ip") private final String ip;
    @NotNull @JsonProperty("proxyType") private final ProxyType proxyType;
    @NotNull @JsonProperty("authorization") private final AuthorizationType authorization;
    @Size(max = 60) @JsonProperty("user") private final String user;
    @Size(max = 60) @JsonProperty("password") private final String password;

    /**
     * For example, JSON with only port and ip yields proxyType HTTP and authorization NONE, with
     * user and password null.
     */
    @JsonCreator
    public Proxy(
            @JsonProperty("port") int port,
            @JsonProperty("ip") String ip,
            @JsonProperty("proxyType") ProxyType proxyType,
            @JsonProperty("authorization") AuthorizationType authorization,
            @JsonProperty("user") String user,
            @JsonProperty("password") String password) {
        this.port = port;
        this.ip = ip;
        this.proxyType = (proxyType == null) ? ProxyType.HTTP : proxyType;
        this.authorization = (authorization == null) ? AuthorizationType.NONE : authorization;
        this.user = user;
        this.password = password;
    }

    public int getPort() {
        return port;
    }

    public String getIp() {
        return ip;
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    public AuthorizationType getAuthorization() {
        return authorization;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // The password is printed as a fixed mask when present and as null when absent, so its
        // value never appears in the string; the user name is printed as it is.
        return Objects.toStringHelper(this)
                .add("port", port)
                .add("ip", ip)
                .add("proxyType", proxyType)
                .add("authorization", authorization)
                .add("user", user)
                .add("password", password != null ? "*****" : null)
                .toString();
    }

}
