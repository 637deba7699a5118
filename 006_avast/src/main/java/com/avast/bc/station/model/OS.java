/*
 * Mutable entity holding a company id and twelve text fields that describe an operating system, on
 * top of the id, version and validity flag kept by Persistable. Instances come from the
 * no-argument constructor with setters, from the Builder, or from copy(), which goes through the
 * copy constructor. The builder and copy paths fill every field; with setters, each field is
 * filled by its own call. equals and hashCode take every field plus the base class's own equality,
 * and toString prints both ids through IdUtil.
 */
package com.avast.bc.station.model;

import com.avast.bc.common.model.annotation.ForeignObjectProperty;
import com.avast.bc.common.model.common.BelongsToCompany;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.common.util.IdUtil;
import com.avast.bc.company.model.Company;
import com.google.common.base.MoreObjects;
import com.google.protobuf.ByteString;

import java.util.Objects;

/**
 * Operating system reported by a station, stored once per company and referred to by the stations
 * that run it. All values are kept as the station sent them: platform ("windows", "mac"), type
 * ("workstation", "server"), name, edition, architecture, the version parts and the display name.
 */
public class OS extends Persistable implements BelongsToCompany {

    /**
     * Marked as referring to a Company; returned by getCompanyId, which implements
     * BelongsToCompany.
     */
    @ForeignObjectProperty(foreignClass = Company.class)
    private ByteString companyId;
    /**
     * None of the text fields is checked, trimmed or required; any may be null, and equals treats
     * two nulls as equal.
     */
    private String architecture;
    private String platform;
    private String name;
    private String edition;
    private String type;
    /**
     * The version parts are kept as strings, so nothing here parses or validates them; ordering by
     * version needs them converted first.
     */
    private String major;
    private String minor;
    private String build;
    private String release;
    private String spMajor;
    private String spMinor;
    private String display;

    /**
     * Implicitly calls Persistable's no-argument constructor; all fields of this class start null
     * and are filled through the setters.
     */
    public OS() {
    }

    /**
     * Copies every field; all of them are immutable values.
     */
    public OS(OS other) {
        // Reads the base fields of the other instance directly, so the copy keeps the same id,
        // version and validity flag.
        super(other.id, other.version, other.valid);
        this.companyId = other.companyId;
        this.architecture = other.architecture;
        this.platform = other.platform;
        this.name = other.name;
        this.edition = other.edition;
        this.type = other.type;
        this.major = other.major;
        this.minor = other.minor;
        this.build = other.build;
        this.release = other.release;
        this.spMajor = other.spMajor;
        this.spMinor = other.spMinor;
        this.display = other.display;
    }

