/*
 * Describes the proxy an installer should use, as a value with final fields, JSON mapping and
 * validation limits. The constructor replaces a missing proxy type or authorization type with HTTP
 * and NONE, and toString masks the password.
 */
package com.avast.bc.installation.impl.onpremise;

import com.avast.bc.product.installation.model.AuthorizationType;
import com.avast.bc.product.installation.model.ProxyType;
import com.avast.bc.common.validation.annotation.Validable;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

@Validable
public final class CloudProxy {

    @NotNull
    @JsonProperty("port")
    private final int port;

    /**
     * Validation requires an address of at most 50 characters.
     */
    @NotNull
    @Size(max = 50)
    @JsonProperty("ip")
    private final String ip;

    @NotNull
    @JsonProperty("proxyType")
    private final ProxyType proxyType;

    @NotNull
    @JsonProperty("authorization")
    private final AuthorizationType authorization;

    /**
     * Optional, and when given at most 60 characters, the same limit as the password.
     */
    @Size(max = 60)
    @JsonProperty("user")
    private final String user;

    @Size(max = 60)
    @JsonProperty("password")
    private final String password;

    /**
     * Both Jackson and the mapper use this constructor, so both get the same defaults for missing
     * types. Port, address and credentials are stored as given.
     */
    @JsonCreator
    public CloudProxy(
            @JsonProperty("port") int port,
            @JsonProperty("ip") String ip,
            @JsonProperty("proxyType") ProxyType proxyType,
            @JsonProperty("authorization") AuthorizationType authorization,
            @JsonProperty("user") String user,
            @JsonProperty("password") String password) {

        this.port = port;
        this.ip = ip;
        // Example: new CloudProxy(8080, ip, null, null, null, null) gets proxy type HTTP and
        // authorization NONE.
        this.proxyType = (proxyType != null) ? proxyType : ProxyType.HTTP;
        this.authorization = (authorization != null) ? authorization : AuthorizationType.NONE;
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
        // Shows five asterisks for any non-null password and null otherwise, so printed output
        // never includes the password, while the user name is printed as is.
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
