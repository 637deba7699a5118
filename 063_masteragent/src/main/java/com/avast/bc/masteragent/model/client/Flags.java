/*
 * Holds three nullable Boolean switches as an immutable value, made either by Jackson from a JSON
 * object with keys "master", "mirror" and "deploy" or through the nested Builder. The builder
 * copies values field by field in both directions. Equals, hashCode and toString all use the same
 * three fields, so two instances with the same values compare equal however they were made.
 */
package com.avast.bc.masteragent.model.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class Flags {

    private final Boolean master;
    private final Boolean mirror;
    private final Boolean deploy;

    /**
     * Jackson binds each named JSON property to a parameter. A key absent from the input arrives
     * as null, so each getter can return null as well as true or false.
     */
    @JsonCreator
    public Flags(@JsonProperty("master") Boolean master, @JsonProperty("mirror") Boolean mirror,
            @JsonProperty("deploy") Boolean deploy) {
        this.master = master;
        this.mirror = mirror;
        this.deploy = deploy;
    }

    private Flags(final Flags.Builder builder) {
        this.master = builder.master;
        this.mirror = builder.mirror;
        this.deploy = builder.deploy;
    }

    public Boolean getMaster() {
        return master;
    }

    public Boolean getMirror() {
        return mirror;
    }

    public Boolean getDeploy() {
        return deploy;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(master, mirror, deploy);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Flags other = (Flags) obj;
        return Objects.equal(this.master, other.master) &&
                Objects.equal(this.mirror, other.mirror) &&
                Objects.equal(this.deploy, other.deploy);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("master", master)
                .add("mirror", mirror)
                .add("deploy", deploy)
                .toString();
    }

    public static Flags.Builder newBuilder() {
        return new Flags.Builder();
    }

    /**
     * A null source yields an empty builder whose fields all start null, instead of failing in the
     * copy constructor.
     */
    public static Flags.Builder newBuilder(Flags flags) {
        return flags == null ? new Flags.Builder() : new Flags.Builder(flags);
    }

    public static class Builder {

        private Boolean master;
        private Boolean mirror;
        private Boolean deploy;

        private Builder() {
        }

        /**
         * Copies the three values from an existing instance. The argument must be non-null because
         * its fields are read directly.
         */
        public Builder(Flags flags) {
            this.master = flags.master;
            this.mirror = flags.mirror;
            this.deploy = flags.deploy;
        }

        public Flags.Builder withMaster(Boolean master) {
            this.master = master;
            return this;
        }

        public Flags.Builder withMirror(Boolean mirror) {
            this.mirror = mirror;
            return this;
        }

        public Flags.Builder withDeploy(Boolean deploy) {
            this.deploy = deploy;
            return this;
        }

        public Flags build() {
            return new Flags(this);
        }
    }
}
