/*
 * Carries a domain name and Credentials for Active Directory. Jackson creates it from JSON through
 * the annotated constructor; other code assembles it with the Builder. Both routes set the same
 * two final fields.
 */
package com.avast.bc.remotedeployment.model.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ActiveDirectoryInfo {

    private final Credentials credentials;
    private final String domainName;

    /**
     * Jackson binds the JSON properties "credentials" and "domainName" to these arguments. By
     * default, a missing property arrives as null.
     */
    @JsonCreator
    public ActiveDirectoryInfo(
            @JsonProperty("credentials")
            Credentials credentials,
            @JsonProperty("domainName")
            String domainName) {
        this.credentials = credentials;
        this.domainName = domainName;
    }

    private ActiveDirectoryInfo(Builder builder) {
        this.credentials = builder.credentials;
        this.domainName = builder.domainName;
    }

    public Credentials getCredentials() {
        return credentials;
    }

    public String getDomainName() {
        return domainName;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * A null source gives an empty builder. Otherwise both fields are copied, so one can be
     * overridden with a with-method.
     */
    public static Builder newBuilder(ActiveDirectoryInfo obj) {
        return obj == null ? new Builder() : new Builder(obj);
    }

    public static class Builder {

        private Credentials credentials;
        private String domainName;

        /**
         * Private, so outside code starts an empty builder through newBuilder(). The copying
         * constructor below is public.
         */
        private Builder() {
        }

        public Builder(ActiveDirectoryInfo obj) {
            this.credentials = obj.credentials;
            this.domainName = obj.domainName;
        }

        public Builder withCredentials(Credentials credentials) {
            this.credentials = credentials;
            return this;
        }

        public Builder withDomainName(String domainName) {
            this.domainName = domainName;
            return this;
        }

        public ActiveDirectoryInfo build() {
            return new ActiveDirectoryInfo(this);
        }
    }
}
