/*
 * Eight nullable options that govern a device restart, kept as boxed types so an unset option
 * stays distinct from a false or zero one. Jackson fills it through the annotated constructor,
 * ignores unknown properties and leaves null options out when writing. Equality, hashing and
 * toString each cover all eight fields in the same order, so a field added later needs adding to
 * the constructor, those three methods and its own accessors.
 */
package com.avast.bc.device.model.settings;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * Restart options of a device setting value.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceSettingValueRestartOptions {
    /**
     * With Jackson's default enum handling this reads and writes the constant name, such as
     * FORCE_OPTS, not the value from getId.
     */
    private RestartMode restartMode;
    /**
     * A missing JSON property leaves null here, whereas a primitive int would silently become 0.
     */
    private Integer displaySystemCountDownMinutes;
    private Integer displayDialogCountDownMinutes;
    private Boolean userCanExtendTime;
    private Integer userExtendTime;
    private Integer forceActionTime;
    private Boolean allowUserCancelForcedRestart;
    private Boolean allowUserCancelLogoffRestart;

    /**
     * Leaves every option null; the setters then fill them one at a time.
     */
    public DeviceSettingValueRestartOptions() {
    }

    /**
     * Each argument maps to the JSON property of the same name; an absent property arrives as null
     * and is stored as is, with no range or consistency checks, e.g. userExtendTime is kept even
     * when userCanExtendTime is false.
     */
    @JsonCreator
    public DeviceSettingValueRestartOptions(@JsonProperty("restartMode") RestartMode restartMode,
                                            @JsonProperty("displaySystemCountDownMinutes") Integer displaySystemCountDownMinutes,
                                            @JsonProperty("displayDialogCountDownMinutes") Integer displayDialogCountDownMinutes,
                                            @JsonProperty("userCanExtendTime") Boolean userCanExtendTime,
                                            @JsonProperty("userExtendTime") Integer userExtendTime,
                                            @JsonProperty("forceActionTime") Integer forceActionTime,
                                            @JsonProperty("allowUserCancelForcedRestart") Boolean allowUserCancelForcedRestart,
                                            @JsonProperty("allowUserCancelLogoffRestart") Boolean allowUserCancelLogoffRestart) {
        this.restartMode = restartMode;
        this.displaySystemCountDownMinutes = displaySystemCountDownMinutes;
        this.displayDialogCountDownMinutes = displayDialogCountDownMinutes;
        this.userCanExtendTime = userCanExtendTime;
        this.userExtendTime = userExtendTime;
        this.forceActionTime = forceActionTime;
        this.allowUserCancelForcedRestart = allowUserCancelForcedRestart;
        this.allowUserCancelLogoffRestart = allowUserCancelLogoffRestart;
    }

    public RestartMode getRestartMode() {
        return restartMode;
    }

    public void setRestartMode(RestartMode restartMode) {
        this.restartMode = restartMode;
    }

    /**
     * May return null; no default number of minutes is applied here.
     */
    public Integer getDisplaySystemCountDownMinutes() {
        return displaySystemCountDownMinutes;
    }

    public void setDisplaySystemCountDownMinutes(Integer displaySystemCountDownMinutes) {
        this.displaySystemCountDownMinutes = displaySystemCountDownMinutes;
    }

    public Integer getDisplayDialogCountDownMinutes() {
        return displayDialogCountDownMinutes;
    }

    public void setDisplayDialogCountDownMinutes(Integer displayDialogCountDownMinutes) {
        this.displayDialogCountDownMinutes = displayDialogCountDownMinutes;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it, for example in an if condition, gets a
     * NullPointerException when the option is unset.
     */
    public Boolean getUserCanExtendTime() {
        return userCanExtendTime;
    }

    public void setUserCanExtendTime(Boolean userCanExtendTime) {
        this.userCanExtendTime = userCanExtendTime;
    }

    public Integer getUserExtendTime() {
        return userExtendTime;
    }

    public void setUserExtendTime(Integer userExtendTime) {
        this.userExtendTime = userExtendTime;
    }

    public Integer getForceActionTime() {
        return forceActionTime;
    }

    public void setForceActionTime(Integer forceActionTime) {
        this.forceActionTime = forceActionTime;
    }

    /**
     * Null means unset, which callers must handle apart from false.
     */
    public Boolean getAllowUserCancelForcedRestart() {
        return allowUserCancelForcedRestart;
    }

    public void setAllowUserCancelForcedRestart(Boolean allowUserCancelForcedRestart) {
        this.allowUserCancelForcedRestart = allowUserCancelForcedRestart;
    }

    public Boolean getAllowUserCancelLogoffRestart() {
        return allowUserCancelLogoffRestart;
    }

    public void setAllowUserCancelLogoffRestart(Boolean allowUserCancelLogoffRestart) {
        this.allowUserCancelLogoffRestart = allowUserCancelLogoffRestart;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("restartMode", restartMode)
                .add("displaySystemCountDownMinutes", displaySystemCountDownMinutes)
                .add("displayDialogCountDownMinutes", displayDialogCountDownMinutes)
                .add("userCanExtendTime", userCanExtendTime)
                .add("userExtendTime", userExtendTime)
                .add("forceActionTime", forceActionTime)
                .add("allowUserCancelForcedRestart", allowUserCancelForcedRestart)
                .add("allowUserCancelLogoffRestart", allowUserCancelLogoffRestart)
                .toString();
    }

    @Override
    public int hashCode() {
        // Hashes the eight fields as one array, nulls included, so equal option sets always hash
        // alike.
        return Objects.hashCode(restartMode, displaySystemCountDownMinutes, displayDialogCountDownMinutes, userCanExtendTime, userExtendTime, forceActionTime, allowUserCancelForcedRestart, allowUserCancelLogoffRestart);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class comparison, so instances of different subclasses never compare equal.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        DeviceSettingValueRestartOptions other = (DeviceSettingValueRestartOptions) obj;
        // Null-tolerant field-by-field comparison; two fully unset option sets are equal, e.g. two
        // instances from the no-arg constructor.
        return Objects.equal(this.restartMode, other.restartMode) && Objects.equal(this.displaySystemCountDownMinutes, other.displaySystemCountDownMinutes) && Objects.equal(this.displayDialogCountDownMinutes, other.displayDialogCountDownMinutes) && Objects.equal(this.userCanExtendTime, other.userCanExtendTime) && Objects.equal(this.userExtendTime, other.userExtendTime) && Objects.equal(this.forceActionTime, other.forceActionTime) && Objects.equal(this.allowUserCancelForcedRestart, other.allowUserCancelForcedRestart) && Objects.equal(this.allowUserCancelLogoffRestart, other.allowUserCancelLogoffRestart);
    }
}
