/*
 * Mutable bean that describes an installer's proxy. Its fields are documented for Swagger through
 * ApiParam. The type and authentication type are plain strings, so this class itself does not
 * enforce their allowed values. Its toString hides the password.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.installation.resource;

import com.google.common.base.MoreObjects;

import io.swagger.annotations.ApiParam;

/**
 * Proxy that an installer uses. Type and authentication type carry the names of the Proxy enums;
 * the credentials are needed unless the authentication type is NONE.
 */
public class ProxyResource {

    /**
     * The allowed values only appear in the API docs. Any other string is stored as given.
     */
    @ApiParam(value = "Type of proxy", allowableValues = "HTTP, SOCKS")
    private String type;

    @ApiParam("Proxy host name")
    private String hostname;

    /**
     * A primitive int, so a port that is never set reads as 0, not null.
     */
    @ApiParam("Proxy port")
    private int port;

    /**
     * Plain text, like type; nothing here ties the username and password to its value.
     */
    @ApiParam(value = "Type of proxy authentication", allowableValues = "NONE, BASIC, NTLM")
    private String authenticationType;

    @ApiParam("User name for the proxy")
    private String username;

    @ApiParam("Password for the proxy")
    private String password;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getAuthenticationType() {
        return authenticationType;
    }

    public void setAuthenticationType(String authenticationType) {
        this.authenticationType = authenticationType;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The password is masked.
     */
    @Override
    public String toString() {
        // A null password prints as null and any other password prints as ***. A log therefore
        // shows whether a password was set but never what it is. The username is printed as is.
        return MoreObjects.toStringHelper(this)
                .add("type", type)
                .add("hostname", hostname)
                .add("port", port)
                .add("authenticationType", authenticationType)
                .add("username", username)
                .add("password", password == null ? null : "***")
                .toString();
    }
}
