/*
 * Immutable proxy settings, bound from JSON and checked by bean constraints, that the installation
 * package configurations copy into a ProxyConfiguration. The constructor defaults the proxy type
 * and authorization, and toString hides the password.
 */
package com.avast.bc.web.webservice.model;

import com.avast.bc.product.installation.model.AuthorizationType;
import com.avast.bc.product.installation.model.ProxyType;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Validable
public final class Proxy {

    /**
     * A primitive int, so with Jackson's default settings an absent port arrives as 0; no range is
     * enforced here.
     */
    @JsonProperty(value = "port")
    @NotNull
    private final int port;

    /**
     * Required, at most 50 characters; its format is not checked here.
     */
    @JsonProperty(value = "ip")
    @NotNull
    @Size(max = 50)
    private final String ip;

    @JsonProperty(value = "proxyType")
    @NotNull
    private final ProxyType proxyType;

    @JsonProperty(value = "authorization")
    @NotNull
    private final AuthorizationType authorization;

    /**
     * User and password are optional, at most 60 characters each, and the limits apply only when
     * bean validation is run.
     */
    @JsonProperty(value = "user")
    @Size(max = 60)
    private final String user;

    @JsonProperty(value = "password")
    @Size(max = 60)
    private final String password;

    /**
     * A null type becomes HTTP and a null authorization becomes NONE, so both fields are non-null
     * after construction; ip, user and password are kept as given.
     */
    @JsonCreator
    public Proxy(@JsonProperty(value = "port") int port,
            @JsonProperty(value = "ip") String ip,
            @JsonProperty(value = "proxyType") ProxyType proxyType,
            @JsonProperty(value = "authorization") AuthorizationType authorization,
            @JsonProperty(value = "user") String user,
            @JsonProperty(value = "password") String password
    ) {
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
     * A set password prints as "*****" and a missing one as null, so logs show whether one exists
     * but never its value.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("port", port)
                .add("ip", ip)
                .add("proxyType", proxyType)
                .add("authorization", authorization)
                .add("user", user)
                .add("password", password != null ? "*****" : null)
                .toString();
    }
}
