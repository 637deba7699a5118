/*
 * Carries the antivirus state of one device as an immutable response object: its identity, the
 * installed, released and up-to-date data for both the virus definitions (VPS) and the program,
 * and the restart and macOS driver flags. Instances come either from the public fourteen-argument
 * constructor or from the nested Builder, whose build() passes itself to a private constructor
 * that copies every field. builder(existing) loads a Builder with all values of an existing
 * instance, so a caller can change a few fields and build a modified copy while the original stays
 * unchanged. toString, hashCode and equals all cover the same fourteen fields.
 */
package com.avast.bc.endpoint.avmgmt.controller.application.device.resource;

import com.avast.bc.endpoint.avmgmt.controller.application.DeviceIdType;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.time.Instant;

@ApiModel("Response model with an antivirus status information on a device.")
public class DeviceStatusResource {

    @ApiModelProperty(value = "Device identification.", example = "2387539f-ed51-48ac-8c44-18b59ecf4b95")
    private final String deviceId;

    @ApiModelProperty(value = "AV component in which the shield belongs to.", example = "AGENT_UUID")
    private final DeviceIdType deviceIdType;

    /**
     * Kept as an opaque String; nothing in this class parses or compares version values.
     */
    @ApiModelProperty(value = "A version of virus definitions (VPS) installed on a device.", example = "19112700")
    private final String vpsVersion;

    /**
     * As an Instant this holds either a point in time or null; the class never computes it and
     * only stores what the caller passes.
     */
    @ApiModelProperty(
        value = "Contains date and time since the AVM knows the virus definitions (VPS) version is " +
            "obsolete. An empty string when no new version is detected.",
        example = "2019-12-05T21:04:29Z"
    )
    private final Instant vpsVersionChangedSince;

    private final String vpsVersionReleased;
    private final Instant vpsVersionReleasedSince;
    /**
     * Primitive booleans cannot be null; a Builder that never sets one yields false.
     */
    private final boolean vpsVersionUpToDate;

    @ApiModelProperty(value = "A version of antivirus program installed on a device.", example = "19.7.2573")
    private final String programVersion;

    @ApiModelProperty(
        value = "Contains date and time since the AVM knows the antivirus program version is obsolete. " +
            "An empty string when no new version is detected.",
        example = "2019-12-05T21:04:29Z"
    )
    private final Instant programVersionChangedSince;

    private final String programVersionReleased;
    private final Instant programVersionReleasedSince;
    private final boolean programVersionUpToDate;

    @ApiModelProperty(value = "Informs whether the device has to be restarted in relation to an antivirus.", example = "false")
    private final boolean restartIsRequired;

    @ApiModelProperty(
        value = "Informs that the loading of drivers is blocked by an operating system and an administrator's " +
            "interaction is required. Applies only on macOS.",
        example = "false"
    )
    private final boolean driverBlockedInteractionRequired;

    /**
     * Arguments are positional and several share a type: vpsVersion and vpsVersionReleased are
     * both String, and the compiler cannot tell the four Instant parameters apart, so swapping two
     * of them compiles but stores values in the wrong fields. The Builder's named with-methods
     * avoid this. No argument is checked, so nulls are stored as given.
     */
    public DeviceStatusResource(
        String deviceId,
        DeviceIdType deviceIdType,
        String vpsVersion,
        Instant vpsVersionChangedSince,
        String vpsVersionReleased,
        Instant vpsVersionReleasedSince,
        boolean vpsVersionUpToDate,
        String programVersion,
        Instant programVersionChangedSince,
        String programVersionReleased,
        Instant programVersionReleasedSince,
        boolean programVersionUpToDate,
        boolean restartIsRequired,
        boolean driverBlockedInteractionRequired
    ) {
        this.deviceId = deviceId;
        this.deviceIdType = deviceIdType;
        this.vpsVersion = vpsVersion;
        this.vpsVersionChangedSince = vpsVersionChangedSince;
        this.vpsVersionReleased = vpsVersionReleased;
        this.vpsVersionReleasedSince = vpsVersionReleasedSince;
        this.vpsVersionUpToDate = vpsVersionUpToDate;
        this.programVersion = programVersion;
        this.programVersionChangedSince = programVersionChangedSince;
        this.programVersionReleased = programVersionReleased;
        this.programVersionReleasedSince = programVersionReleasedSince;
        this.programVersionUpToDate = programVersionUpToDate;
        this.restartIsRequired = restartIsRequired;
        this.driverBlockedInteractionRequired = driverBlockedInteractionRequired;
    }

