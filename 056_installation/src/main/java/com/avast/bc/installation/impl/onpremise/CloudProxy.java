/*
 * Immutable proxy settings carried inside an installation package configuration and mapped to and
 * from JSON by Jackson. The constructor fills a missing proxy type and authorization with
 * defaults, and toString masks the password.
 */
package com.avast.bc.installation.impl.onpremise;

import com.avast.bc.common.validation.annotation.Validable;
import com.avast.bc.product.installation.model.AuthorizationType;
import com.avast.bc.product.installation.model.ProxyType;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Validable
public final class CloudProxy {

    @NotNull
    @JsonProperty("port") private final int port;

    /**
     * Bean Validation limits the address text to 50 characters; user and password below allow up
     * to 60.
     */
    @NotNull
    @Size(max = 50)
    @JsonProperty("ip") private final String ip;

    @NotNull
    @JsonProperty("proxyType") private final ProxyType proxyType;

    @NotNull
    @JsonProperty("authorization") private final AuthorizationType authorization;

    @Size(max = 60)
    @JsonProperty("user") private final String user;

    @Size(max = 60)
    @JsonProperty("password") private final String password;

    /**
     * A null proxyType becomes HTTP and a null authorization becomes NONE, so those two getters
     * never return null; for example, JSON with only port and ip yields an HTTP proxy with no
     * authorization. Port, ip, user and password are stored as given.
     */
    @JsonCreator
    public CloudProxy(@JsonProperty("port") int port, @JsonProperty("ip") String ip,
            @JsonProperty("proxyType") ProxyType proxyType,
            @JsonProperty("authorization") AuthorizationType authorization,
            @JsonProperty("user") String user,
            @JsonProperty("password") String password) {
        this.port = port;
        this.ip = ip;
        this.proxyType = proxyType == null ? ProxyType.HTTP : proxyType;
        this.authorization = authorization == null ? AuthorizationType.NONE : authorization;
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

    /**
     * Prints five asterisks in place of a non-null password and null otherwise, so the output
     * never contains the password.
     */
    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("port", port).add("ip", ip).add("proxyType", proxyType)
                .add("authorization", authorization).add("user", user).add("password", password != null ? "*****" : null).toString();
    }
}
