/*
 * Immutable mirror settings for an update: a MasterAgentMirrorMode, a nullable allowFallback
 * switch and an UpdateMirrorConfig, set through the Builder and compared, hashed and printed over
 * those three fields. newBuilder(UpdateMirror) tolerates null and otherwise copies the three
 * references, so a caller can change one setting and keep the others.
 */
package com.avast.bc.masteragent.model.client;

import com.avast.bc.masteragent.model.MasterAgentMirrorMode;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class UpdateMirror {

    private final MasterAgentMirrorMode mode;
    /**
     * This is boxed, so null means not set and is distinct from false. Equals treats null and
     * false as different values.
     */
    private final Boolean allowFallback;
    private final UpdateMirrorConfig config;

    private UpdateMirror(final UpdateMirror.Builder builder) {
        this.mode = builder.mode;
        this.allowFallback = builder.allowFallback;
        this.config = builder.config;
    }

    public MasterAgentMirrorMode getMode() {
        return mode;
    }

    public Boolean getAllowFallback() {
        return allowFallback;
    }

    public UpdateMirrorConfig getConfig() {
        return config;
    }

    @Override
    public int hashCode() {
        // Guava's Objects.hashCode and Objects.equal accept nulls, so a mirror built with no
        // fields set still hashes and compares, and two such empty mirrors are equal.
        return Objects.hashCode(mode, allowFallback, config);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final UpdateMirror other = (UpdateMirror) obj;
        return Objects.equal(this.mode, other.mode) &&
                Objects.equal(this.allowFallback, other.allowFallback) &&
                Objects.equal(this.config, other.config);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("mode", mode)
                .add("allowFallback", allowFallback)
                .add("config", config)
                .toString();
    }

    public static UpdateMirror.Builder newBuilder() {
        return new UpdateMirror.Builder();
    }

    public static UpdateMirror.Builder newBuilder(UpdateMirror updateMirror) {
        return updateMirror == null ? new UpdateMirror.Builder() : new UpdateMirror.Builder(updateMirror);
    }

    public static class Builder {

        private MasterAgentMirrorMode mode;
        private Boolean allowFallback;
        private UpdateMirrorConfig config;

        private Builder() {
        }

        /**
         * The config object is copied by reference, not cloned. The argument must be non-null,
         * which newBuilder checks before calling here.
         */
        public Builder(UpdateMirror updateMirror) {
            this.mode = updateMirror.mode;
            this.allowFallback = updateMirror.allowFallback;
            this.config = updateMirror.config;
        }

        public UpdateMirror.Builder withMode(MasterAgentMirrorMode mode) {
            this.mode = mode;
            return this;
        }

        public UpdateMirror.Builder withAllowFallback(Boolean allowFallback) {
            this.allowFallback = allowFallback;
            return this;
        }

        public UpdateMirror.Builder withConfig(UpdateMirrorConfig config) {
            this.config = config;
            return this;
        }

        public UpdateMirror build() {
            return new UpdateMirror(this);
        }
    }
}