    private OS(Builder builder) {
        // The builder's valid defaults to true and its version to 0, so a built OS is valid with
        // version 0 unless the caller sets otherwise.
        super(builder.id, builder.version, builder.valid);
        this.companyId = builder.companyId;
        this.architecture = builder.architecture;
        this.platform = builder.platform;
        this.name = builder.name;
        this.edition = builder.edition;
        this.type = builder.type;
        this.major = builder.major;
        this.minor = builder.minor;
        this.build = builder.build;
        this.release = builder.release;
        this.spMajor = builder.spMajor;
        this.spMinor = builder.spMinor;
        this.display = builder.display;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public OS copy() {
        // Returns a new instance through the copy constructor; setting a field on the copy leaves
        // this instance unchanged.
        return new OS(this);
    }

    @Override
    public ByteString getCompanyId() {
        return companyId;
    }

    public void setCompanyId(ByteString companyId) {
        this.companyId = companyId;
    }

    public String getArchitecture() {
        return architecture;
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getMinor() {
        return minor;
    }

    public void setMinor(String minor) {
        this.minor = minor;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getSpMajor() {
        return spMajor;
    }

    public void setSpMajor(String spMajor) {
        this.spMajor = spMajor;
    }

    public String getSpMinor() {
        return spMinor;
    }

    public void setSpMinor(String spMinor) {
        this.spMinor = spMinor;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a subclass instance never equals an OS.
        if (o == null || getClass() != o.getClass()) return false;
        // Two records that match on companyId and all twelve texts are still unequal if
        // Persistable's equals says so.
        if (!super.equals(o)) return false;
        OS os = (OS) o;
        return Objects.equals(companyId, os.companyId)
                && Objects.equals(architecture, os.architecture)
                && Objects.equals(platform, os.platform)
                && Objects.equals(name, os.name)
                && Objects.equals(edition, os.edition)
                && Objects.equals(type, os.type)
                && Objects.equals(major, os.major)
                && Objects.equals(minor, os.minor)
                && Objects.equals(build, os.build)
                && Objects.equals(release, os.release)
                && Objects.equals(spMajor, os.spMajor)
                && Objects.equals(spMinor, os.spMinor)
                && Objects.equals(display, os.display);
    }

    @Override
    public int hashCode() {
        // Folds in super.hashCode() so the hash stays consistent with equals, which also checks
        // the base class.
        return Objects.hash(super.hashCode(), companyId, architecture, platform, name, edition, type, major, minor, build,
                release, spMajor, spMinor, display);
    }

    @Override
    public String toString() {
        // Ids are printed through IdUtil.idAsString rather than as raw ByteString; version and the
        // validity flag are not printed.
        return MoreObjects.toStringHelper(this)
                .add("id", IdUtil.idAsString(id))
                .add("companyId", IdUtil.idAsString(companyId))
                .add("platform", platform)
                .add("type", type)
                .add("name", name)
                .add("edition", edition)
                .add("architecture", architecture)
                .add("major", major)
                .add("minor", minor)
                .add("build", build)
                .add("release", release)
                .add("spMajor", spMajor)
                .add("spMinor", spMinor)
                .add("display", display)
                .toString();
    }

    public static final class Builder {

        /**
         * Base-class values handed to Persistable's constructor in build(); id stays null until
         * withId is called.
         */
        private ByteString id;
        private long version;
        /**
         * A new OS is valid by default; call withValid(false) to build an invalid one.
         */
        private boolean valid = true;
        private ByteString companyId;
        private String architecture;
        private String platform;
        private String name;
        private String edition;
        private String type;
        private String major;
        private String minor;
        private String build;
        private String release;
        private String spMajor;
        private String spMinor;
        private String display;

        /**
         * Private; obtain a builder through OS.newBuilder().
         */
        private Builder() {
        }

        /**
         * Each with method overwrites any earlier value and returns the same builder, so calls
         * chain.
         */
        public Builder withId(ByteString id) {
            this.id = id;
            return this;
        }

        /**
         * No check on the value; a negative number is accepted as given.
         */
        public Builder withVersion(long version) {
            this.version = version;
            return this;
        }

        public Builder withValid(boolean valid) {
            this.valid = valid;
            return this;
        }

        public Builder withCompanyId(ByteString companyId) {
            this.companyId = companyId;
            return this;
        }

        public Builder withArchitecture(String architecture) {
            this.architecture = architecture;
            return this;
        }

        public Builder withPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder withName(String name) {
            this.name = name;
            return this;
        }

        public Builder withEdition(String edition) {
            this.edition = edition;
            return this;
        }

        public Builder withType(String type) {
            this.type = type;
            return this;
        }

        public Builder withMajor(String major) {
            this.major = major;
            return this;
        }

        public Builder withMinor(String minor) {
            this.minor = minor;
            return this;
        }

        public Builder withBuild(String build) {
            this.build = build;
            return this;
        }

        public Builder withRelease(String release) {
            this.release = release;
            return this;
        }

        public Builder withSpMajor(String spMajor) {
            this.spMajor = spMajor;
            return this;
        }

        public Builder withSpMinor(String spMinor) {
            this.spMinor = spMinor;
            return this;
        }

        public Builder withDisplay(String display) {
            this.display = display;
            return this;
        }

        public OS build() {
            // Each build() call creates a separate OS from the current builder values, so one
            // builder can produce several instances that share those values.
            return new OS(this);
        }
    }
}
