/*
 * Describes a proxy server by port, host or IP, proxy type, authorization scheme and credentials,
 * with equality and hash code over all six fields. The full constructor runs ArgumentAssertion
 * checks on the port and address and turns a null authorization into NONE, so the authorization
 * getters need no null handling. The no-argument constructor leaves port 0 and every other field
 * null.
 */
package com.avast.bc.product.installation.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public final class ProxyConfiguration {

    private int port;
    private String ip;
    private ProxyType proxyType;
    private AuthorizationType authorization;
    private String user;
    private String password;

    public ProxyConfiguration(int port, String ip, ProxyType type, AuthorizationType authorization, String user, String password) {
        ArgumentAssertion.mustNotBeNegative(port, "Port");
        ArgumentAssertion.mustNotBeNullOrEmpty(ip, "Ip or hostname");

        this.port = port;
        this.ip = ip;
        this.proxyType = type;
        // For example, passing null here stores NONE, so hasAuthorization() returns false and
        // getAuthorizationValue() returns 0.
        this.authorization = authorization == null ? AuthorizationType.NONE : authorization;
        this.user = user;
        this.password = password;
    }

    public ProxyConfiguration() {}

    /**
     * Returns the scheme's integer code, e.g. NTLM gives 8 and BASIC gives 1.
     */
    public int getAuthorizationValue() {
        return authorization.getValue();
    }

    public AuthorizationType getAuthorization()
    {
        return authorization;
    }

    public boolean hasAuthorization() {
        return authorization != AuthorizationType.NONE;
    }

    public int getPort() {
        return port;
    }

    public String portAsString() {
        return String.valueOf(port);
    }

    public String getIp() {
        return ip;
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    /**
     * Unlike authorization, proxy type is stored as given, with no default for null.
     */
    public int getProxyTypeValue() {
        return proxyType.getValue();
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Prints five asterisks for a set password and null otherwise; the proxy type is not shown.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("port", port)
                .add("ip", ip)
                .add("authorization", authorization)
                .add("user", user)
                .add("password", (password != null) ? "*****" : null)
                .toString();
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(port, ip, proxyType, authorization, user, password);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final ProxyConfiguration other = (ProxyConfiguration) obj;
        // The port is boxed for Objects.equal, so it compares by value.
        return Objects.equal(this.port, other.port)
                && Objects.equal(this.ip, other.ip)
                && Objects.equal(this.proxyType, other.proxyType)
                && Objects.equal(this.authorization, other.authorization)
                && Objects.equal(this.user, other.user)
                && Objects.equal(this.password, other.password);
    }
}
