/*
 * Holds one proxy's address, type, authorization scheme and credentials in final fields, exposing
 * the two enums both as objects and as integer codes. The constructor validates port and address
 * and replaces a null authorization with NONE. equals and hashCode cover the same six fields,
 * while toString masks the password and leaves out the proxy type.
 */
package com.avast.bc.product.installation.model;

import com.avast.bc.util.assertion.ArgumentAssertion;
import com.google.common.base.Objects;

@SuppressWarnings("JavaDoc")
public final class ProxyConfiguration {


    private final int port;
    private final String ip;
    private final ProxyType proxyType;
    private final AuthorizationType authorization;

    private final String user;
    private final String password;

    /**
     * Port and address are checked, with no upper bound on the port; proxyType, user and password
     * are not validated.
     */
    public ProxyConfiguration(int port, String ip, ProxyType proxyType, AuthorizationType authorization, String user, String password) {
        ArgumentAssertion.mustNotBeNegative(port, "Port");
        ArgumentAssertion.mustNotBeNullOrEmpty(ip, "Ip or hostname");

        this.port = port;
        this.ip = ip;
        // Not null-checked, so getProxyTypeValue fails if this was null.
        this.proxyType = proxyType;

        // Normalizing here keeps getAuthorizationValue and hasAuthorization free of null: a null
        // argument gives NONE, value 0, and hasAuthorization false.
        this.authorization = authorization == null ? AuthorizationType.NONE : authorization;

        // Kept as given even when authorization is NONE.
        this.user = user;
        this.password = password;
    }

    public int getAuthorizationValue() {
        return authorization.getValue();
    }

    public AuthorizationType getAuthorization() {
        return authorization;
    }


    public boolean hasAuthorization() {
        return authorization != AuthorizationType.NONE;
    }

    public int getPort() {
        return port;
    }

    public String getIp() {
        return ip;
    }

    public ProxyType getProxyType()
    {
        return proxyType;
    }

    public int getProxyTypeValue()
    {
        return proxyType.getValue();
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public String toString() {
        // The password prints as five asterisks when set and as null otherwise, so the secret
        // never reaches logs through this method.
        return com.google.common.base.Objects.toStringHelper(this)
                .add("port", port)
                .add("ip", ip)
                .add("authorization", authorization)
                .add("user", user)
                .add("password", password != null ? "*****" : null)
            .toString();
    }

    @Override
    public int hashCode() {
        return com.google.common.base.Objects.hashCode(port, ip, proxyType, authorization, user, password);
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

        // Compares the same six fields that hashCode uses, which keeps equal objects hashing
        // equally; the exact-class check means subclasses never equal this class.
        return Objects.equal(port, other.port)
            && Objects.equal(ip, other.ip)
            && Objects.equal(proxyType, other.proxyType)
            && Objects.equal(authorization, other.authorization)
            && Objects.equal(user, other.user)
            && Objects.equal(password, other.password);
    }
}
