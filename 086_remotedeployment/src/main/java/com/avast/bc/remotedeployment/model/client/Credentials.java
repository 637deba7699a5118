/*
 * A login and password pair that Jackson builds through the annotated constructor, or that code
 * builds through the fluent Builder. Both paths assign the same two final fields, so a Credentials
 * does not change after it is built.
 */
package com.avast.bc.remotedeployment.model.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Login and password of an account that the master agent deploys with. Any may be null.
 */
public class Credentials {

    private final String login;
    private final String password;

    @JsonCreator
    public Credentials(
            @JsonProperty("login")
            String login,
            @JsonProperty("password")
            String password) {
        this.login = login;
        this.password = password;
    }

    /**
     * Used only by Builder.build, which passes in the builder's current values; a field left unset
     * on the builder becomes null.
     */
    private Credentials(Builder builder) {
        this.login = builder.login;
        this.password = builder.password;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each with-method returns the same builder, so calls can be chained. Calling a method again
     * overwrites the earlier value, and each build call makes a new instance from the current
     * values.
     */
    public static class Builder {

        private String login;
        private String password;

        private Builder() {
        }

        public Builder withLogin(String login) {
            this.login = login;
            return Builder.this;
        }

        public Builder withPassword(String password) {
            this.password = password;
            return Builder.this;
        }

        public Credentials build() {
            return new Credentials(Builder.this);
        }
    }
}
