package com.avast.bc.masteragent.model.client;

import com.google.common.base.MoreObjects;

/**
 * The public key a master agent sends, for the console to encrypt remote deployment credentials
 * for it.
 */
public class MasterPubKey {

    private final String key;

    private MasterPubKey(Builder builder) {
        this.key = builder.key;
    }

    public String getKey() {
        return key;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).add("key", key).toString();
    }

    public static class Builder {
        private String key;

        private Builder() {
        }

        public Builder withKey(String key) {
            this.key = key;
            return this;
        }

        public MasterPubKey build() {
            return new MasterPubKey(this);
        }
    }
}
