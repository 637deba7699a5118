/*
 * Describes an immutable proxy built with the fluent builder from proxy(); get copies the
 * builder's fields into the private constructor. Authentication defaults to NONE, while type,
 * hostname and credentials stay null and port stays 0 unless they are set. The builder checks no
 * combination of fields, and toString masks the password.
 */
package com.avast.avm.installation.download.model;

import com.google.common.base.MoreObjects;

/**
 * Proxy through which an installed AV reaches the server. Built only through {@link #proxy()}.
 */
public final class Proxy {

    public enum Type {
        HTTP, SOCKS
    }

    public enum AuthenticationType {
        NONE, BASIC, NTLM
    }

    private final Type type;
    private final AuthenticationType authenticationType;
    private final String hostname;
    private final int port;
    private final String username;
    private final String password;

    private Proxy(Builder builder) {
        this.type = builder.type;
        this.authenticationType = builder.authenticationType;
        this.hostname = builder.hostname;
        this.port = builder.port;
        this.username = builder.username;
        this.password = builder.password;
    }

    public static Builder proxy() {
        return new Builder();
    }

    public Type type() {
        return type;
    }

    public AuthenticationType authenticationType() {
        return authenticationType;
    }

    public String hostname() {
        return hostname;
    }

    public int port() {
        return port;
    }

    public String username() {
        return username;
    }

    public String password() {
        return password;
    }

    @Override
    public String toString() {
        // A present password prints as a fixed mask and an absent one as null, so the output shows
        // whether a password exists but not its value; the username and hostname print unchanged.
        return MoreObjects.toStringHelper(this)
                .add("type", type)
                .add("authenticationType", authenticationType)
                .add("hostname", hostname)
                .add("port", port)
                .add("username", username)
                .add("password", password != null ? "*****" : null)
                .toString();
    }

    public static final class Builder {
        private Type type;
        /**
         * Defaults to NONE, so a proxy built without an authentication call is unauthenticated
         * rather than null; an explicit null still replaces the default.
         */
        private AuthenticationType authenticationType = AuthenticationType.NONE;
        private String hostname;
        /**
         * Stays 0 if port is never called; any int is accepted.
         */
        private int port;
        private String username;
        private String password;

        private Builder() {
        }

        public Builder type(Type type) {
            this.type = type;
            return this;
        }

        public Builder authenticationType(AuthenticationType authenticationType) {
            this.authenticationType = authenticationType;
            return this;
        }

        public Builder hostname(String hostname) {
            this.hostname = hostname;
            return this;
        }

        public Builder port(int port) {
            this.port = port;
            return this;
        }

        public Builder username(String username) {
            this.username = username;
            return this;
        }

        public Builder password(String password) {
            this.password = password;
            return this;
        }

        public Proxy get() {
            return new Proxy(this);
        }
    }
}