    /**
     * Copies the Builder's current values. Later with-calls on the same Builder reassign its own
     * fields and do not reach an instance already built, so one Builder can build several
     * instances, each a snapshot.
     */
    private DeviceStatusResource(Builder builder) {
        deviceId = builder.deviceId;
        deviceIdType = builder.deviceIdType;
        vpsVersion = builder.vpsVersion;
        vpsVersionChangedSince = builder.vpsVersionChangedSince;
        vpsVersionReleased = builder.vpsVersionReleased;
        vpsVersionReleasedSince = builder.vpsVersionReleasedSince;
        vpsVersionUpToDate = builder.vpsVersionUpToDate;
        programVersion = builder.programVersion;
        programVersionChangedSince = builder.programVersionChangedSince;
        programVersionReleased = builder.programVersionReleased;
        programVersionReleasedSince = builder.programVersionReleasedSince;
        programVersionUpToDate = builder.programVersionUpToDate;
        restartIsRequired = builder.restartIsRequired;
        driverBlockedInteractionRequired = builder.driverBlockedInteractionRequired;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DeviceIdType getDeviceIdType() {
        return deviceIdType;
    }

    public String getVpsVersion() {
        return vpsVersion;
    }

    public Instant getVpsVersionChangedSince() {
        return vpsVersionChangedSince;
    }

    public String getVpsVersionReleased() {
        return vpsVersionReleased;
    }

    public Instant getVpsVersionReleasedSince() {
        return vpsVersionReleasedSince;
    }

    /**
     * Returns the stored flag as given; this class does not derive it from vpsVersion or
     * vpsVersionReleased.
     */
    public boolean isVpsVersionUpToDate() {
        return vpsVersionUpToDate;
    }

    public String getProgramVersion() {
        return programVersion;
    }

    public Instant getProgramVersionChangedSince() {
        return programVersionChangedSince;
    }

    public String getProgramVersionReleased() {
        return programVersionReleased;
    }

    public Instant getProgramVersionReleasedSince() {
        return programVersionReleasedSince;
    }

    /**
     * Like the VPS flag, this is stored as passed and not compared against programVersionReleased
     * here.
     */
    public boolean isProgramVersionUpToDate() {
        return programVersionUpToDate;
    }

    public boolean isRestartIsRequired() {
        return restartIsRequired;
    }

    public boolean isDriverBlockedInteractionRequired() {
        return driverBlockedInteractionRequired;
    }

    /**
     * Lists all fourteen fields by name; Guava's helper prints a null value as null rather than
     * failing.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("deviceId", deviceId)
            .add("deviceIdType", deviceIdType)
            .add("vpsVersion", vpsVersion)
            .add("vpsVersionChangedSince", vpsVersionChangedSince)
            .add("vpsVersionReleased", vpsVersionReleased)
            .add("vpsVersionReleasedSince", vpsVersionReleasedSince)
            .add("vpsVersionUpToDate", vpsVersionUpToDate)
            .add("programVersion", programVersion)
            .add("programVersionChangedSince", programVersionChangedSince)
            .add("programVersionReleased", programVersionReleased)
            .add("programVersionReleasedSince", programVersionReleasedSince)
            .add("programVersionUpToDate", programVersionUpToDate)
            .add("restartIsRequired", restartIsRequired)
            .add("driverBlockedInteractionRequired", driverBlockedInteractionRequired)
            .toString();
    }

    /**
     * Hashes the same fields that equals compares, so equal instances share a hash code. A field
     * added to the class has to be added here, in equals, in toString, in both constructors and in
     * the Builder, or copies and comparisons silently drop it.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(
            deviceId,
            deviceIdType,
            vpsVersion,
            vpsVersionChangedSince,
            vpsVersionReleased,
            vpsVersionReleasedSince,
            vpsVersionUpToDate,
            programVersion,
            programVersionChangedSince,
            programVersionReleased,
            programVersionReleasedSince,
            programVersionUpToDate,
            restartIsRequired,
            driverBlockedInteractionRequired
        );
    }

    @Override
    public boolean equals(Object obj) {
        //@formatter:off
        if (this == obj) { return true; }
        // Using getClass() rather than instanceof means an instance of a subclass never equals a
        // DeviceStatusResource, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) { return false; }
        //@formatter:on
        DeviceStatusResource other = (DeviceStatusResource) obj;
        // Objects.equal is null-safe, so two null timestamps compare equal; the boolean fields are
        // autoboxed and compared by value.
        return Objects.equal(deviceId, other.deviceId)
            && Objects.equal(deviceIdType, other.deviceIdType)
            && Objects.equal(vpsVersion, other.vpsVersion)
            && Objects.equal(vpsVersionChangedSince, other.vpsVersionChangedSince)
            && Objects.equal(vpsVersionReleased, other.vpsVersionReleased)
            && Objects.equal(vpsVersionReleasedSince, other.vpsVersionReleasedSince)
            && Objects.equal(vpsVersionUpToDate, other.vpsVersionUpToDate)
            && Objects.equal(programVersion, other.programVersion)
            && Objects.equal(programVersionChangedSince, other.programVersionChangedSince)
            && Objects.equal(programVersionReleased, other.programVersionReleased)
            && Objects.equal(programVersionReleasedSince, other.programVersionReleasedSince)
            && Objects.equal(programVersionUpToDate, other.programVersionUpToDate)
            && Objects.equal(restartIsRequired, other.restartIsRequired)
            && Objects.equal(driverBlockedInteractionRequired, other.driverBlockedInteractionRequired);
    }

    /**
     * Starts an empty Builder: reference fields stay null and boolean flags stay false until set.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Loads a Builder with every value of the given resource; passing null makes the Builder
     * constructor throw a NullPointerException when it reads its first field.
     */
    public static Builder builder(DeviceStatusResource resource) {
        return new Builder(resource);
    }

    /**
     * Mutable counterpart of the resource: each with-method reassigns one field and returns the
     * same Builder for chaining, and a later call for the same field overwrites the earlier value.
     */
    public static class Builder {
        private String deviceId;
        private DeviceIdType deviceIdType;
        private String vpsVersion;
        private Instant vpsVersionChangedSince;
        private String vpsVersionReleased;
        private Instant vpsVersionReleasedSince;
        private boolean vpsVersionUpToDate;
        private String programVersion;
        private Instant programVersionChangedSince;
        private String programVersionReleased;
        private Instant programVersionReleasedSince;
        private boolean programVersionUpToDate;
        private boolean restartIsRequired;
        private boolean driverBlockedInteractionRequired;

        /**
         * Private, so Builders come only from the static builder() methods.
         */
        private Builder() {
        }

        /**
         * Reads the resource's private fields directly, which a nested class may do; the copied
         * String, enum and Instant references are shared with the original.
         */
        private Builder(DeviceStatusResource resource) {
            this.deviceId = resource.deviceId;
            this.deviceIdType = resource.deviceIdType;
            this.vpsVersion = resource.vpsVersion;
            this.vpsVersionChangedSince = resource.vpsVersionChangedSince;
            this.vpsVersionReleased = resource.vpsVersionReleased;
            this.vpsVersionReleasedSince = resource.vpsVersionReleasedSince;
            this.vpsVersionUpToDate = resource.vpsVersionUpToDate;
            this.programVersion = resource.programVersion;
            this.programVersionChangedSince = resource.programVersionChangedSince;
            this.programVersionReleased = resource.programVersionReleased;
            this.programVersionReleasedSince = resource.programVersionReleasedSince;
            this.programVersionUpToDate = resource.programVersionUpToDate;
            this.restartIsRequired = resource.restartIsRequired;
            this.driverBlockedInteractionRequired = resource.driverBlockedInteractionRequired;
        }

        public Builder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder withDeviceIdType(DeviceIdType deviceIdType) {
            this.deviceIdType = deviceIdType;
            return this;
        }

        public Builder withVpsVersion(String vpsVersion) {
            this.vpsVersion = vpsVersion;
            return this;
        }

        public Builder withVpsVersionChangedSince(Instant vpsVersionChangedSince) {
            this.vpsVersionChangedSince = vpsVersionChangedSince;
            return this;
        }

        public Builder withVpsVersionReleased(String vpsVersionReleased) {
            this.vpsVersionReleased = vpsVersionReleased;
            return this;
        }

        public Builder withVpsVersionReleasedSince(Instant vpsVersionReleasedSince) {
            this.vpsVersionReleasedSince = vpsVersionReleasedSince;
            return this;
        }

        public Builder withVpsVersionUpToDate(boolean vpsVersionUpToDate) {
            this.vpsVersionUpToDate = vpsVersionUpToDate;
            return this;
        }

        public Builder withProgramVersion(String programVersion) {
            this.programVersion = programVersion;
            return this;
        }

        public Builder withProgramVersionChangedSince(Instant programVersionChangedSince) {
            this.programVersionChangedSince = programVersionChangedSince;
            return this;
        }

        public Builder withProgramVersionReleased(String programVersionReleased) {
            this.programVersionReleased = programVersionReleased;
            return this;
        }

        public Builder withProgramVersionReleasedSince(Instant programVersionReleasedSince) {
            this.programVersionReleasedSince = programVersionReleasedSince;
            return this;
        }

        public Builder withProgramVersionUpToDate(boolean programVersionUpToDate) {
            this.programVersionUpToDate = programVersionUpToDate;
            return this;
        }

        public Builder withRestartIsRequired(boolean restartIsRequired) {
            this.restartIsRequired = restartIsRequired;
            return this;
        }

        public Builder withDriverBlockedInteractionRequired(boolean driverBlockedInteractionRequired) {
            this.driverBlockedInteractionRequired = driverBlockedInteractionRequired;
            return this;
        }

        /**
         * Can be called repeatedly; each call returns a new, independent instance from the current
         * values and checks no required fields.
         */
        public DeviceStatusResource build() {
            return new DeviceStatusResource(this);
        }
    }
}
